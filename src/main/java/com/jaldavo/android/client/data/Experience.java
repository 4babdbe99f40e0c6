package com.jaldavo.android.client.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Experience implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The ident for the experience. */
	private int ident;

	/** The name of the experience. */
	private String name;

	/** The url for the background. */
	private String backgroundURL;

	/** The url for the splash screen. */
	private String splashURL;

	/** The url for the map. */
	private String mapURL;

	/** The min latitude of the map image. */
	private double minLat;

	/** The min longitude of the map image. */
	private double minLng;

	/** The max latitude of the map image. */
	private double maxLat;

	/** The max longitude of the map image. */
	private double maxLng;

	/** True if auto switchable. */
	private boolean autoSwitch;

	private String short_description;
	private boolean availAtMyLocation;

	private String imageURL;

	public GotoLocation goto_location;

	public Experience()
	{
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the id, name, URLs, map bounds and autoSwitch are written. short_description,
		// availability, imageURL and goto_location are not restored by readObject. writeUTF
		// rejects null, so name and every URL must be set.
		out.writeLong(serialVersionUID);

		out.writeInt(ident);
		out.writeUTF(name);

		out.writeUTF(backgroundURL);
		out.writeUTF(splashURL);
		out.writeUTF(mapURL);

		out.writeDouble(minLat);
		out.writeDouble(minLng);
		out.writeDouble(maxLat);
		out.writeDouble(maxLng);

		out.writeBoolean(autoSwitch);
	}

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		long ver = in.readLong();
		if (ver != serialVersionUID)
		{
			throw new ClassNotFoundException("Illegal version");
		}
		ident = in.readInt();
		name = in.readUTF();

		backgroundURL = in.readUTF();
		splashURL = in.readUTF();
		mapURL = in.readUTF();

		minLat = in.readDouble();
		minLng = in.readDouble();
		maxLat = in.readDouble();
		maxLng = in.readDouble();

		autoSwitch = in.readBoolean();

	}

	/**
	 * Constructs an experience
	 * 
	 * @param exp
	 *            A hashmap with all the attributes of an experience
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Experience(Map exp)
	{
		// The id may arrive as a String or a Number. A String must parse as an int; any other type
		// leaves ident at 0.
		Object strIdent = exp.get("id");
		if (strIdent instanceof String)
		{
			ident = Integer.parseInt((String) strIdent);
		} else if (strIdent instanceof Number)
		{
			ident = ((Number) exp.get("id")).intValue();
		}

		name = (String) exp.get("name");
		backgroundURL = (String) exp.get("background");
		splashURL = (String) exp.get("transition_image");

		short_description = (String) exp.get("short_description");
		availAtMyLocation = false;
		// "available" must be a present Boolean; unboxing a missing value throws.
		if ((Boolean) exp.get("available") == true)
		{
			availAtMyLocation = true;
		}
		imageURL = (String) exp.get("logo_image");

		// the goto location is taken from landing_point
		Map geometry = (Map) exp.get("landing_point");
		if (geometry != null)
		{
			// Coordinates are longitude first, as in GeoJSON, so index 1 is latitude.
			List center = (List) ((Map) exp.get("landing_point")).get("coordinates");
			double latitude = ((Number) center.get(1)).doubleValue();
			double longitude = ((Number) center.get(0)).doubleValue();
			goto_location = new GotoLocation(name, latitude, longitude);
		}

		// Without a "map" entry, mapURL stays null and all bounds stay 0.
		Map map = (Map) exp.get("map");
		if (map != null)
		{
			mapURL = (String) map.get("map_url");
			minLat = ((Number) map.get("minLat")).doubleValue();
			minLng = ((Number) map.get("minLng")).doubleValue();
			maxLat = ((Number) map.get("maxLat")).doubleValue();
			maxLng = ((Number) map.get("maxLng")).doubleValue();
		}
		// Accepts a String ("0" is false, any other int is true), a Number (nonzero is true) or a
		// Boolean. Any other type leaves autoSwitch false.
		Object autoSwitchValue = exp.get("auto_switch");
		if (autoSwitchValue instanceof String)
		{
			autoSwitch = Integer.parseInt((String) autoSwitchValue) != 0;
		} else if (autoSwitchValue instanceof Number)
		{
			autoSwitch = ((Number) autoSwitchValue).intValue() == 0 ? false : true;
		} else if (autoSwitchValue instanceof Boolean)
		{
			autoSwitch = (Boolean) autoSwitchValue;
		}
	}

	/**
	 * mapURL, the bounds and goto_location are left unchanged. fid is unboxed, so it must not be
	 * null.
	 */
	public void setDemoData(boolean fauto_switch, String fsplash_screen, String ficon, Integer fid, String fname,
			String fmap, String fbackground_url, String fshort_description)
	{
		autoSwitch = fauto_switch;
		splashURL = fsplash_screen;
		ident = fid;
		name = fname;
		backgroundURL = fbackground_url;
		short_description = fshort_description;
		imageURL = ficon;
		availAtMyLocation = true;
	}

	/**
	 * Returns the ident of the experience.
	 * 
	 * @return The ident of the experience.
	 */
	public int getIdent()
	{
		return ident;
	}

	/**
	 * Return the name of the experience.
	 * 
	 * @return the experience name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the background URL of the experience.
	 * 
	 * @return The background URL of the experience.
	 */
	public String getBackgroundURL()
	{
		return backgroundURL;
	}

	/**
	 * Return the splash screen url of the experience.
	 * 
	 * @return the experience splash screen image url
	 */
	public String getSplashURL()
	{
		return splashURL;
	}

	/**
	 * Returns the map URL of the experience.
	 * 
	 * @return the map URL of the experience.
	 */
	public String getMapURL()
	{
		return mapURL;
	}

	/**
	 * Returns the min latitude of the map.
	 * 
	 * @return the min latitude
	 */
	public double getMinLat()
	{
		return minLat;
	}

	/**
	 * Returns the min longitude of the map.
	 * 
	 * @return the min longitude
	 */
	public double getMinLng()
	{
		return minLng;
	}

	/**
	 * Returns the max latitude of the map.
	 * 
	 * @return the max latitude
	 */
	public double getMaxLat()
	{
		return maxLat;
	}

	/**
	 * Returns the max longitude of the map.
	 * 
	 * @return the max longitude
	 */
	public double getMaxLng()
	{
		return maxLng;
	}

	/**
	 * Auto switching is disabled; the stored autoSwitch attribute is ignored.
	 * 
	 * @return always false
	 */
	public boolean isAutoSwitch()
	{
		return false;
	}

	public String GetImageURL()
	{
		return imageURL;
	}

	public String getshort_description()
	{
		return short_description;
	}

	public GotoLocation getGoto_location()
	{
		return goto_location;
	}

	public boolean getAvailAtMyLocation()
	{
		return availAtMyLocation;
	}
}
