/*
 * Holds the settings of one tile source: its bounding envelope, its URL and an optional sub-URL
 * with an alpha value. The named constructor also stores an origin and a map from level number to
 * a double, which getScales returns. Each constructor fills a different subset of fields, and
 * anything it leaves out keeps its default.
 */
package com.selvatra.layer;

import com.selvatra.overlay.geo.Envelope;

import java.util.HashMap;

public class TileLayer {
	
	private Envelope mbr = null;
	private int id;
	private String url = "";
	private String subUrl = "";
	private int subUrlAlpha = 0;
	private int imageWidth;
	private boolean overlayVisible = false;
	private HashMap<Integer, Double> levelInfos = null;
	private String name;
	
	private double originX;
	private double originY;
	private int minLevel;
	private int maxLevel;
	
	/**
	 * Leaves overlayVisible false and subUrl as the empty string, and sets no name, origin or
	 * level map.
	 */
	public TileLayer(int id, Envelope mbr, String url) {
		this.id = id;
		this.mbr = mbr;
		this.url = url;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		
	}
	
	/**
	 * Sets overlayVisible to true along with the sub-URL and its alpha.
	 */
	public TileLayer(int id, Envelope mbr, String url, String subUrl, int subUrlAlpha) {
		this.id = id;
		this.mbr = mbr;
		this.url = url;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.subUrl = subUrl;
		this.subUrlAlpha = subUrlAlpha;
		this.overlayVisible = true;
		
	}
	
	/**
	 * Sets no id, so getId returns 0; subUrl stays empty and overlayVisible stays false.
	 */
	public TileLayer(String name, Envelope mbr, String url, double originX, double originY, HashMap<Integer, Double> levelInfos) {
		this.mbr = mbr;
		this.url = url;
		this.name = name;
		this.originX = originX;
		this.originY = originY;
		this.levelInfos = levelInfos;
	}
	
	public HashMap<Integer, Double> getScales() {
		return levelInfos;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Envelope getMBR() {
		return mbr;
	}
	
	public int getId() {
		return id;
	}
	
	public String getURL() {
		return url;
	}
	
	public String getSubURL() {
		return subUrl;
	}
	
	public void setOverlayVisible(boolean mode) {
		overlayVisible = mode;
	}
	
	public boolean isOverlayVisible() {
		return overlayVisible;
	}
	
	public int getImageWidth(){
		return imageWidth;
	}
	
	public String getName() {
		return name;
	}
	
	public double getOriginX() {
		return originX;
	}
	
	public double getOriginY() {
		return originY;
	}
}
