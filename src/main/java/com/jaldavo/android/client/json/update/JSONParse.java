/*
 * Holds the state shared by the update parsers (the result code, a raw array and body text) and
 * the lists of field names that a subclass uses to pull each row of a JSON section into a string
 * map. Each array names, in the order the server sends them, the keys to copy from one section of
 * the response. A key missing from a row becomes an empty string rather than being left out.
 */
package com.jaldavo.android.client.json.update;

import org.json.JSONArray;

public class JSONParse {
	
	/**
	 * Compared against the result string read from a parsed response.
	 */
	public static final String RESULT_SUCCESS = "1";
	public static final String RESLUT_FAIL = "99";
	
	public String result = null;
	public JSONArray array = null;
	public String body = null;
	
	/**
	 * Keys kept for each row of the "data" section when parsing an update-check response; any
	 * other fields in those rows are dropped.
	 */
	String [] updateChk = { "theme", "themename", "count" };
	/**
	 * Keys for the "data" section of a full update response; the strings must match the server's
	 * field names exactly, because each one is looked up by name.
	 */
	String [] pData = { "cont_id", "cont_lang", "cont_type", "cont_title", "cont_addr1", "cont_addr2", "cont_tel", "cont_comment", "cont_pointy", "cont_pointx", "cont_mobile_web", "cont_grade", "cont_source", "cont_kind", "cont_state", "cont_ins_date", "cont_upd_date", "cont_svc_date", "cont_sort_data", "cont_reg_id" };
	String [] pAreaInfo = { "cont_id", "lang", "area_code" };
	String [] pSubThemeInfo = { "cont_id", "lang", "sub_theme_id" };
	String [] pBusInfo = { "cont_id", "lang", "bus_stop", "bus_info_y", "bus_info_g", "bus_info_b", "bus_info_r", "bus_info_air", "bus_info_etc" };
	String [] pSubwayInfo = { "cont_id", "lang", "cont_subway_id", "subway_line_des", "subway_area_info", "subway_line", "subway_id" };
	/**
	 * Shared by the "img_info" and "thumb_info" sections, so changing it changes the fields of
	 * both.
	 */
	String [] pImgInfo = { "cont_id", "lang", "img_id", "img_path", "img_data" };
	String [] pWavInfo = { "cont_id", "lang", "wav_path", "wav_data" };
	String [] pBanInfo = { "ban_id", "lang", "ban_type", "ban_text", "ban_img", "ban_url", "ban_kind", "ban_state" };
	String [] pBanTheme = { "ban_id", "theme_id" };
	String [] pBanArea = { "ban_id", "area_id" };
	String [] pMovie = { "mov_id", "lang", "title", "path", "del_yn", "ins_date", "upd_date", "svc_date", "data" };
	String [] pUpdateTheme = { "theme_id", "lang", "theme_title", "theme_icon_path", "theme_icon", "theme_depth", "theme_parent_id", "theme_state", "input_date", "edit_date", "theme_order", "theme_top_id" };
	String [] pUpdateArea = { "app_area_id", "app_lang", "app_area_code", "app_area_title", "app_area_comment", "app_area_icon_path", "app_area_icon_data", "app_area_icon_order", "app_area_state", "app_area_image_path", "app_area_image_data" };
	String [] pUpdateArea_Map = { "map_area_id", "map_area_code", "map_area_name", "map_area_x", "map_area_y" };
	
}
