/*
 * Reads theme rows and searchable content from the local SQLite database through ITSDataBaseDAO
 * and turns each cursor row into a value object. Every public method follows the same path: build
 * the SQL text, log it, open a fresh DAO, walk the cursor from the first row for getCount() steps,
 * close the cursor before the DAO, and return the list. Language codes and search text go straight
 * into quoted SQL literals, so they have their quotes doubled first. themeLeftData gives the
 * top-level themes, themeRightData the children of one of them, select a flattened list with a
 * group id, and selectSearch content found by title.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppAreaListVo;
import com.jaldavo.android.client.vo.SearchThemeVo;

import java.util.ArrayList;

public class SearchThemeDb {
	
	/**
	 * Shared column list for select. The third column is the row's group id: its top id, or its
	 * own id when the top id is 0. So a root row with id 2500 and a child whose top id is 2500
	 * both report 2500. The string ends without a WHERE so that a clause can be appended.
	 */
	private String Select = " select                                                                 "
		+ "\n" + "        app_theme_id,                                                   "
		+ "\n" + "        app_theme_title,                                                "
		+ "\n" + "        case when app_theme_top_id = 0                                  "
		+ "\n" + "             then app_theme_id                                          "
		+ "\n" + "        else app_theme_top_id                                           "
		+ "\n" + "        end                                                             "
		+ "\n" + " from                                                                   "
		+ "\n" + "      tbl_app_theme                                                     "
		+ "\n";
	
	public SearchThemeDb(){
	}
	
	/**
	 * Doubles each single quote so the value cannot end the literal it is placed in, e.g. it's
	 * becomes it''s. Null comes back as null, which concatenation writes as the text null.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the four fixed top-level themes for one language, in the rank order set by the ORDER
	 * BY below rather than by id.
	 */
	public ArrayList<SearchThemeVo> themeLeftData(String LanguageCode) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT                                                  "+"\n");
		sql.append("    APP_THEME_ID,                                        "+"\n");
		sql.append("    APP_THEME_TITLE                                      "+"\n");
		sql.append(" FROM TBL_APP_THEME                                      "+"\n");
		sql.append("  WHERE APP_THEME_ID IN  (2500, 2600, 2800, 2700)  "+"\n");
		sql.append("    AND LANG = '"+ escapeQuotes(LanguageCode) + "'                        "+"\n");
		// The CASE maps each listed id to a rank and everything else to 6, with the id as
		// tie-breaker, so 2800 sorts before 2700 even though its id is larger.
		sql.append("order by                                                 "+"\n");
		sql.append("      case                                               "+"\n");
		sql.append("           when app_theme_id = 2500 then 1               "+"\n");
		sql.append("           when app_theme_id = 2600 then 2               "+"\n");
		sql.append("           when app_theme_id = 2800 then 3               "+"\n");
		sql.append("           when app_theme_id = 2700 then 4               "+"\n");
		sql.append("           when app_theme_id = 2300 then 5               "+"\n");
		sql.append("           else 6 end,app_theme_id                       "+"\n");
		
		DebugMgr.log_i("SQLITE", sql.toString());
		ArrayList<SearchThemeVo> ThemeList = new ArrayList<SearchThemeVo>();
		ITSDataBaseDAO dao = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		dao.open();
		Cursor data = dao.select(sql.toString());
		// On an empty result moveToFirst fails and getCount() is 0, so the loop is skipped and an
		// empty list is returned.
		data.moveToFirst();

		for (int idx = 0; idx < data.getCount(); idx++) {
			SearchThemeVo ThemeVo = new SearchThemeVo();
			
			ThemeVo.setAppThemeId(data.getString(0));
			ThemeVo.setAppThemeTitle(data.getString(1));
			ThemeList.add(ThemeVo);
			data.moveToNext();
		}
		
		// The cursor is closed before the DAO that produced it, and only after every row has been
		// copied into a value object.
		data.close();
		dao.close();
		return ThemeList;
	}
	
	/**
	 * Returns the child themes whose top id equals topId in the given language, leaving out rows
	 * in state 9; topId is compared as a quoted string. There is no ORDER BY, so row order is
	 * whatever SQLite yields.
	 */
	public ArrayList<SearchThemeVo> themeRightData(String topId, String LanguageCode) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT                           "+"\n");
		sql.append("    APP_THEME_ID,                 "+"\n");
		sql.append("    APP_THEME_TITLE               "+"\n");
		sql.append(" FROM TBL_APP_THEME               "+"\n");
		sql.append("  WHERE APP_THEME_TOP_ID = '"+escapeQuotes(topId)+"' "+"\n");
		sql.append("    AND LANG = '"+ escapeQuotes(LanguageCode) + "'"+"\n");
		sql.append("    AND APP_THEME_STATE <> '9'    "+"\n");
		DebugMgr.log_i("SQLITE", sql.toString());

		ITSDataBaseDAO dao = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		ArrayList<SearchThemeVo> ThemeList = new ArrayList<SearchThemeVo>();
		dao.open();
		Cursor data = dao.select(sql.toString());
		data.moveToFirst();

		for (int idx = 0; idx < data.getCount(); idx++) {
			SearchThemeVo themeVo = new SearchThemeVo();
			
			themeVo.setAppThemeId(data.getString(0));
			themeVo.setAppThemeTitle(data.getString(1));
			ThemeList.add(themeVo);
			data.moveToNext();
		}
		
		data.close();
		dao.close();
		return ThemeList;
	}
	
	/**
	 * Unlike the other methods, this one uses the caller's Context for the DAO, and it also fills
	 * the group id from the third column of Select.
	 */
	public ArrayList<SearchThemeVo> select(Context context, String LanguageCode){
			
		// Excludes the listed ids both as themes and as parents and keeps only state 1 in the
		// given language. The ordering gives each parent and its children one shared rank: a row
		// with id 2600 and one with top id 2600 both get 2, then rows sort by id within that rank.
		String where = " where                                                                  "
			+ "\n" + "       app_theme_id not in (0,2100,2200,2400,3000,3100,3200,3300)       "
			+ "\n" + " and app_theme_top_id not in (2100,2200,2400,3000,3100,3200,3300)       "
			+ "\n" + " and app_theme_state = 1                                                "
			+ "\n" + " and lang = '"+escapeQuotes(LanguageCode)+"'                                          "
			+ "\n" + " order by                                                               "
			+ "\n" + "       case                                                             "
			+ "\n" + "            when app_theme_top_id = 2500 or app_theme_id = 2500 then 1  "
			+ "\n" + "            when app_theme_top_id = 2600 or app_theme_id = 2600 then 2  "
			+ "\n" + "            when app_theme_top_id = 2800 or app_theme_id = 2800 then 3  "
			+ "\n" + "            when app_theme_top_id = 2700 or app_theme_id = 2700 then 4  "
			+ "\n" + "            when app_theme_top_id = 2300 or app_theme_id = 2300 then 5  "
			+ "\n" + "            else 6 end,app_theme_id                                     "
			+ "\n";
		
		DebugMgr.log_i("SQLITE", Select+where);

		ArrayList<SearchThemeVo> ThemeList = new ArrayList<SearchThemeVo>();
		ITSDataBaseDAO dao = new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(Select+where);
		data.moveToFirst();

		for (int idx = 0; idx < data.getCount(); idx++) {
			SearchThemeVo ThemeVo = new SearchThemeVo();
			
			ThemeVo.setAppThemeId(data.getString(0));
			ThemeVo.setAppThemeTitle(data.getString(1));
			// Column 2 is the CASE result from Select, so a root row is grouped under its own id.
			ThemeVo.setAppThemeGroupId(data.getString(2));
			ThemeList.add(ThemeVo);
			data.moveToNext();
		}
		
		data.close();
		dao.close();
		return ThemeList;
	}

	/**
	 * Finds active content whose title contains the search text, together with its first image and
	 * a theme, and attaches the distance from the last known position.
	 */
	public ArrayList<AppAreaListVo> selectSearch(String title){
		
		// quotes in the search text are doubled so they stay inside the SQL literal
		String escapedTitle = title == null ? null : title.replace("'", "''");
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT                                             \n");
		sql.append(" C.APP_CONT_ID,                                    \n");	//0
		sql.append(" C.LANG,                                           \n");	//1
		sql.append(" C.APP_CONT_TYPE,                                  \n");	//2
		sql.append(" C.APP_CONT_TITLE,                                 \n");	//3
		sql.append(" C.APP_CONT_ADDR1,                                 \n");	//4
		sql.append(" C.APP_CONT_ADDR2,                                 \n");	//5
		sql.append(" C.APP_CONT_TEL,                                   \n");	//6
		sql.append(" C.APP_CONT_COMMENT,                               \n");	//7
		sql.append(" C.APP_CONT_X,                                     \n");	//8
		sql.append(" C.APP_CONT_Y,                                     \n");	//9
		sql.append(" C.APP_CONT_URL,                                   \n");	//10
		sql.append(" C.APP_CONT_GRADE,                                 \n");	//11
		sql.append(" I.APP_CONT_IMG_PATH,                              \n");	//12
		sql.append(" T.APP_THEME_TITLE,                                \n");	//13
		sql.append(" T.APP_THEME_ID,                                   \n");	//14
		sql.append(" T.APP_THEME_ORDER,                                \n");	//15
		sql.append(" C.APP_CONT_GROUP,                                 \n"); 	//16
		sql.append(" T.APP_THEME_TOP_ID\t\t\t                   \n");	//17
		sql.append("                                                   \n");
		sql.append(" FROM TBL_APP_CONT C,                              \n");
		sql.append("      TBL_APP_CONT_IMG I,                          \n");
		// The subquery pairs each theme with the content mapped to it, in the language held by
		// GlovalValue.COUNTRY_CODE rather than a parameter, and drops themes 0, 1001 and 1002.
		sql.append("      (                                            \n");
		sql.append("       SELECT                                      \n");
		sql.append("        T.APP_THEME_ID,                            \n");
		sql.append("        T.LANG,                                    \n");
		sql.append("        T.APP_THEME_TITLE,                         \n");
		sql.append("        T.APP_THEME_ICON_PATH,                     \n");
		sql.append("        T.APP_THEME_ICON,                          \n");
		sql.append("        T.APP_THEME_DEPTH,                         \n");
		sql.append("        T.APP_THEME_PARENT_ID,                     \n");
		sql.append("        T.APP_THEME_STATE,                         \n");
		sql.append("        T.INPUT_DATE,                              \n");
		sql.append("        T.EDIT_DATE,                               \n");
		sql.append("        T.APP_THEME_ORDER,                         \n");
		sql.append("        T.APP_THEME_TOP_ID,                        \n");
		sql.append("        M.APP_CONT_ID                              \n");
		sql.append("                                                   \n");
		sql.append("        FROM                                       \n");
		sql.append("         TBL_APP_THEME T,                          \n");
		sql.append("         TBL_APP_CONT_THEME_MAP M                  \n");	
		sql.append("        WHERE T.APP_THEME_ID = M.APP_THEME_ID      \n");
		sql.append("          AND T.LANG = M.LANG                      \n");
		sql.append("          AND T.APP_THEME_ID NOT IN ('1001','1002')\n");
		sql.append("          AND T.APP_THEME_ID <> '0'                \n");
		sql.append("          AND T.LANG = '"+GlovalValue.COUNTRY_CODE+"' \n");
		sql.append("       ) T                                         \n");
		sql.append(" WHERE T.APP_CONT_ID = C.APP_CONT_ID               \n");
		sql.append("   AND T.LANG = C.LANG                             \n");
		// Only content that has an image row with id 1, state 6, a non-null group and a positive
		// id is kept.
		sql.append("   AND C.APP_CONT_ID = I.APP_CONT_ID               \n");
		sql.append("   AND C.APP_CONT_GROUP NOT NULL                   \n");
		sql.append("   AND C.APP_CONT_ID > 0                           \n");
		sql.append("   AND C.APP_CONT_STATE = '6'                      \n");
		sql.append("   AND I.APP_CONT_IMG_ID = '1'                     \n");
		// Wrapping the text in % matches it anywhere in the title, so Park matches City Park Hall;
		// an empty string matches every title.
		sql.append("   AND C.APP_CONT_TITLE LIKE '%"+escapedTitle+"%'     \n");
		// A content item mapped to several themes yields several joined rows. Grouping by content
		// id returns one row per item, and SQLite takes the theme columns from one of those rows.
		sql.append("   GROUP BY C.APP_CONT_ID                          \n");
		sql.append("   ORDER BY C.APP_CONT_TITLE                       \n");
		
		DebugMgr.log_d("search", sql.toString());
		ArrayList<AppAreaListVo> dataList = new ArrayList<AppAreaListVo>();
		
		ITSDataBaseDAO dao = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getBaseContext());
		dao.open();
		
		Cursor data = dao.select(sql.toString());
		data.moveToFirst();
		// Column positions follow the trailing numbers in the SELECT list above, so adding or
		// moving a column there means shifting these indices too. The distance uses the
		// coordinates already set on the value object, so it must come after those setters.
		for (int idx = 0; idx < data.getCount(); idx++) {
			AppAreaListVo AreaListVo = new AppAreaListVo();
			
			AreaListVo.setAppContId(data.getString(0));   					//app_cont_id
			AreaListVo.setLang(data.getString(1));    						//lang
			AreaListVo.setAppContType(data.getString(2)); 					//app_cont_type
			AreaListVo.setAppContTitle(data.getString(3));					//app_cont_title
			AreaListVo.setAppContAddr1(data.getString(4));					//app_cont_addr1
			AreaListVo.setAppContAddr2(data.getString(5));					//APP_CONT_ADDR2
			AreaListVo.setAppContTel(data.getString(6));					//APP_CONT_TEL
			AreaListVo.setAppContComment(data.getString(7));				//APP_CONT_COMMENT
			AreaListVo.setAppContY(data.getString(8));  					//APP_CONT_X
			AreaListVo.setAppContX(data.getString(9));  					//APP_CONT_Y
			AreaListVo.setAppContUrl(data.getString(10)); 					//APP_CONT_URL
			AreaListVo.setAppContgrade(data.getString(11));					//APP_CONT_GRADE
			AreaListVo.setAppContImgPath(data.getString(12)); 				//APP_CONT_IMG_PATH
			AreaListVo.setAppThemeTitle(data.getString(13));				//APP_THEME_TITLE
			AreaListVo.setAppThemeId(data.getString(14)); 					//APP_THEME_ID
			AreaListVo.setAppThemeOrder(data.getString(15));				//APP_THEME_ORDER
			AreaListVo.setAppContGroup(data.getString(16));					//APP_CONT_GROUP
			AreaListVo.setAppThemeTopId(data.getString(17));				//APP_THEME_TOP_ID
			
			//거리 계산
			AreaListVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat,GPSUtil.current_lon,AreaListVo.getDoubleAppContX(),AreaListVo.getDoubleAppContY()));
			dataList.add(AreaListVo);
			data.moveToNext();
		}
		data.close();
		dao.close();

		return dataList;
	}
	        
}
