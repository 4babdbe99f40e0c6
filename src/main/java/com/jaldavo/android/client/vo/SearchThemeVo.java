/*
 * A holder for three theme strings (id, title and group id) with pass-through accessors. Each
 * field is null until set, and nothing is parsed or validated.
 */
package com.jaldavo.android.client.vo;

public class SearchThemeVo {
		   //테마 리스트 정보 병렬 구조	
	    private String AppThemeId = null;  
	    private String AppThemeTitle = null;  
	    private String AppThemeGroupId = null; 
		public String getAppThemeId() {
			return AppThemeId;
		}
		
		public void setAppThemeId(String appThemeId) {
			AppThemeId = appThemeId;
		}
		
		public String getAppThemeTitle() {
			return AppThemeTitle;
		}
		
		public void setAppThemeTitle(String appThemeTitle) {
			AppThemeTitle = appThemeTitle;
		}
		
		public String getAppThemeGroupId() {
			return AppThemeGroupId;
		}
		
		public void setAppThemeGroupId(String appThemeGroupId) {
			AppThemeGroupId = appThemeGroupId;
		}
		

}
