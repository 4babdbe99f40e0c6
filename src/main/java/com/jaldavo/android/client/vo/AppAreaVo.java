/*
 * A mutable record for one area: string id, language, code, title, comment, icon path, name and
 * coordinates, raw icon bytes, and a double distance. The setters store values as given.
 * getAreaId, getAreaX and getAreaY parse on every read and have no fallback, so they throw if the
 * field is still null or not numeric.
 */
package com.jaldavo.android.client.vo;

public class AppAreaVo {
	//지역 리스트 병렬 구조	
    private String AreaId = null;  
	private String Lang = null;  
	private String AreaCode = null;  
	private String AreaTitle = null;  
	private String AreaComment = null;
	private String AreaIconPath = null;
	/**
	 * The setter stores the caller's array reference and the getter returns that same reference.
	 * Changes made to the array outside this object show through.
	 */
	private byte[] AreaIconData = null; 
	private String AreaName = null;
	private String AreaX = null;
	private String AreaY = null;
	/**
	 * Defaults to 0 and changes only through setAreaDistance.
	 */
	private double AreaDistance =0;
	
	/**
	 * Parses the stored string with Integer.parseInt on each call. "42" gives 42, while null or
	 * "12a" throws NumberFormatException.
	 */
	public int getAreaId() {
		return Integer.parseInt(AreaId);
	}
	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
	public String getLang() {
		return Lang;
	}
	public void setLang(String lang) {
		Lang = lang;
	}
	public String getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}
	public String getAreaTitle() {
		return AreaTitle;
	}
	public void setAreaTitle(String areaTitle) {
		AreaTitle = areaTitle;
	}
	public String getAreaComment() {
		return AreaComment;
	}
	public void setAreaComment(String areaComment) {
		AreaComment = areaComment;
	}
	public String getAreaIconPath() {
		return AreaIconPath;
	}
	public void setAreaIconPath(String areaIconPath) {
		AreaIconPath = areaIconPath;
	}
	public byte[] getAreaIconData() {
		return AreaIconData;
	}
	public void setAreaIconData(byte[] areaIconData) {
		AreaIconData = areaIconData;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	/**
	 * Double.parseDouble throws NullPointerException while AreaX is still null, which is its
	 * default. It throws NumberFormatException for non-numeric text. getAreaY behaves the same
	 * way.
	 */
	public double getAreaX() {
		return Double.parseDouble(AreaX);
	}
	public void setAreaX(String areaX) {
		AreaX = areaX;
	}
	public double getAreaY() {
		return Double.parseDouble(AreaY);
	}
	public void setAreaY(String areaY) {
		AreaY = areaY;
	}
	public double getAreaDistance() {
		return AreaDistance;
	}
	public void setAreaDistance(double areaDistance) {
		AreaDistance = areaDistance;
	}
	
	
	
	
	
}
