/*
 * Asks the GIS BusService for routes between two coordinates and turns the JSON reply into a list
 * of VEBusRequestItem routes. processResponse reads the whole body as UTF-8, parses it, and passes
 * the object to processObjectResponse, which builds one item per Path from its Start, ExChange and
 * End segments via generateBusItem. Whether parsing succeeded is kept in fResult and read through
 * getResult, while the routes come from getResultData.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VEBusItem;
import com.jaldavo.android.client.data.VEBusRequestItem;
import com.jaldavo.android.client.data.VELinkItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VEBusRequest extends ServerRequest {
	
	/**
	 * X holds the longitude and Y the latitude, as the constructor assigns them, and they are sent
	 * as SX/SY and EX/EY.
	 */
	public double fStartKX;
	public double fStartKY;
	public double fEndKX;
	public double fEndKY;
	
	/**
	 * Passed through unchanged as pFlag.
	 */
	int fOption;
	ArrayList<VEBusRequestItem> fResults;
	boolean fResult;
	
	public VEBusRequest(Delegate delegate, int option, double baseLatitude, double baseLongitude,
			double targetLatitude, double targetLongitude) {
		super(delegate);
		
		fOption = option;
		fStartKX = baseLongitude;
		fStartKY = baseLatitude;
		fEndKX	= targetLongitude;
		fEndKY	= targetLatitude;
		
		fResults = new ArrayList<VEBusRequestItem>();
		fResult = false;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		GeodelicSettings s = GeodelicSettings.sharedInstance();

		StringBuffer sbuf = generateGISURL("BusService");
		sbuf.append("?svcCode="+s.getMapotCode());
		sbuf.append("&pageInfo=PathFind");
		sbuf.append("&SX="+fStartKX);
		sbuf.append("&SY="+fStartKY);
		sbuf.append("&EX="+fEndKX);
		sbuf.append("&EY="+fEndKY);
		sbuf.append("&pFlag="+fOption);
		sbuf.append("&CID=1");
		sbuf.append("&sRadius=700");
		sbuf.append("&eRadius=700");
		sbuf.append("&lang="+getMapotLanguageCode(2));
		
		HttpGet rsp = new HttpGet(sbuf.toString());
		DebugMgr.log_d("Geodelic", sbuf.toString());
		return rsp;
	}
	
	@Override
	public void processResponse(InputStream in, String time) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileSupport.copyFileStream(in, baos);
		byte[] data = baos.toByteArray();
		String str = null;
		try {
			str = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException exc) {
			// UTF-8 is always available on Android.
		}
		JSONTokener tokenizer = new JSONTokener(str);
		JSONObject obj;
		try {
			obj = new JSONObject(tokenizer);
		} catch (JSONException exc) {
			// Unparseable text is reported with the raw bytes attached.
			fireFailed(exc, data);
			return;
		}
		try {
			processObjectResponse(obj, time);
			fireComplete();
		} catch (GeodelicParserException exc) {
			fireFailed(exc);
		}
	}
	
	/**
	 * Builds one route segment: each Lane becomes a link, and the kind of the last lane having a
	 * SubName or BusNo decides which stop fields are read.
	 */
	private VEBusItem generateBusItem(JSONObject dicstart) throws JSONException{
		
		List<VELinkItem> result = new ArrayList<VELinkItem>();
		VEBusItem busitem = new VEBusItem();
		int isBus=0, time=0, count=0;
		String startname,goal,door;
		double startkx,startky;
		startname = dicstart.optString("Name");
		startkx = dicstart.optDouble("KX", 0);
		startky = dicstart.optDouble("KY", 0);
		
		JSONArray lanes = dicstart.optJSONArray("Lane");
		
		if (lanes != null && lanes.length()>0) {
		
			for (int i=0;i<lanes.length();i++) {
				VELinkItem linkItem = new VELinkItem();
				JSONObject dicres = lanes.getJSONObject(i);
				
				String subname = dicres.optString("SubName");
				String busNo = dicres.optString("BusNo");
				String laneid= dicres.optString("LaneID");
				if(subname != null && subname.length()>0) {
					linkItem.name = subname;
					linkItem.pathtype = 1;
					isBus =1;
				}
				// Checked after SubName, so a lane with both is treated as type 2 and named by its
				// bus number.
				if(busNo !=null && busNo.length()>0) {
					linkItem.name = busNo;
					linkItem.pathtype = 2;
					isBus =2;
				}
				
				if(laneid != null && laneid.length()>0) {
					linkItem.lanid = Integer.parseInt(laneid);
				}
					
				result.add(linkItem);
			}
		}
			goal = null;
			door = null;
		
			// Type 1 reads the Way, Door and SubStop fields, type 2 only the BusStop fields; with
			// no typed lane, time and count stay 0 and goal and door stay null.
			if(isBus == 1) {
				goal = dicstart.optString("Way");
				time = dicstart.optInt("SubStopTime",0);
				count = dicstart.optInt("SubStopCount",0);
				door = dicstart.optString("Door");
			}else if(isBus == 2) {
				time = dicstart.optInt("BusStopTime",0);
				count = dicstart.optInt("BusStopCount",0);
			}
			
				busitem.name = startname;
				busitem.kx = startkx;
				busitem.ky = startky;			
				busitem.goal = goal;
				// Link is set only when there is at least one lane.
				if(result.size() > 0) busitem.Link = result;
				busitem.pathtime = time;
				busitem.pathcount = count;
				busitem.door = door;
				busitem.isway = isBus;
		
		return busitem;
	}
	
	/**
	 * Rebuilds fResults from scratch; any JSONException, including the one raised for a server
	 * Error object, clears the list and leaves fResult false, so one malformed path drops every
	 * route.
	 */
	protected void processObjectResponse(JSONObject object, String time)
			throws GeodelicParserException {
		fResults.clear();
		try {
			JSONObject dicResp = object.optJSONObject("Result");
			JSONObject Error = dicResp.optJSONObject("Error");
			if(Error != null) {
				throw new JSONException("Server error :"+Error.toString());
			}else {
				JSONArray dicPath = dicResp.getJSONArray("Path");
				for(int i=0;i<dicPath.length();i++){
					int totaltime=0;
					ArrayList<VEBusItem> result = new ArrayList<VEBusItem>();
					JSONObject dicString = dicPath.getJSONObject(i);
					JSONObject dicStart = dicString.optJSONObject("Start");
					if(dicStart != null){
						VEBusItem busItem = generateBusItem(dicStart);
						result.add(busItem);
						totaltime +=busItem.pathtime;
					}
					
					JSONArray dicExChange = dicString.optJSONArray("ExChange");
					if(dicExChange != null && dicExChange.length()>0){
						for(int j=0;j<dicExChange.length();j++){
							JSONObject dicEx = dicExChange.getJSONObject(j);
							VEBusItem busItem = generateBusItem(dicEx);
							result.add(busItem);
							totaltime +=busItem.pathtime;
						}
					}
					
					JSONObject dicEnd = dicString.optJSONObject("End");
					if(dicEnd !=null){
						VEBusItem busItem = generateBusItem(dicEnd);
						result.add(busItem);
						totaltime +=busItem.pathtime;
					}
					
					// MapObj, Distance and Payment are required; a missing one throws and fails
					// the whole reply.
					String MapObj = dicString.getString("MapObj");
					double pathDist = dicString.getDouble("Distance");
					int pathpay = dicString.getInt("Payment");
					int pathsubtime = dicString.optInt("SubStopTime",0);
					int pathsubcount = dicString.optInt("SubStopCount",0);
					int pathcount = dicString.optInt("StopCount",0);
					
					VEBusRequestItem item = new VEBusRequestItem();
					item.path = result;
					item.mapObj = MapObj;
					// Uses StopCount when either SubStopTime or SubStopCount is zero, else
					// SubStopCount: time 0, subcount 5, stopcount 8 gives 8; time 12, subcount 5
					// gives 5.
					if(pathsubtime == 0 || pathsubcount == 0){
						item.count = pathcount;
					}else{
						item.count = pathsubcount;
					}
					// The sum of the segments' pathtime is floored at 1, so a route whose segments
					// all report 0 shows a time of 1.
					if(totaltime < 1) totaltime = 1;
					item.time = totaltime;
					item.pay = pathpay;
					item.dist = pathDist;
					
					fResults.add(item);
				}
			}			
		}catch(JSONException exc){
			fResult = false;
			fResults.clear();
			return;
		}
		
		fResult = true;
	}
	
	public boolean getResult(){
		return fResult;
	}
	
	public ArrayList<VEBusRequestItem> getResultData(){
		return fResults;
	}	

	/**
	 * Left empty; this request parses through processObjectResponse instead.
	 */
	@Override
	protected void processResponseObject(JSONObject object, String time)
			throws GeodelicParserException {
	}
}
