/*
 * Carries one point of interest: identity, address text, display distances, icon, image, color,
 * brand, location, scores and a raw rating list, all filled through setters. Identity is the ident
 * alone, which both equals and hashCode use. getRating turns the raw two-element list into a typed
 * Rating on each call.
 */
package com.jaldavo.android.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PointOfInterest implements Serializable {

    /**
     * A non-static inner class, so each Rating keeps a reference to the PointOfInterest that built
     * it; getRating is the only place one is created.
     */
    public class Rating {

        Rating(int _source, double _rating) {
            source = _source;
            rating = _rating;
        }

        private int source;
        private double rating;

        public int getSource() {
            return source;
        }

        public double getRating() {
            return rating;
        }
    }

    private static final long serialVersionUID = 1L;

	@Override
	public int hashCode() {
		// Equal idents always give equal hashes, matching equals, which compares ident only and
		// ignores every other field.
		return ident + 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PointOfInterest other = (PointOfInterest) obj;
		if (ident != other.ident)
			return false;
		return true;
	}

	private int ident;
	private int flags;
	private String url;
	private String name;
	private String address;
	private String city;
	private String state;
	private String zipcode;
	/**
	 * distance and symdistance are stored as ready-made strings; nothing here computes them.
	 */
	private String distance;
	private String symdistance;

	private String v2icon;
	private String v2image;
	private String blurb;
	private int  v2color;
	/**
	 * The setters for maps, brand, score and rating store the caller's object itself, so later
	 * changes the caller makes show through here.
	 */
	private HashMap<String, String> maps;
	private Object brand;
	private PolyLocation location;
	private double[] score;
	/**
	 * Raw rating list: element 0 is the rating value and element 1 is its source, each either a
	 * String or a Number.
	 */
	private ArrayList<Object> rating;

	public int getIdent() {
		return this.ident;
	}
	public void setIdent(int ident) {
		this.ident = ident;
	}
	public int getFlags() {
		return this.flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return this.address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return this.city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return this.state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipcode() {
		return this.zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getDistance() {
		return this.distance;
	}
	public String getSymDistance() {
		return this.symdistance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setSymDistance(String distance) {
		this.symdistance = distance;
	}
	public String getV2icon() {
		return this.v2icon;
	}
	public void setV2icon(String s) {
		this.v2icon = s;
	}
	public String getV2image() {
		return this.v2image;
	}
	public void setV2image(String s) {
		this.v2image = s;
	}
	public int getV2color() {
		return this.v2color;
	}
	public void setV2color(int i) {
		this.v2color = i;
	}
	public String getBlurb() {
		return this.blurb;
	}
	public void setBlurb(String s) {
		this.blurb = s;
	}
	public HashMap<String, String> getMaps() {
		return this.maps;
	}
	public void setMaps(HashMap<String, String>h) {
		this.maps = h;
	}
	public Object getBrand() {
		return this.brand;
	}
	public void setBrand(Object s) {
		this.brand = s;
	}
	public void setRating(ArrayList<Object> r) {
		this.rating = r;
	}

	public PolyLocation getLocation() {
		return this.location;
	}
	public void setLocation(PolyLocation s) {
		this.location = s;
	}

	public void setScore(double[] scores) {
		this.score = scores;
	}

    public double[] getScore() {
		return this.score;
	}

    /**
     * Builds a new Rating from the raw list on every call. A null list gives null, and a list with
     * fewer than two elements throws IndexOutOfBoundsException. Strings are parsed, and any that
     * fails to parse makes the whole result null. An element of any other type leaves that part at
     * 0. Example: ["4.5", 2] gives source 2 and rating 4.5.
     */
    public Rating getRating() {
		if (this.rating == null)
			return null;
		int source = 0;
		if (this.rating.get(1) instanceof String) {
			try {
				source = Integer.parseInt((String) this.rating.get(1));
			} catch(NumberFormatException e) {
				return null;
			}
		} else if (this.rating.get(1) instanceof Number) {
			source = ((Number) this.rating.get(1)).intValue();
		}
		double rating = 0;
		if (this.rating.get(0) instanceof String) {
			try {
				rating = Double.parseDouble((String) this.rating.get(0));
			} catch(NumberFormatException e) {
				return null;
			}
		} else if (this.rating.get(0) instanceof Number) {
			rating = ((Number) this.rating.get(0)).doubleValue();
		}
		return new Rating(source, rating);
	}


}
