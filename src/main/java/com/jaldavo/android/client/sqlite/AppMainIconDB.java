/*
 * Reads the top-level active themes for the app's current language from TBL_APP_THEME and returns
 * them as AppMainIconVo objects, sorted by APP_THEME_ORDER. Each call opens and closes its own
 * DAO.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jaldavo.android.client.Utils.ConvertHexTo;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppMainIconVo;

import java.util.ArrayList;

public class AppMainIconDB {
	
	/**
	 * Only themes with depth 1 and state '1' are returned. An empty cursor has a count of 0, so
	 * the list comes back empty.
	 */
	public ArrayList<AppMainIconVo> select(Context context){


		StringBuffer sql= new StringBuffer();
		sql.append("SELECT										          	\n ");
		sql.append("		APP_THEME_ID,				        		\n ");
		sql.append("		LANG,								        \n ");
		sql.append("		APP_THEME_TITLE,					        \n ");
		sql.append("		APP_THEME_ICON_PATH,				        \n ");
		sql.append("		APP_THEME_ICON,						        \n ");
		sql.append("		APP_THEME_ORDER						        \n ");
		sql.append("FROM										        \n ");
		sql.append("		TBL_APP_THEME						        \n ");
		sql.append("WHERE 											    \n ");
		sql.append("		LANG = "+DatabaseUtils.sqlEscapeString(GlovalValue.COUNTRY_CODE)+" 	\n ");
		sql.append("		AND APP_THEME_STATE='1'				        \n ");
		sql.append("		AND APP_THEME_DEPTH=1				        \n ");
		sql.append("		ORDER BY APP_THEME_ORDER  				    \n ");
		
		DebugMgr.log_i("SQLITE",sql.toString());
		ArrayList<AppMainIconVo> AreaList = new ArrayList<AppMainIconVo>();
		ITSDataBaseDAO dao= new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(sql.toString());
		data.moveToFirst();
		for (int idx=0;idx<data.getCount();idx++){
			AppMainIconVo AreaVo= new AppMainIconVo();
			AreaVo.setAppThemeId(data.getString(0));
			AreaVo.setLang(data.getString(1));
			AreaVo.setAppThemeTitle(data.getString(2));
			AreaVo.setAppThemeIconPath(data.getString(3));
			// The icon column is read as a hex string and converted to a byte array by
			// ConvertHexTo before it is stored.
			AreaVo.setAppThemeIcon(ConvertHexTo.hexToByteArray(data.getString(4)));
			AreaVo.setAppThemeOrder(data.getString(5));
			AreaList.add(AreaVo);
			data.moveToNext();
		}
		data.close();		
		dao.close();		
		return AreaList;
	}
}
