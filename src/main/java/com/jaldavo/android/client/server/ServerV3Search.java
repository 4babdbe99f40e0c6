/*
 * Fetches nearby points of interest from the poi/search endpoint and turns the JSON reply into
 * experiences, POIs, address parts, distance and radius arrays, and location notices held on the
 * instance for the getters. generateRequest builds the GET from the location manager and the
 * optional SearchFilter. The public processResponse pairs the network stream with the private file
 * poi.dat through TeeInputStream and hands it to the private parser, which assigns every field
 * before fireComplete. initFromSavedFile reads poi.dat back through that same parser, so one parse
 * routine serves both the live reply and the saved copy.
 */
package com.jaldavo.android.client.server;

import android.content.Context;

import com.jaldavo.android.client.Utils.TeeInputStream;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.application.LocManager;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.CategoryLabel;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.data.LocationFYI;
import com.jaldavo.android.client.data.ParseSupport;
import com.jaldavo.android.client.data.PointOfInterest;
import com.jaldavo.android.client.data.PolyLocation;
import com.jaldavo.android.client.data.SearchFilter;
import com.jaldavo.android.client.json.JSONParseEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ServerV3Search extends ServerRequest {
	private ArrayList<PointOfInterest>	pois;
	private Experience brandExperience;
	private ArrayList<Experience> localExperiences;
	private ArrayList<Experience> remoteExperiences;
	private ArrayList<LocationFYI> info;
	private String street = "";
	private String neighborhood = "";
	private String city = "";
	private String state = "";
	private double[] fDistances;
	private double[] fRadii;
	private int fNumResult;
	/**
	 * Adds ui_action=1 to the query, but only when a filter is also set.
	 */
	private boolean 	fSearchFlag;
	private SearchFilter filter;

	public ServerV3Search(Delegate delegate, int num) {
		super(delegate);
		fNumResult = num;
	}
	
	public boolean isSearch() {return fSearchFlag;}
	public void setSearch(boolean flag) {fSearchFlag = flag;}
	
	/**
	 * Rebuilds a search from the last saved reply, with no delegate and a count of 20; any
	 * exception, including a missing file, yields null rather than a partly filled object.
	 */
	public static ServerV3Search initFromSavedFile() {
		ServerV3Search result;
		try {
			InputStream is = iTourSeoulApplication.sharedApplication().openFileInput("poi.dat");
			result = new ServerV3Search(null, 20);
			result.processResponse(is);
			is.close();
		}catch(Exception exc) {
			result = null;
		}
		return result;
	}
	
	public void setSearchFilter(SearchFilter f) { filter = f; }
	
	public ArrayList<PointOfInterest> getPois() {return pois;}
	public String getStreet() {return street;}
	public String getNeighborhood() {return neighborhood;}
	public String getCity() {return city;}
	public String getState() {return state;}
	public SearchFilter getFilter() {return filter;}
	public double[]	getDistances() {return fDistances;}
	public double[]	getRadii() { return fRadii; }
	public Experience getBrandExperience() {return brandExperience;}
	public ArrayList<Experience> getLocalExperiences() {return localExperiences;}
	public ArrayList<Experience> getRemoteExperiences() {return remoteExperiences;}
	public ArrayList<LocationFYI> getLocationFYI() {return info;}
	
	@Override
	protected HttpUriRequest generateRequest() {
		LocManager m = GeodelicModel.sharedInstance().locationManager();
		// Without a goto point or a GPS fix no request is built and null is returned.
		if (!m.isGotoSet()&&!m.isGPSSet())
			return null;

		StringBuffer sbuf = generateBaseURL("poi/search");
		sbuf.append("?count=").append(fNumResult);
		// Coordinates are appended only for a goto point; with a GPS fix alone the URL carries no
		// lat or lng.
		if (m.isGotoSet()) {
			sbuf.append( "&lat="+m.getGotoLatitude()+"&lng="+m.getGotoLongitude());
		}
		if (filter != null) {
			if (filter.getCatLabels() != null) {
				// Each category adds its own label_id and label_type pair, so two labels give the
				// pair twice, e.g. &label_id=3&label_type=1&label_id=7&label_type=2.
				for (CategoryLabel cl: filter.getCatLabels()) {
					sbuf.append("&label_id=").append(cl.getIdent());
					sbuf.append("&label_type=").append(cl.getType());
				}
			}
			if (filter.getSearch() != null) {
				try {
					// The text is URL-encoded as UTF-8, so spaces become +; if encoding failed, q
					// would simply be left out of the query.
					String str = URLEncoder.encode(filter.getSearch(), "UTF-8");
					sbuf.append("&q=").append(str);
				} catch (UnsupportedEncodingException e) {
				}				
			}
			// A brand name only switches this on; the value sent is the brand ID from the
			// settings, not the name itself.
			if (filter.getBrandName() != null) {
				sbuf.append("&brand_filter=").append(GeodelicSettings.sharedInstance().getBrandID());
			}
			
			if (fSearchFlag)
				sbuf.append("&ui_action=1");
		}

		HttpGet rsp = new HttpGet(sbuf.toString());
		addRequiredHeaders(rsp);

		setLocationLabel(rsp);
		
		return rsp;
	}

	@Override
	protected void processResponseObject(JSONObject object, String time)
			throws GeodelicParserException {		
	}

	/**
	 * Parses one JSON reply and replaces the instance's results; an IOException is reported
	 * through fireFailed and then rethrown to the caller.
	 */
	private void processResponse(InputStream in) throws IOException {
		try{
			JSONParseEngine engine = new JSONParseEngine(in);
			HashMap result = (HashMap)engine.parse();
			ArrayList<HashMap> list = (ArrayList<HashMap>)result.get("experiences");

			// Experiences are optional; with none, both lists end up empty rather than null.
			int experiences_size = (list == null) ? 0 : list.size();
			ArrayList<Experience> tmpLocalExp = new ArrayList<Experience>(experiences_size/2);
			ArrayList<Experience> tmpRemoteExp = new ArrayList<Experience>(experiences_size);
			Experience default_experience = null;
			if (list != null) {
				GeodelicModel m = GeodelicModel.sharedInstance();
				GeodelicSettings settings = GeodelicSettings.sharedInstance();
				for (HashMap map : list){
					Experience e = new Experience(map);

					boolean shouldRetrieveImages = true;
					// The brand check comes first, so a brand experience never goes into the local
					// or remote list and still has its images queued; if several match, the last
					// one wins.
					if (settings.isBrandExperience(e)) {
						default_experience = e;
					}
					// The current experience is not listed; others are split into
					// local and remote by availability at the current location.
					else if (m.isCurrentExperience(e)) {
						// This is the current experience, don't list anything
						shouldRetrieveImages = false;
					} else if (e.getAvailAtMyLocation()) {
						tmpLocalExp.add(e);
					} else {
						tmpRemoteExp.add(e);
					}
					
					if (shouldRetrieveImages)
						ImageQueue.sharedQueue().imageForExperience(e);
				}
			}

			this.localExperiences = tmpLocalExp;
			this.remoteExperiences = tmpRemoteExp;
			this.brandExperience = default_experience;
			
			// POIs keep the order of the reply's pois array.
			ArrayList<PointOfInterest> tmp = new ArrayList();
			for (Iterator iter = ((ArrayList)result.get("pois")).iterator(); iter.hasNext(); ) {
				HashMap hm = (HashMap)iter.next();
				tmp.add(jsonToPOI(hm));
			}
			pois = tmp;
			street = (String)result.get("street");
			neighborhood = (String)result.get("neighborhood");
			city = (String)result.get("city");
			state = (String)result.get("state");
			
			// Missing address parts become empty strings so these getters never return null.
			if(street == null) street = "";
			if(neighborhood == null) neighborhood = "";
			if(city == null) city = "";
			if(state == null) state = "";
	
			ArrayList dlist = (ArrayList)result.get("distances");
			// When distances or radii are absent, the arrays from an earlier parse, or null, are
			// kept.
			if (dlist != null) {
				fDistances = new double[dlist.size()];
				for (int i = 0; i < fDistances.length; i++) {
					fDistances[i] = ((Number)dlist.get(i)).doubleValue();
				}
			}
			ArrayList rlist = (ArrayList)result.get("radii");
			if (rlist != null) {
				fRadii = new double[rlist.size()];
				for (int i = 0; i < fRadii.length; i++) {
					fRadii[i] = ((Number)rlist.get(i)).doubleValue();
				}
			}

			ArrayList<LocationFYI> tmpFYI = new ArrayList();
			ArrayList<HashMap> infoList = (ArrayList<HashMap>)result.get("info");
			if (infoList != null) {
				for (Iterator iter = infoList.iterator(); iter.hasNext(); ) {
					HashMap hm = (HashMap)iter.next();
					tmpFYI.add(new LocationFYI(hm));
				}
			}
			// The model's FYI list is cleared only when this reply carries at least one entry, so
			// an empty info array leaves the model's list as it was.
			if (tmpFYI.size() > 0)
				GeodelicModel.sharedInstance().clearFYIList();
			info = tmpFYI;
			
			// Completion is signalled only after every field above has been assigned.
			fireComplete();
		}
		catch(IOException ex){
			fireFailed(ex);
			throw ex;
		}
	}

	@Override
	public void processResponse(InputStream in, String time) throws IOException {
		// The file is opened in private mode before any reading, and each call replaces the
		// previously saved reply.
		OutputStream os = iTourSeoulApplication.sharedApplication().openFileOutput("poi.dat", Context.MODE_PRIVATE);
		TeeInputStream tis = new TeeInputStream(in, os);
		
		processResponse(tis);
		tis.close();
	}
	
	/**
	 * Maps one POI object to a PointOfInterest with defaults: with no url, id 42 gives "/api/" +
	 * the settings' API version + "/poi/42/", and a missing name becomes "blank".
	 */
	private PointOfInterest jsonToPOI(HashMap json) {
		GeodelicSettings s = GeodelicSettings.sharedInstance();
		
		PointOfInterest poi = new PointOfInterest();
		poi.setIdent((Integer)json.get("id"));
		poi.setFlags(0);
		poi.setUrl((String)json.get("url"));
		if (poi.getUrl() == null) {
			poi.setUrl("/api/" + s.getApiVersion() + "/poi/" + poi.getIdent() + "/");
		}
		poi.setName((String)json.get("name"));
		if (poi.getName() == null) {
			poi.setName("blank");
		}
		
		// The numeric distance is formatted as text for the current locale before it is stored.
		String distance = Utilities.distanceToString((Double)json.get("distance"),s.getCurrentLocale());
		
		poi.setAddress((String)json.get("address"));
		poi.setCity((String)json.get("city"));
		poi.setState((String)json.get("state"));
		poi.setZipcode((String)json.get("zipcode"));		
		poi.setDistance(distance);
		poi.setV2image((String)json.get("image"));
		poi.setV2icon((String)json.get("icon"));
		poi.setV2color(ParseSupport.convertStringToColor((String)json.get("color")));

		poi.setBrand((HashMap)json.get("brand"));
		poi.setRating((ArrayList)json.get("rating"));
		
		poi.setLocation(new PolyLocation((HashMap)json.get("geometry")));

		poi.setBlurb((String)json.get("from the location"));
		
		// Score values may be integers or decimals in JSON, so each is read as a Number and
		// widened to double.
		ArrayList list = (ArrayList)json.get("score");
		if (list != null) {
			double[] d = new double[list.size()];
			for (int index = 0; index < d.length; index++) {
				d[index] = ((Number)list.get(index)).doubleValue();
			}
			poi.setScore(d);
		}
		
		// Always set on the POI, even when empty, with keys and values cast to String.
		HashMap<String,String> map = new HashMap();
		HashMap tmp = (HashMap)json.get("map");
		if (tmp != null) {
			for (Iterator it = tmp.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry e = (Map.Entry)it.next();
				map.put((String)e.getKey(), (String)e.getValue());
			}
		}
		poi.setMaps(map);
		
		return poi;
	}
}
