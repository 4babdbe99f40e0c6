/*
 * A holder for one theme entry shown as a main icon: id, language, title, icon path, raw icon
 * bytes and order. All fields start as null and pass through their getters and setters unchanged.
 */
package com.jaldavo.android.client.vo;

public class AppMainIconVo {
    //테마 리스트 정보 병렬 구조	
    private String appThemeId = null;  
	private String lang = null;  
	private String appThemeTitle = null;  
	private String appThemeIconPath = null;
	/**
	 * The setter stores the array reference as given and the getter returns the same reference, so
	 * the bytes are shared with the caller.
	 */
	private byte[] appThemeIcon = null;
	/**
	 * The order is kept as a String and never parsed here. Comparing two values as text puts "10"
	 * before "9".
	 */
	private String appThemeOrder = null; 
	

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


		/**
		 * Does nothing, so every field stays null until its setter is called.
		 */
		public AppMainIconVo() {
	    
	    }
}
