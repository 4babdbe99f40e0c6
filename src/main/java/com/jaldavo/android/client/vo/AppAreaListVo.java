/*
 * A mutable record for one content entry in an area list. It holds string fields for id, language,
 * type, title, two address parts, phone, comment, X/Y coordinates, URL, grade, image path and
 * theme data, plus a numeric distance and a count string. Each field is read and written through a
 * matching getter and setter pair, with no validation. Two extra getters turn the stored
 * coordinate strings into doubles, so they reflect whatever was set last.
 */
package com.jaldavo.android.client.vo;

public class AppAreaListVo {
	//지역별 테마 상세 정보 리스트 병렬 구조	
    private String appContId = null;  
	private String lang = null;  
	private String appContType = null;  
	private String appContTitle = null;  
	private String appContAddr1 = null;
	private String appContAddr2 = null;
	private String appContTel = null; 
	private String appContComment = null;
	private String appContX = null;
	private String appContY = null;
	private String appContUrl = null;
	private String appContgrade = null;
	private String appContImgPath = null; 
	private String appThemeTitle = null;
	private String appThemeId = null;
	private String AppThemeOrder = null;
	private String AppContGroup = null;
	/**
	 * Only the setter writes this value, and nothing in this class derives it from the
	 * coordinates. It stays 0 until a caller sets it.
	 */
	private double AreaDistance =0;
	/**
	 * Unlike the other string fields, which start as null, this one starts as "0". getAPPCount
	 * therefore returns "0" rather than null until it is set.
	 */
	private String APPCount = "0";
	private String appThemeTopId  = null;
	
	private String appContOrder = null;
	
	public String getAppContOrder() {
		return appContOrder;
	}
	public void setAppContOrder(String appContOrder) {
		this.appContOrder = appContOrder;
	}
	public String getAppThemeTopId() {
		return appThemeTopId;
	}
	public void setAppThemeTopId(String appThemeTopId) {
		this.appThemeTopId = appThemeTopId;
	}
	
	
	  
	public String getAPPCount() {
		return APPCount;
	}
	public void setAPPCount(String aPPCount) {
		APPCount = aPPCount;
	}
	public String getAppContId() {
		return appContId;
	}
	public void setAppContId(String appContId) {
		this.appContId = appContId;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getAppContType() {
		return appContType;
	}
	public void setAppContType(String appContType) {
		this.appContType = appContType;
	}
	public String getAppContTitle() {
		return appContTitle;
	}
	public void setAppContTitle(String appContTitle) {
		this.appContTitle = appContTitle;
	}
	public String getAppContAddr1() {
		return appContAddr1;
	}
	public void setAppContAddr1(String appContAddr1) {
		this.appContAddr1 = appContAddr1;
	}
	public String getAppContAddr2() {
		return appContAddr2;
	}
	public String getAppContTel() {
		return appContTel;
	}
	public void setAppContTel(String appContTel) {
		this.appContTel = appContTel;
	}
	public void setAppContAddr2(String appContAddr2) {
		this.appContAddr2 = appContAddr2;
	}
	public String getAppContComment() {
		return appContComment;
	}
	public void setAppContComment(String appContComment) {
		this.appContComment = appContComment;
	}
	public String getAppContX() {
		return appContX;
	}
	/**
	 * Parses the stored X string as a double. Any exception is swallowed and 0.0 is returned
	 * instead: NullPointerException for a null field, NumberFormatException for text such as
	 * "abc". For example, "127.05" gives 127.05, while null or "abc" gives 0.0. A result of 0.0
	 * therefore looks the same as a real zero coordinate.
	 */
	public double getDoubleAppContX()
	{

		
		double d = 0.0;
		try
		{
        	d = Double.parseDouble(this.appContX);
		} catch(Exception e) {}
		return d;

	}
	public void setAppContX(String appContX) {
		this.appContX = appContX;
	}
	public String getAppContY() {
		return appContY;
	}
	public void setAppContY(String appContY) {
		this.appContY = appContY;
	}
	/**
	 * Works the same way as getDoubleAppContX, but for Y. For example, "37.56" gives 37.56, while
	 * an unset or non-numeric value gives 0.0 with no exception.
	 */
	public double getDoubleAppContY()
	{
		
		double d = 0.0;
		try
		{
        	d = Double.parseDouble(this.appContY);
		} catch(Exception e) {}
		return d;

	}
	public String getAppContUrl() {
		return appContUrl;
	}
	public void setAppContUrl(String appContUrl) {
		this.appContUrl = appContUrl;
	}
	public String getAppContgrade() {
		return appContgrade;
	}
	public void setAppContgrade(String appContgrade) {
		this.appContgrade = appContgrade;
	}
	public String getAppContImgPath() {
		return appContImgPath;
	}
	public void setAppContImgPath(String appContImgPath) {
		this.appContImgPath = appContImgPath;
	}
	public String getAppThemeTitle() {
		return appThemeTitle;
	}
	public void setAppThemeTitle(String appThemeTitle) {
		this.appThemeTitle = appThemeTitle;
	}
	public String getAppThemeId() {
		return appThemeId;
	}
	public void setAppThemeId(String appThemeId) {
		this.appThemeId = appThemeId;
	}
	public String getAppThemeOrder() {
		return AppThemeOrder;
	}
	public void setAppThemeOrder(String appThemeOrder) {
		AppThemeOrder = appThemeOrder;
	}
	public String getAppContGroup() {
		return AppContGroup;
	}
	public void setAppContGroup(String appContGroup) {
		AppContGroup = appContGroup;
	}
	public double getAreaDistance() {
		return AreaDistance;
	}
	public void setAreaDistance(double areaDistance) {
		AreaDistance = areaDistance;
	}

	
	
	

	
	
	
}
