package com.jaldavo.android.client.vo;

import java.util.ArrayList;

/**
 * Detail of one content item. The string fields default to "" rather than null, so getters return
 * empty text until set. Only appContImgPath is a list, which collects every image path.
 */
public class PoiDetailVo {
	// 컨텐츠 상세 정보 병렬 구조	
	private String appContId = "";
	// 태그 이름 : <appContId></appContId>
	// 태그 설명 : 컨텐츠 관리코드
	private String lang = "";
	// 태그 이름 : <lang></lang>
	// 태그 설명 :  한국어 : ko, 한자 : cn, 일본어 : jp, 한문 : tw
	private String appContImgId = "";
	// 태그 이름 : <appContImgId>
	// 태그 설명 : 이미지 관리 코드
	private ArrayList<String> appContImgPath = null;
	// 태그 이름 : <appContImgPath></appContImgPath>
	// 태그 설명 : 컨텐츠 이미지 주소
	
	private String appContTitle = "";
	// 태그 이름 : <appContTitle></appContTitle>
	// 태그 설명 : 컨텐츠명
	private String appContAddr1 = "";
	// 태그 이름 : <appContaddr1></appContaddr1>
	// 태그 설명 : 컨텐츠 주소1(동이름까지)
	private String appContAddr2 = "";
	// 태그 이름 : <appContAddr2></appContAddr2>
	// 태그 설명 : 컨텐츠 주소 2(상세주소)
	private String appContTel = "";
	// 태그 이름 : <appContTel></appContTel>
	// 태그 설명 : 컨텐츠 대표번호
	private String appContComment = "";
	// 태그 이름 : <appContComment></appContComment>
	// 태그 설명 : 컨텐츠 설명
	private String appContX = "";
	// 태그 이름 : <appContX></appContX>
	// 태그 설명 : 컨텐츠 x 좌표
	private String appContY = "";
	// 태그 이름 : <appContY></appContY>
	// 태그 설명 : 컨텐츠 y 좌표
	private String appContURL = "";
	// 태그 이름 : <appContURL></appContURL>
	// 태그 설명 : 컨텐츠 URL
	private String appContGrade = "";
	// 태그 이름 : <appContGrade></appContGrade>
	// 태그 설명 : 컨텐츠 좋아요 수
	private String appContSource = "";
	// 태그 이름 : <appContSource></appContSource>
	//태그 설명 : 컨텐츠 아이템 소스 코드
	private String appContKind = "";
	// 태그 이름 : <appContKind></appContKind>
	// 태그 설명 : 컨텐츠 아이템 종류 코드
	private String appContState = "";
	// 태그 이름 : <appContState></appContState>
	// 태그 설명 : 컨텐츠 상태 0 : 관리자 등록   1 : 사용자 등록 
	private String appContGroup = "";
	// 태그 이름 : <appContGroup></appContGroup>
	// 태그 설명 : 테마 번호
	private String appContDistance = "";
	// 태그 이름 : <appContDistance></appContDistance>
	// 태그 설명 : 거리
	private String appContType = "";
	// 태그 이름 : <appContType></appContType>
	// 태그 설명 : N 좌석알림 ,  Y 웨이터콜
	private String appSubway = "";
	/**
	 * Creates the list here so that setAppContImgPath(String) can append without a null check.
	 */
	public PoiDetailVo() {
		appContImgPath = new ArrayList<String>();
	}
	
	
	
	
	
	
	public String getAppContType() {
		return appContType;
	}

	public void setAppContType(String appContType) {
		this.appContType = appContType;
	}

	/**
	 * Distance is kept as text here, unlike the double in AppAreaListVo, so callers parse it
	 * themselves.
	 */
	public String getAppContDistance() {
		return appContDistance;
	}
	public void setAppContDistance(String appContDistance) {
		this.appContDistance = appContDistance;
	}
	/**
	 * Replaces the whole list with the given one, same reference. If null is passed, later appends
	 * through setAppContImgPath(String) throw NullPointerException.
	 */
	public void setAppContImgPath(ArrayList<String> appContImgPath) {
		this.appContImgPath = appContImgPath;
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
	public String getAppContImgId() {
		return appContImgId;
	}
	public void setAppContImgId(String appContImgId) {
		this.appContImgId = appContImgId;
	}
	/**
	 * Returns the live list, not a copy; callers that add or remove entries change this object.
	 */
	public ArrayList<String> getAppContImgPath() {
		return appContImgPath;
	}
	/**
	 * Despite its name, this appends one path rather than replacing the list. Calling it twice
	 * with the same path leaves two entries, since duplicates are kept.
	 */
	public void setAppContImgPath(String appContImgPath) {
		this.appContImgPath.add(appContImgPath);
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
	public void setAppContAddr2(String appContAddr2) {
		this.appContAddr2 = appContAddr2;
	}
	public String getAppContTel() {
		return appContTel;
	}
	public void setAppContTel(String appContTel) {
		this.appContTel = appContTel;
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
	public void setAppContX(String appContX) {
		this.appContX = appContX;
	}
	public String getAppContY() {
		return appContY;
	}
	public void setAppContY(String appContY) {
		this.appContY = appContY;
	}
	public String getAppContURL() {
		return appContURL;
	}
	public void setAppContURL(String appContURL) {
		this.appContURL = appContURL;
	}
	public String getAppContGrade() {
		return appContGrade;
	}
	public void setAppContGrade(String appContGrade) {
		this.appContGrade = appContGrade;
	}
	public String getAppContSource() {
		return appContSource;
	}
	public void setAppContSource(String appContSource) {
		this.appContSource = appContSource;
	}
	public String getAppContKind() {
		return appContKind;
	}
	public void setAppContKind(String appContKind) {
		this.appContKind = appContKind;
	}
	public String getAppContState() {
		return appContState;
	}
	public void setAppContState(String appContState) {
		this.appContState = appContState;
	}
	public String getAppContGroup() {
		return appContGroup;
	}
	public void setAppContGroup(String appContGroup) {
		this.appContGroup = appContGroup;
	}
	public String getAppSubway() {
		return appSubway;
	}
	public void setAppSubway(String appSubway) {
		this.appSubway = appSubway;
	}

}
