/*
 * Keeps per-language lists of category labels and operating areas that subclasses fill through the
 * load methods. The getters fall back to the list stored under the empty-string key. Category
 * short names come from a properties resource per language, which is loaded once and cached.
 * loadImage reads an image resource from the classpath, decodes it and registers the bitmap in
 * ImageQueue under the given url.
 */
package com.jaldavo.android.client.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.CategoryLabel;
import com.jaldavo.android.client.data.OperatingArea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public abstract class AbstractInit {
	protected HashMap<String, ArrayList<CategoryLabel>> categories = new HashMap<String, ArrayList<CategoryLabel>>();
	
	protected HashMap<String, ArrayList<OperatingArea>> operatingAreas = new HashMap<String, ArrayList<OperatingArea>>();
	
	private HashMap<String, Properties> langProperties = new HashMap<String, Properties>();
	
	protected AbstractInit () {
	}
	
	/**
	 * Looks next to this class for shortnames_ plus the upper-cased language (ko gives
	 * shortnames_KO.prop), then for shortnames.prop. If neither loads, an empty Properties is
	 * cached, so later calls do not retry.
	 */
	private Properties getPropertiesForLanguage(String lang) {
		Properties p = langProperties.get(lang);
		if (p != null) {
			return p;
		}
		
		InputStream is = AbstractInit.class.getResourceAsStream("shortnames_" + lang.toUpperCase() + ".prop");
		if (is == null) {
			is = AbstractInit.class.getResourceAsStream("shortnames.prop");
		}
		p = new Properties();
		if (is != null) {
			try {
				p.load(is);
				is.close();
			} catch (IOException e) {
			}
		}
		langProperties.put(lang, p);
		return p;
	}
	
	/**
	 * The key is type_ident, e.g. type poi and ident 12 give poi_12, and a missing key falls back
	 * to the full name. The shared labels are updated in place on each call. If neither lang nor
	 * the empty key has a list, the loop throws NullPointerException.
	 */
	public ArrayList<CategoryLabel> getCategoriesForLanguage(String lang) {
		ArrayList<CategoryLabel> labels = categories.get(lang);
		if (labels == null) {
			labels = categories.get("");
		}
		Properties p = getPropertiesForLanguage(lang);
		for (CategoryLabel cl : labels) {
			String id = cl.getType() + "_" + cl.getIdent();
			cl.setShortName(p.getProperty(id, cl.getName()));
		}
		return labels;
	}
	
	public ArrayList<OperatingArea> getOperatingAreasForLanguage(String lang) {
		ArrayList<OperatingArea> list = operatingAreas.get(lang);
		if (list == null) {
			list = operatingAreas.get("");
		}
		return list;		
	}
	
	protected void loadCategoryLabel(String lang, CategoryLabel cat) {
		ArrayList<CategoryLabel> list = categories.get(lang);
		if (list == null) {
			list = new ArrayList<CategoryLabel>();
			categories.put(lang, list);
		}
		list.add(cat);
	}
	
	protected void loadOperatingArea(String lang, OperatingArea oa) {
		ArrayList<OperatingArea> list = operatingAreas.get(lang);
		if (list == null) {
			list = new ArrayList<OperatingArea>();
			operatingAreas.put(lang, list);
		}
		list.add(oa);
	}
	
	/**
	 * Copies the stream in 256-byte chunks until read returns -1. An IOException is swallowed and
	 * no image is added.
	 */
	protected void loadImage(String url, String resName) {
		try {
		byte[] buffer = new byte[256];
		InputStream is = AbstractInit.class.getResourceAsStream(resName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int r;
		while ((r = is.read(buffer)) > 0) {
			baos.write(buffer, 0, r);
		}
		is.close();
		byte[] data = baos.toByteArray();
		Bitmap bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		ImageQueue.sharedQueue().addImage(url, bmap);
		} catch (IOException e) {
		}
	}

}
