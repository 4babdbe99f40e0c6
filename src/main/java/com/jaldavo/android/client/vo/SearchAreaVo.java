/*
 * A holder for one area search result: id, language, code, title and comment strings, plus raw
 * icon bytes. Unlike AppAreaVo, getAreaId returns the stored string as it is, so reading an unset
 * or non-numeric id gives null or that text and never throws.
 */
package com.jaldavo.android.client.vo;

public class SearchAreaVo {
	   //지역 리스트 정보 병렬 구조	
    private String AreaId = null;  
	private String Lang = null;  
	private String AreaCode = null;  
	private String AreaTitle = null;  
	private String AreaComment = null;
	/**
	 * The array reference is stored and returned unchanged, so caller and object share the same
	 * bytes.
	 */
	private byte[] AreaIconData = null; 
	 
	public String getAreaId() {
		return AreaId;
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
	public byte[] getAreaIconData() {
		return AreaIconData;
	}
	public void setAreaIconData(byte[] areaIconData) {
		AreaIconData = areaIconData;
	}
	
}
