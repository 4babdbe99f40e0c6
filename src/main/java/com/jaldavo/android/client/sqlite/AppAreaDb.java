/*
 * Reads app area records from the local SQLite database into value objects. select adds a fixed
 * column list and table pair in front of a caller-supplied condition, maps each row and adds a
 * distance from the current GPS position. searchSelect runs its own query for the current language
 * in a fixed code order. Both open a DAO per call, walk the cursor by column index and close the
 * cursor and DAO in finally.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.jaldavo.android.client.Utils.ConvertHexTo;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppAreaVo;
import com.jaldavo.android.client.vo.SearchAreaVo;

import java.util.ArrayList;

public class AppAreaDb {

	/**
	 * Ends at WHERE with no join condition, so the caller's text must supply both the AREA-MAP
	 * join and any filters; select reads columns 0 to 9 by these positions.
	 */
	private String Select = 
			"SELECT 										\n" +
			"		AREA.APP_AREA_ID, 						\n" +
			"		AREA.APP_AREA_CODE, 					\n" +
			"		AREA.LANG, 								\n" +
			"		AREA.APP_AREA_TITLE, 					\n" +
			"		AREA.APP_AREA_COMMENT, 					\n" +
			"		AREA.APP_AREA_ICON_PATH,				\n" +
			"		AREA.APP_AREA_ICON_DATA,				\n" +
			"		MAP.APP_AREA_NAME,						\n" +
			"		MAP.APP_AREA_X,							\n" +
			"		MAP.APP_AREA_Y  						\n" +
			"FROM											\n" +
			"		TBL_APP_AREA AREA,						\n" +
			"		TBL_APP_AREA_MAP MAP					\n" +
			"WHERE											\n" +
			"";
	
	public ArrayList<AppAreaVo> select (Context context, String query){
		ITSDataBaseDAO itsdbd = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		ArrayList<AppAreaVo> AreaList = new ArrayList<AppAreaVo>();
		
		Cursor c = null;

		try
		{
			DebugMgr.log_i("SQLITE", Select + query);
			
			// Any failure from here on is caught below and printed, so the caller gets the rows
			// mapped before the error, possibly an empty list.
			itsdbd.open();
			
			c = itsdbd.select(Select + query);
			c.moveToFirst();
			
			for (int i = 0; i < c.getCount(); i++) {

				AppAreaVo AreaVo = new AppAreaVo();
				
				AreaVo.setAreaId(			c.getString(0));
				AreaVo.setAreaCode(			c.getString(1));
				AreaVo.setLang(				c.getString(2));
				AreaVo.setAreaTitle(		c.getString(3));
				AreaVo.setAreaComment(		c.getString(4));
				AreaVo.setAreaIconPath(		c.getString(5));
				// Icon bytes are stored as hex text in column 6 and decoded here.
				AreaVo.setAreaIconData(ConvertHexTo.hexToByteArray(		c.getString(6)));
				
				AreaVo.setAreaName(			c.getString(7));
				AreaVo.setAreaY(			c.getString(8));
				AreaVo.setAreaX(			c.getString(9));
				// Distance uses the shared static GPSUtil position as it stands at read time, so
				// later movement of the device does not update it.
				AreaVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, AreaVo.getAreaX(), AreaVo.getAreaY()));
				
				AreaList.add(AreaVo);
				
				c.moveToNext();
			}

		}
		catch(Exception e){    
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
			// The cursor is closed before the DAO, even when open or select threw.
			itsdbd.close();
		}	

		return AreaList;
	}
	
	public ArrayList<SearchAreaVo> searchSelect (Context context){
		ITSDataBaseDAO itsdbd = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		ArrayList<SearchAreaVo> AreaList = new ArrayList<SearchAreaVo>();
		
		Cursor c = null;
		// Rows are limited to GlovalValue.COUNTRY_CODE, which is spliced into the SQL text. They
		// are ordered by a CASE that ranks the listed codes 1 to 10, so '09' sorts fourth, ahead
		// of '02'; an unlisted code yields NULL, which SQLite sorts first in ascending order.
		String query = 
		    "SELECT 							\n" +
			"		APP_AREA_ID,				\n" +
			"		LANG,						\n" +
			"		APP_AREA_CODE,				\n" +
			"		APP_AREA_TITLE,				\n" +
			"		APP_AREA_COMMENT,			\n" +
			"		APP_AREA_ICON_DATA,			\n" +
			"		''							\n" +
			"		,							\n" +
			"		''							\n" +
			"FROM								\n" +
			"		TBL_APP_AREA				\n" +
			"WHERE								\n" +
			"		LANG = '" + GlovalValue.COUNTRY_CODE + "'\n" +
			"		order by case when			\n" +
			"		app_area_code = '01' then 1	\n" +
			"		when app_area_code = '03'	\n" +
			"		then 2						\n" +
			"		when app_area_code = '04'	\n" +
			"		then 3						\n" +
			"		when app_area_code = '09'	\n" +
			"		then 4						\n" +
			"		when app_area_code = '02'	\n" +
			"		then 5						\n" +
			"		when app_area_code = '05'	\n" +
			"		then 6						\n" +
			"		when app_area_code = '07'	\n" +
			"		then 7						\n" +
			"		when app_area_code = '06'	\n" +
			"		then 8						\n" +
			"		when app_area_code = '08'	\n" +
			"		then 9						\n" +
			"		when app_area_code = '10'	\n" +
			"		then 10						\n" +
			"end								\n";
			
		try
		{
			DebugMgr.log_i("SQLITE", query);
			
			itsdbd.open();
			c = itsdbd.select(query);
			c.moveToFirst();
			
			for (int i = 0; i < c.getCount(); i++) {

				SearchAreaVo AreaVo = new SearchAreaVo();
				
				AreaVo.setAreaId(			c.getString(0));
				AreaVo.setLang(				c.getString(1));
				AreaVo.setAreaCode(			c.getString(2));
				AreaVo.setAreaTitle(		c.getString(3));
				AreaVo.setAreaComment(		c.getString(4));
				// Only columns 0 to 5 are read; the two empty literal columns are ignored.
				AreaVo.setAreaIconData(ConvertHexTo.hexToByteArray(		c.getString(5)));
				
				
				AreaList.add(AreaVo);
				
				c.moveToNext();
			}

		}
		catch(Exception e){    
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			itsdbd.close();
		}	

		return AreaList;
	}
}
