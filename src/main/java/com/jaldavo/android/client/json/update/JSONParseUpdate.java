/*
 * Parses the update server's JSON replies into lists of string maps, one map per array element.
 * parseUpdateCheck and parseUpdate first parse the text into the shared json field and copy
 * "result" into the inherited result. They then call getBodyData for each section key that is
 * present, passing a field-name array inherited from the parent. getBodyData reads json, so it
 * only works while a parse has json set. parseUpdate clears json when it finishes;
 * parseUpdateCheck leaves it set.
 */
package com.jaldavo.android.client.json.update;

import com.jaldavo.android.client.Utils.DebugMgr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.simple.JSONValue;

public class JSONParseUpdate extends JSONParse {
	
	/**
	 * Each list is replaced only when its key appears in a parsed reply, so a section missing from
	 * a later reply keeps its earlier contents.
	 */
	public ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> area_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> sub_theme_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> bus_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> subway_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> img_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> thumb_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> wav_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> ban_info = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> ban_theme = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> ban_area = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> movie = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> theme = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> area = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String,String>> area_map = new ArrayList<HashMap<String,String>>();
	
	/* JSON Data를 Parsing하여 각각의 변수에 담기 위한 Object */
	HashMap<String, Object> json = null;
	
	// 업데이트 체크 JSON Parse
	public void parseUpdateCheck(String parseData) {
		
		try {
			// If the text is not a JSON object, the cast or the next line throws. The catch below
			// only prints the trace, leaving result as it was.
			json = (HashMap<String, Object>)JSONValue.parse(parseData);
			result = json.get("result").toString();
			
			if(json.containsKey("data")) {
				DebugMgr.log_i("update","################ data 존재");
				// The updateChk name array decides which fields each map holds; fields outside it
				// are dropped.
				data = getBodyData("data", updateChk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 업데이트 JSON Parse
	public void parseUpdate(String parseData) {
		
		try {
			
			json = (HashMap<String, Object>)JSONValue.parse(parseData);
			result = json.get("result").toString();
			
			if(json.containsKey("data")) {
				data = getBodyData("data", pData);
			}
			
			if(json.containsKey("area_info")) {
				area_info = getBodyData("area_info", pAreaInfo);
			}
			
			if(json.containsKey("sub_theme_info")) {
				sub_theme_info = getBodyData("sub_theme_info", pSubThemeInfo);
			}
			
			if(json.containsKey("bus_info")) {
				bus_info = getBodyData("bus_info", pBusInfo);
			}
			
			if(json.containsKey("subway_info")) {
				subway_info = getBodyData("subway_info", pSubwayInfo);
			}
			
			if(json.containsKey("img_info")) {
				img_info = getBodyData("img_info", pImgInfo);
			}
			
			if(json.containsKey("thumb_info")) {
				// Thumbnails are read with the same field-name array as images, so both lists have
				// the same map keys.
				thumb_info = getBodyData("thumb_info", pImgInfo);
			}
			
			if(json.containsKey("wav_info")) {
				wav_info = getBodyData("wav_info", pWavInfo);
			}
			
			if(json.containsKey("ban_info")) {
				ban_info = getBodyData("ban_info", pBanInfo);
			}
			
			if(json.containsKey("ban_theme")) {
				ban_theme = getBodyData("ban_theme", pBanTheme);
			}
			
			if(json.containsKey("ban_area")) {
				ban_area = getBodyData("ban_area", pBanArea);
			}
			
			if(json.containsKey("movie")) {
				movie = getBodyData("movie", pMovie);
			}
			
			if(json.containsKey("theme")) {
				theme = getBodyData("theme", pUpdateTheme);
			}
			
			if(json.containsKey("area")){
				area = getBodyData("area", pUpdateArea);
			}
			
			if(json.containsKey("area_map")) {
				area_map = getBodyData("area_map", pUpdateArea_Map);
			}

		} catch (Exception e) {
			// Any section that throws stops the remaining sections, so later lists keep their old
			// contents.
			e.printStackTrace();
			// 읽지 못한 부분이 있으면 실패로 알린다
			result = RESLUT_FAIL;
		} finally {
			// This runs after success or failure. Calling getBodyData after this and before
			// another parse fails on the null json.
			json = null;
		}
	}
	
	
	/**
	* 업데이트 json 첫번째 array 안에 있는 json 값들을 loop 돌려서 ArrayList<HashMap<String, String>> 를 만드는 함수
	* @param jsonOneDepthkey (첫번째 딸려나오는 배열의 key 값, 예. data)
	* @param jsonTwoDepthkey (두번째 array의 key 값들을 담고있는 배열, String[] 형식)
	* @return
	* @throws JSONException 
	*/
	public ArrayList<HashMap<String,String>> getBodyData(String jsonOneDepthkey, String [] jsonTwoDepthkey) throws JSONException {
		
		ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
		
		ValueObject vo = new ValueObject();
		// The section value is turned back into text so the ValueObject can parse it as an array.
		vo.setBody(json.get(jsonOneDepthkey).toString());
		DebugMgr.log_i("update","################ vo.getBody()" + vo.getBody());
		DebugMgr.log_i("update","################ vo.getBodyArrayCount()" + vo.getBodyArrayCount());
		for(int i = 0; i < vo.getBodyArrayCount(); i++) {
			
			HashMap<String, String> dataBody = new HashMap<String, String>();
			
			// Every listed name becomes a key in the map, filled with whatever vo.getString
			// returns for that element. For example, keys {"id","name"} over two elements give two
			// maps, each with id and name.
			for(int j = 0; j < jsonTwoDepthkey.length; j++) {
				
				DebugMgr.log_i("update","################ " + jsonTwoDepthkey[j] + "\t : \t" + vo.getString(i, jsonTwoDepthkey[j]));
				
				dataBody.put(jsonTwoDepthkey[j], vo.getString(i, jsonTwoDepthkey[j]));
			}
			// body를 list에 담는다.
			listData.add(dataBody);
		}
		
		// If the section reports zero elements, an empty list is returned and replaces the field.
		return listData;
	}
	
}
