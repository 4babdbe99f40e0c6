/*
 * Builds SQLite queries over the content, theme, image and area tables and turns each result row
 * into an AppAreaListVo. Each of the three query methods concatenates a SQL string, escaping
 * caller values with DatabaseUtils.sqlEscapeString or quoteList. It then opens a new
 * ITSDataBaseDAO, walks the cursor once, and closes the cursor and the DAO before returning. Every
 * row also gets a distance from the static GPSUtil.current_lat and current_lon, so those should
 * hold the current position before a call. All three queries share the same first 17 columns in
 * the same order, and the mapping loops read them by index.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class AppAreaListDb {
	/**
	 * Shared SELECT and join clause for the area query; select(Context, ...) appends the WHERE
	 * part. It joins theme map to theme and to content on id and language, content to its area
	 * codes, and area codes to the area map, keeping only image id 1. Content with no image 1 row
	 * or no area row is therefore dropped. The 18 column positions listed here are the indices the
	 * area mapping loop reads.
	 */
	String Select= 	  									"select     \t\t\t\t\t\t\t\t\t\t\t\t\n"
								+"			a.app_cont_id, 						\n"
							  	+"			a.lang,								\n"
							  	+"			app_cont_type,						\n"
							  	+"			app_cont_title,						\n"
							  	+"			app_cont_addr1 ,					\n"
							  	+"			app_cont_addr2 ,					\n"
								+"			app_cont_tel,						\n"
							  	+"			app_cont_comment,					\n"
							  	+"			app_cont_x,							\n"
							  	+"			app_cont_y ,						\n"
							  	+"			app_cont_url,						\n"
							  	+"			app_cont_grade ,					\n"
							  	+"			app_cont_img_path,					\n"
							  	+"			y.app_theme_title,					\n"
							  	+"			y.app_theme_id,						\n"
							  	+"			y.app_theme_order,					\n"
							  	+"			app_cont_group, 					\n"
								+"			app_theme_top_id					\n"
							  	+"from       "
							  	+"tbl_app_cont_theme_map z \t\t\t\t\t\t\n"
				+"			inner join tbl_app_theme y 			\n"
				+"				on z.app_theme_id=y.app_theme_id 	\n"
				+"				and z.lang=y.lang 					\n"
							  	+"			inner join TBL_APP_CONT a			\n"
							  	+"				on z.app_cont_id = a.app_cont_id 	\n"
							  	+"				and z.lang = a.lang 				\n"
							  	+"			inner join TBL_APP_CONT_AREA ca 		\n"
							  	+"				on a.app_cont_id = ca.app_cont_id 	\n"
							  	+"				and a.lang = ca.lang				\n"
							  	+"			inner join TBL_APP_AREA_MAP cb 			\n"
							  	+"				on ca.app_area_code = cb.app_area_code 	\n"
							  	+"			inner join tbl_app_cont_img b  			\n"
							  	+"				on a.app_cont_id = b.app_cont_id	\n"
							  	+"				and b.app_cont_img_id=1 			\n";
	
	/**
	 * Lists active content (state 6) in Lang that belongs to the given area, filtered by theme top
	 * id. The context is used only to open the DAO.
	 */
	public ArrayList<AppAreaListVo> select(Context context, String AreaId, String Lang,String category ,boolean areaCodeOn){
		StringBuffer where = new StringBuffer();
		// areaCodeOn chooses whether AreaId is matched against cb.app_area_code or cb.app_area_id;
		// either way the value is escaped as a quoted literal.
		if(areaCodeOn) {
			where.append( "where		cb.app_area_code = "+ DatabaseUtils.sqlEscapeString(AreaId) +"					\n");

		} else {
			where.append( "where		cb.app_area_id = "+ DatabaseUtils.sqlEscapeString(AreaId) +"						\n");

		}
						where.append( "			and a.app_cont_id >0  								\n");
						where.append( "			and a.lang="+DatabaseUtils.sqlEscapeString(Lang)+"							\n");
						where.append( "			and a.app_cont_state=6 								\n");
						// A real category is a comma-separated list of top ids passed through
						// quoteList. Null, the empty string and "empty" all fall back to the fixed
						// list of seven top ids.
						if(category!=null && !"".equals(category) && !category.equals("empty") ) {
							where.append( "			and y.app_theme_top_id in ("+ quoteList(category) +")\n");
						} else {
							where.append( "			and y.app_theme_top_id in (2500, 2600, 2800, 2700, 3000, 2400, 3100)\n");
						}
						// For "empty" the default list above is still appended, and this second IN
						// over an empty list is never true in SQLite, so the query returns no
						// rows.
						if("empty".equals(category)) {
							where.append( "			and y.app_theme_top_id in ()\n");
						}

						where.append( "			and y.APP_THEME_STATE=1 							\n");
						where.append( "			and z.app_theme_id <> 1002  						\n");
						where.append( "			group by 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18	\n");
						where.append( "			order by app_cont_group, a.app_cont_title			\n");
						
		// The GROUP BY over all 18 output columns acts like DISTINCT, collapsing rows that the
		// area and image joins repeat. The full statement is logged before it runs.
		DebugMgr.log_i("SQLITE",Select+where);
		ArrayList<AppAreaListVo> AreaList = new ArrayList<AppAreaListVo>();
		
		// A new DAO is opened for each call and closed at the end, so no connection is kept
		// between calls.
		ITSDataBaseDAO dao= new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(Select+where);
		// On an empty result getCount is 0, so the loop body never runs and an empty list is
		// returned.
		data.moveToFirst();

		for (int idx=0;idx<data.getCount();idx++){
			AppAreaListVo AreaListVo= new AppAreaListVo();
			// Cursor indices follow the column order in Select; adding or moving a column there
			// means changing these indices to match.
			AreaListVo.setAppContId(data.getString(0));
			AreaListVo.setLang(data.getString(1));
			AreaListVo.setAppContType(data.getString(2));
			AreaListVo.setAppContTitle(data.getString(3));
			AreaListVo.setAppContAddr1(data.getString(4));
			AreaListVo.setAppContAddr2(data.getString(5));
			AreaListVo.setAppContTel(data.getString(6));
			AreaListVo.setAppContComment(data.getString(7));
			AreaListVo.setAppContY(data.getString(8));
			AreaListVo.setAppContX(data.getString(9));
			AreaListVo.setAppContUrl(data.getString(10));
			AreaListVo.setAppContgrade(data.getString(11));
			AreaListVo.setAppContImgPath(data.getString(12));
			AreaListVo.setAppThemeTitle(data.getString(13));
			AreaListVo.setAppThemeId(data.getString(14));
			AreaListVo.setAppThemeOrder(data.getString(15));
			AreaListVo.setAppContGroup(data.getString(16));
			// The distance uses the GPS fix held at the time of the call, not a stored value. It
			// reads the coordinates back from the object just filled, so it must stay after the X
			// and Y setters.
			AreaListVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, AreaListVo.getDoubleAppContX(), AreaListVo.getDoubleAppContY()));
			AreaListVo.setAppThemeTopId(data.getString(17));
			AreaList.add(AreaListVo);
			data.moveToNext();
		}
		// The cursor is closed before the DAO that produced it.
		data.close();		
		dao.close();

		return AreaList;
		
	}
	
	
	/**
	 * Lists active content in Lang whose theme top id is in category and whose coordinates fall in
	 * a small box around the current GPS position. The DAO is opened with the application context,
	 * so no Context argument is needed. When titleOrder is true, results are sorted by group, then
	 * title; otherwise the row order is whatever SQLite returns.
	 */
	public ArrayList<AppAreaListVo> select(String Lang, String category,boolean titleOrder){
		
		DebugMgr.log_d("이미지리스트","############################################### start");

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT                                                                                 \n");
		sql.append("	C.APP_CONT_ID,                                                                     \n");
		sql.append("	C.LANG,                                                                            \n");
		sql.append("	C.APP_CONT_TYPE,                                                                   \n");
		sql.append("	C.APP_CONT_TITLE,                                                                  \n");
		sql.append("	C.APP_CONT_ADDR1,                                                                  \n");
		sql.append("	C.APP_CONT_ADDR2,                                                                  \n");
		sql.append("	C.APP_CONT_TEL,                                                                    \n");
		sql.append("	C.APP_CONT_COMMENT,                                                                \n");
		sql.append("	C.APP_CONT_X,                                                                      \n");
		sql.append("	C.APP_CONT_Y,                                                                      \n");
		sql.append("	C.APP_CONT_URL,                                                                    \n");
		sql.append("	C.APP_CONT_GRADE,                                                                  \n");
		sql.append("	I.APP_CONT_IMG_PATH,                                                               \n");
		sql.append("	T.APP_THEME_TITLE,                                                                 \n");
		sql.append("	T.APP_THEME_ID,                                                                    \n");
		sql.append("	T.APP_THEME_ORDER,                                                                 \n");
		sql.append("	C.APP_CONT_GROUP,                                                                  \n");
		sql.append("	T.APP_THEME_TOP_ID                                                                 \n");
		sql.append("FROM                                                                                   \n");
		sql.append("	TBL_APP_CONT C,                                                                    \n");
		sql.append("	TBL_APP_CONT_IMG I,                                                                \n");
		sql.append("	(                                                                                  \n");
		sql.append("		SELECT                                                                         \n");
		sql.append("			T.APP_THEME_ID,                                                            \n");
		sql.append("			T.LANG,                                                                    \n");
		sql.append("			T.APP_THEME_TITLE,                                                         \n");
		sql.append("			T.APP_THEME_ICON_PATH,                                                     \n");
		sql.append("			T.APP_THEME_ICON,                                                          \n");
		sql.append("			T.APP_THEME_DEPTH,                                                         \n");
		sql.append("			T.APP_THEME_PARENT_ID,                                                     \n");
		sql.append("			T.APP_THEME_STATE,                                                         \n");
		sql.append("			T.INPUT_DATE,                                                              \n");
		sql.append("			T.EDIT_DATE,                                                               \n");
		sql.append("			T.APP_THEME_ORDER,                                                         \n");
		sql.append("			T.APP_THEME_TOP_ID,                                                        \n");
		sql.append("			M.APP_CONT_ID                                                              \n");
		sql.append("		FROM                                                                           \n");
		sql.append("			TBL_APP_THEME T,                                                           \n");
		sql.append("			TBL_APP_CONT_THEME_MAP M                                                   \n");
		sql.append("		WHERE T.APP_THEME_ID = M.APP_THEME_ID                                          \n");
		sql.append("			AND T.LANG = M.LANG                                                        \n");
		// A null category becomes IN (NULL), which matches no theme, so the list comes back empty.
		sql.append("			AND T.APP_THEME_TOP_ID IN ("+quoteList(category) +")                                       \n");
		sql.append("			AND T.LANG = "+ DatabaseUtils.sqlEscapeString(Lang) + "                                                        \n");
		sql.append("	) T                                                                                \n");
		sql.append("WHERE                                                                                  \n");
		sql.append("	T.APP_CONT_ID = C.APP_CONT_ID                                                      \n");
		// limit to contents within about 0.009 degrees of the current position
		sql.append("	AND (C.APP_CONT_Y < "+ (GPSUtil.current_lat + 0.009) +" and C.APP_CONT_Y > "+ (GPSUtil.current_lat - 0.009) +"\n");

		// The parenthesis opened on the latitude line closes here, grouping all four bounds. For
		// example, a current latitude of 37.5 keeps APP_CONT_Y strictly between about 37.491 and
		// 37.509.
		sql.append("	AND C.APP_CONT_X < "+ (GPSUtil.current_lon + 0.009)    +" and C.APP_CONT_X > "+ (GPSUtil.current_lon - 0.009) +")\n");
		sql.append("	AND T.LANG = C.LANG                                                                \n");
		sql.append("	AND C.APP_CONT_ID = I.APP_CONT_ID                                                  \n");
		sql.append("	AND C.APP_CONT_ID > 0                                                              \n");
		sql.append("	AND C.APP_CONT_STATE = '6'                                                         \n");
		sql.append("	AND I.APP_CONT_IMG_ID = '1'                                                        \n");
		if(titleOrder)
		sql.append("	ORDER BY C.APP_CONT_GROUP, C.APP_CONT_TITLE								\n");
		
		DebugMgr.log_i("SQLITE",sql.toString());
		ArrayList<AppAreaListVo> AreaList = new ArrayList<AppAreaListVo>();
		
		// The context comes from the application singleton rather than from the caller.
		ITSDataBaseDAO dao= new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		dao.open();
		Cursor data = dao.select(sql.toString());
		data.moveToFirst();
		DebugMgr.log_d("이미지리스트","############################################### end");

		DebugMgr.log_d("이미지리스트","############################################### start2");
		// Same index mapping as the area query, because this SELECT lists the same 18 columns in
		// the same order.
		for (int idx=0;idx<data.getCount();idx++){
			AppAreaListVo AreaListVo= new AppAreaListVo();
			AreaListVo.setAppContId(data.getString(0));
			AreaListVo.setLang(data.getString(1));
			AreaListVo.setAppContType(data.getString(2));
			AreaListVo.setAppContTitle(data.getString(3));
			AreaListVo.setAppContAddr1(data.getString(4));
			AreaListVo.setAppContAddr2(data.getString(5));
			AreaListVo.setAppContTel(data.getString(6));
			AreaListVo.setAppContComment(data.getString(7));
			AreaListVo.setAppContY(data.getString(8));
			AreaListVo.setAppContX(data.getString(9));
			AreaListVo.setAppContUrl(data.getString(10));
			AreaListVo.setAppContgrade(data.getString(11));
			AreaListVo.setAppContImgPath(data.getString(12));
			AreaListVo.setAppThemeTitle(data.getString(13));
			AreaListVo.setAppThemeId(data.getString(14));
			AreaListVo.setAppThemeOrder(data.getString(15));
			AreaListVo.setAppContGroup(data.getString(16));
			AreaListVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, AreaListVo.getDoubleAppContX(), AreaListVo.getDoubleAppContY()));
			AreaListVo.setAppThemeTopId(data.getString(17));
			AreaList.add(AreaListVo);
			data.moveToNext();
		}
		data.close();		
		dao.close();
		DebugMgr.log_d("이미지리스트","############################################### end2");
		return AreaList;
		
	}

	



	/**
	 * Lists active content for one or more theme ids in the app's current language
	 * (GlovalValue.COUNTRY_CODE), choosing columns and ordering by type. ORDER_SEOUL_BEST joins
	 * TBL_APP_THEME_POI_ORDER inside the subquery and exposes its APP_CONT_ORDER. ORDER_ORDER
	 * joins the same table in the outer query and sorts by it. ORDER_GRADE sorts by grade, highest
	 * first.
	 */
	public ArrayList<AppAreaListVo> imageList(String themeid , int type){

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT                                             \n");
		sql.append(" C.APP_CONT_ID,                                    \n");
		sql.append(" C.LANG,                                           \n");
		sql.append(" C.APP_CONT_TYPE,                                  \n");
		sql.append(" C.APP_CONT_TITLE,                                 \n");
		sql.append(" C.APP_CONT_ADDR1,                                 \n");
		sql.append(" C.APP_CONT_ADDR2,                                 \n");
		sql.append(" C.APP_CONT_TEL,                                   \n");
		sql.append(" C.APP_CONT_COMMENT,                               \n");
		sql.append(" C.APP_CONT_X,                                     \n");
		sql.append(" C.APP_CONT_Y,                                     \n");
		sql.append(" C.APP_CONT_URL,                                   \n");
		sql.append(" C.APP_CONT_GRADE,                                 \n");
		sql.append(" I.APP_CONT_IMG_PATH,                              \n");
		sql.append(" T.APP_THEME_TITLE,                                \n");
		sql.append(" T.APP_THEME_ID,                                   \n");
		sql.append(" T.APP_THEME_ORDER,                                \n");
		sql.append(" C.APP_CONT_GROUP,                                 \n");
		// T is the subquery alias here, so this reads the O.APP_CONT_ORDER that the subquery adds
		// to its own select list for the same type.
		if(type == GlovalValue.ORDER_SEOUL_BEST)
		sql.append(" T.APP_CONT_ORDER, 	                             \n");
		sql.append(" T.APP_THEME_TOP_ID                                \n");
	
		sql.append("                                      \t\t\t   \n");
		sql.append(" FROM TBL_APP_CONT C,                              \n");
		sql.append("      TBL_APP_CONT_IMG I,                          \n");
		// O is added to the outer FROM only for ORDER_ORDER; its join conditions follow the
		// subquery, and the ORDER BY uses its APP_CONT_ORDER.
		if(type == GlovalValue.ORDER_ORDER)
		sql.append("      TBL_APP_THEME_POI_ORDER O,                  \n");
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
		if(type == GlovalValue.ORDER_SEOUL_BEST)
		sql.append(" O.APP_CONT_ORDER,                             \n");
		sql.append("        M.APP_CONT_ID                              \n");
		sql.append("                                                   \n");
		sql.append("        FROM                                       \n");
		sql.append("         TBL_APP_THEME T,                          \n");
		if(type == GlovalValue.ORDER_SEOUL_BEST)
		sql.append(" TBL_APP_THEME_POI_ORDER O,                     \n");
		sql.append("         TBL_APP_CONT_THEME_MAP M                  \n");
		sql.append("        WHERE T.APP_THEME_ID = M.APP_THEME_ID      \n");
		sql.append("          AND T.LANG = M.LANG                      \n");
		// These three conditions tie each theme and content pair to its order row, so content
		// without an order row is left out for this type.
		if(type == GlovalValue.ORDER_SEOUL_BEST){
		sql.append(" 	AND T.APP_THEME_ID = O.THEME_ID            \n");
		sql.append(" 	AND T.LANG = O.LANG                        \n");
		sql.append(" 	AND M.APP_CONT_ID = O.APP_CONT_ID          \n");
		}
		sql.append("          AND T.APP_THEME_ID <> '1002'             \n");
		// themeid may hold several comma-separated ids. Themes 1002 and 0 are excluded even if
		// they are listed.
		sql.append("          AND T.APP_THEME_ID IN ("+ quoteList(themeid)+")      \n");
		sql.append("          AND T.APP_THEME_ID <> '0'\t\t\t       \n");
		sql.append("          AND T.LANG = "+DatabaseUtils.sqlEscapeString(GlovalValue.COUNTRY_CODE)+" \n");
		sql.append("       ) T                                         \n");
		sql.append(" WHERE T.APP_CONT_ID = C.APP_CONT_ID               \n");
		sql.append("   AND T.LANG = C.LANG                             \n");
		sql.append("   AND C.APP_CONT_ID = I.APP_CONT_ID               \n");
		// For ORDER_ORDER the order row must match theme, content and language, so only content
		// with an order entry is listed.
		if(type == GlovalValue.ORDER_ORDER){
		sql.append("   AND T.APP_THEME_ID = O.THEME_ID\t\t     \t   \n");
		sql.append("   AND C.APP_CONT_ID = O.APP_CONT_ID\t     \t   \n");
		sql.append("   AND C.LANG = O.LANG                  \t\t   \n");
		}
		sql.append("   AND C.APP_CONT_ID > 0                           \n");
		sql.append("   AND C.APP_CONT_STATE = '6'                      \n");
		sql.append("   AND I.APP_CONT_IMG_ID = '1'  \t\t\t       \n");

		// Types other than ORDER_GRADE and ORDER_ORDER, including ORDER_SEOUL_BEST, are sorted by
		// id when GlovalValue.seoul_pr_flag is set, and otherwise by group, then title.
		if(type == GlovalValue.ORDER_GRADE)
		sql.append(" ORDER BY C.APP_CONT_GRADE DESC\t\t\t\t   \n");
		else if(type == GlovalValue.ORDER_ORDER)
		sql.append(" ORDER BY O.APP_CONT_ORDER\t\t\t\t       \n");

		else if(GlovalValue.seoul_pr_flag)
		sql.append(" ORDER BY C.APP_CONT_ID\t\t\t\t\t       \n");		
		else 
		sql.append(" ORDER BY C.APP_CONT_GROUP, C.APP_CONT_TITLE   \n");
		DebugMgr.log_d("이미지리스트",sql.toString());
		ArrayList<AppAreaListVo> AreaList = new ArrayList<AppAreaListVo>();
		
		ITSDataBaseDAO dao= new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getBaseContext());
		dao.open();
		Cursor data = dao.select(sql.toString());
		data.moveToFirst();
		for (int idx=0;idx<data.getCount();idx++){
			AppAreaListVo AreaListVo= new AppAreaListVo();
			AreaListVo.setAppContId(data.getString(0));
			AreaListVo.setLang(data.getString(1));
			AreaListVo.setAppContType(data.getString(2));
			AreaListVo.setAppContTitle(data.getString(3));
			AreaListVo.setAppContAddr1(data.getString(4));
			AreaListVo.setAppContAddr2(data.getString(5));
			AreaListVo.setAppContTel(data.getString(6));
			AreaListVo.setAppContComment(data.getString(7));
			AreaListVo.setAppContY(data.getString(8));
			AreaListVo.setAppContX(data.getString(9));
			AreaListVo.setAppContUrl(data.getString(10));
			AreaListVo.setAppContgrade(data.getString(11));
			AreaListVo.setAppContImgPath(data.getString(12));
			AreaListVo.setAppThemeTitle(data.getString(13));
			AreaListVo.setAppThemeId(data.getString(14));
			AreaListVo.setAppThemeOrder(data.getString(15));
			AreaListVo.setAppContGroup(data.getString(16));
			// type 6 selects an extra APP_CONT_ORDER column before APP_THEME_TOP_ID
			if(type == GlovalValue.ORDER_SEOUL_BEST){
			AreaListVo.setAppContOrder(data.getString(17));
			AreaListVo.setAppThemeTopId(data.getString(18));
			}else
			AreaListVo.setAppThemeTopId(data.getString(17));
			// The distance is computed after both index branches, from the X and Y already set on
			// the object.
			AreaListVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, AreaListVo.getDoubleAppContX(), AreaListVo.getDoubleAppContY()));
			
			AreaList.add(AreaListVo);
			data.moveToNext();
		}
		data.close();		
		dao.close();
		return AreaList;
	}

	/**
	 * Turns a comma-separated string into escaped SQL string literals for an IN clause: "2500,
	 * 2600" becomes '2500', '2600'. Each piece is trimmed before escaping, so a blank piece
	 * becomes ''. A null input yields the bare word NULL, which makes IN (NULL) match nothing.
	 */
	private static String quoteList(String values) {
		if (values == null) {
			return "NULL";
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values.split(",")) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(DatabaseUtils.sqlEscapeString(value.trim()));
		}
		return sb.toString();
	}

}
