/*
 * Holds one location-linked item with a link, title, text, image link, weight and time, built
 * either directly or from a parsed map. The direct constructor sets info to true and the map
 * constructor sets it to false. Both leave the timestamp at 0 until setTimestamp is called.
 */
package com.jaldavo.android.client.data;

import java.util.HashMap;

public class LocationFYI {
	
	private long timestamp=0L;
	private long ident;
	private String url;
	private String title;
	private String text;
	private String img_url;
	private boolean info=false;
	private double weight=0;
	private double time=0;
	
	public LocationFYI(int _ident, String _url, String _title, String _text, String _img_url, double _weight, double _time) {
		ident = _ident;
		url = _url;
		title = _title;
		text = _text;
		img_url = _img_url;
		info = true; 
		weight = _weight;
		time = _time;
	
	}

    /**
     * Reads id, url, title, text and img_url from the map. A missing id throws
     * NullPointerException, while absent string fields just stay null.
     */
    public LocationFYI(HashMap obj){

    	ident = ((Number)obj.get("id")).intValue();
    	url = (String) obj.get("url");
    	title = (String) obj.get("title");
    	text = (String) obj.get("text");
    	img_url = (String) obj.get("img_url");
    	try {
    		// A missing or non-numeric weight throws inside the try and falls back to 10. Time
    		// below falls back to 7 the same way.
    		weight = ((Number) obj.get("weight")).doubleValue();
    	} catch(Exception e) {
    		weight = 10;
    	}
    	try {
    		time = ((Number) obj.get("time")).doubleValue();
    	} catch(Exception e) {
    		time = 7;
    	}
    	info = false;
    }
    
    public long getTimestamp() {
    	return timestamp;
    }
	public void setTimestamp(long _timestamp) {
		timestamp=_timestamp;
	}
	
    public long getIdent() {
    	return ident;
    }

    public String getUrl() {
    	return url;
    }
    
    public String getTitle() {
    	return title;
    }
    
    public String getText() {
    	return text;
    }

    public String getImg_url() {
    	return img_url;
    }
    
    public boolean getInfo() {
    	return info;
    }

    public double getWeight() {
    	return weight;
    }
    
    public double getTime() {
    	return time;
    }
}
