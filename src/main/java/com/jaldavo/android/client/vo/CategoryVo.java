/*
 * A holder for one theme category entry: id, language, title, icon path, raw icon bytes and order,
 * plus an extra appThemeParendId string. All fields start as null and pass through their accessors
 * unchanged. The class does no parsing or checking, so relating entries by appThemeParendId is
 * left to the caller.
 */
package com.jaldavo.android.client.vo;

public class CategoryVo {

    //테마 리스트 정보 병렬 구조	
    private String appThemeId = null;  
	private String lang = null;  
	private String appThemeTitle = null;  
	private String appThemeIconPath = null;
	/**
	 * The icon bytes are shared by reference: the setter keeps the caller's array and the getter
	 * hands back that same array.
	 */
	private byte[] appThemeIcon = null;
	private String appThemeOrder = null;
	private String appThemeParendId = null; 
	/**
	 * Has an empty body, so a new instance has every field null until its setters run.
	 */
	public CategoryVo() {
    
	}
	
	public String getAppThemeParendId() {
		return appThemeParendId;
	}

	public void setAppThemeParendId(String appThemeParendId) {
		this.appThemeParendId = appThemeParendId;
	}

	public String getAppThemeId() {
		return appThemeId;
	}

	public void setAppThemeId(String appThemeId) {
		this.appThemeId = appThemeId;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getAppThemeTitle() {
		return appThemeTitle;
	}

	public void setAppThemeTitle(String appThemeTitle) {
		this.appThemeTitle = appThemeTitle;
	}

	public String getAppThemeIconPath() {
		return appThemeIconPath;
	}

	public void setAppThemeIconPath(String appThemeIconPath) {
		this.appThemeIconPath = appThemeIconPath;
	}

	public byte[] getAppThemeIcon() {
		return appThemeIcon;
	}

	public void setAppThemeIcon(byte[] appThemeIcon) {
		this.appThemeIcon = appThemeIcon;
	}

	public String getAppThemeOrder() {
		return appThemeOrder;
	}

	public void setAppThemeOrder(String appThemeOrder) {
		this.appThemeOrder = appThemeOrder;
	}
    
    
}
