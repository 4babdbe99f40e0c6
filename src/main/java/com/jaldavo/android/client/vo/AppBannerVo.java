/*
 * A holder for one banner entry: id, language, type, text, image, URL and state, all strings that
 * start as null. Each getter returns exactly what its setter last stored. Nothing is converted,
 * checked or defaulted, so callers must handle null for any field that was never set.
 */
package com.jaldavo.android.client.vo;

public class AppBannerVo {

	private String appBannerId = null;
    private String lang = null;
    private String appBannerType= null;
    private String appBannerText=null;
    private String appBannerImg=null;
    private String appBannerUrl=null;
    /**
     * Kept as free text. This class checks no set of allowed states, and any interpretation
     * happens wherever the value is read.
     */
    private String appBannerState=null;
	public String getAppBannerId() {
		return appBannerId;
	}
	public void setAppBannerId(String appBannerId) {
		this.appBannerId = appBannerId;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getAppBannerType() {
		return appBannerType;
	}
	public void setAppBannerType(String appBannerType) {
		this.appBannerType = appBannerType;
	}
	public String getAppBannerText() {
		return appBannerText;
	}
	public void setAppBannerText(String appBannerText) {
		this.appBannerText = appBannerText;
	}
	public String getAppBannerImg() {
		return appBannerImg;
	}
	public void setAppBannerImg(String appBannerImg) {
		this.appBannerImg = appBannerImg;
	}
	public String getAppBannerUrl() {
		return appBannerUrl;
	}
	public void setAppBannerUrl(String appBannerUrl) {
		this.appBannerUrl = appBannerUrl;
	}
	public String getAppBannerState() {
		return appBannerState;
	}
	public void setAppBannerState(String appBannerState) {
		this.appBannerState = appBannerState;
	}
	
    
}
