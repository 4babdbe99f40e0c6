/*
 * Searches content items by theme, optionally narrowed by area and grade, and returns them as
 * AppAreaListVo rows with a distance from GPSUtil's current position. The fixed Select joins theme
 * map, theme, content, content-area, area map and first image. select() appends a WHERE clause
 * built piece by piece, collects its bind values in the same order, then maps each cursor row by
 * column index. The database context comes from the application singleton, not from the caller.
 */
package com.jaldavo.android.client.sqlite;

import android.database.Cursor;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class SearchResultDb {
	/**
	 * Every join is inner, so an item missing a content-area row, an area-map row or an image with
	 * id 1 never appears, even when AreaId is "0".
	 */
	private String Select = "select\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ta.app_cont_id,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ta.lang,\t\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_type,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_title,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_addr1,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_addr2,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_tel,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_comment,\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_x,\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_y,\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_url,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_grade,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_img_path,\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ty.app_theme_title,\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ty.app_theme_id,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ty.app_theme_order,\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\tapp_cont_group,\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ty.APP_THEME_TOP_ID \t\t\t\t\t\t\t\t\t\t"+"\n"+
	
	"from\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
	"\t\ttbl_app_cont_theme_map z\t\t\t\t\t\t\t"+"\n"+
	"\t\t\tinner join tbl_app_theme y\t\t\t\t\t\t"+"\n"+
	"\t\t\ton z.app_theme_id=y.app_theme_id\t\t\t\t"+"\n"+
	"\t\t\tand z.lang=y.lang\t\t\t\t\t\t\t\t"+"\n"+
	
	"\t\tinner join TBL_APP_CONT a\t\t\t\t\t\t\t"+"\n"+
	"\t\t\ton z.app_cont_id = a.app_cont_id\t\t\t\t"+"\n"+
	"\t\t\tand z.lang = a.lang\t\t\t\t\t\t\t\t"+"\n"+
	
	"\t\tinner join TBL_APP_CONT_AREA ca\t\t\t\t\t\t"+"\n"+ 
	"\t\t\ton a.app_cont_id = ca.app_cont_id\t\t\t\t"+"\n"+
	"\t\t\tand a.lang = ca.lang\t\t\t\t\t\t\t"+"\n"+
	
	"\t\tinner join TBL_APP_AREA_MAP cb\t\t\t\t\t\t"+"\n"+
	"\t\t\ton ca.app_area_code = cb.app_area_code\t\t\t"+"\n"+
	
	"\t\tinner join tbl_app_cont_img b\t\t\t\t\t\t"+"\n"+
	"\t\t\ton a.app_cont_id = b.app_cont_id\t\t\t\t"+"\n"+
	"\t\t\tand b.app_cont_img_id=1\t\t\t\t\t\t\t"+"\n";

	/**
	 * subSelect chooses between matching the theme itself and matching its top-level theme;
	 * ordertitle chooses ordering by title or by id. AreaId and grade equal to "0" mean no filter,
	 * and neither may be null because equals is called on them.
	 */
	public ArrayList<AppAreaListVo> select(String AreaId, String ThemeId, String grade,boolean subSelect , boolean ordertitle)
	{
		
		StringBuffer Where = new StringBuffer();
		ArrayList<String> args = new ArrayList<String>();
			Where.append("where\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
			if( subSelect )
			{
				Where.append("\t\ty.app_theme_id = ? \t\t"+"\n");
			}
			else
			{
				Where.append("\t\ty.app_theme_top_id = ? \t"+"\n");
			}
			// args must grow in the same order as the placeholders. Example: AreaId "12" and grade
			// "0" give theme = ?, cb.app_area_id = ? and z.lang = ?, bound to [ThemeId, "12",
			// language].
			args.add(ThemeId);
			
			if (!AreaId.equals("0"))
			{
				Where.append("\t\tand cb.app_area_id = ?\t\t"+"\n");
				args.add(AreaId);
			}
		
			if (!grade.equals("0"))
			{
				Where.append("\t\tand a.app_cont_grade =?\t\t"+"\n");
				args.add(grade);
			}
				
			Where.append("\t\tand z.lang=? \t\t\t"+"\n");
			// The language value comes from the global country code, not from a parameter.
			args.add(String.valueOf(GlovalValue.COUNTRY_CODE));
			Where.append("\t\tand a.app_cont_state=6  \t\t\t\t\t"+"\n");
			Where.append("\t\tand z.app_theme_id <> 1002 \t\t\t\t\t"+"\n");
			Where.append("\t\tand y.APP_THEME_STATE=1 \t\t\t\t\t"+"\n");

			// Grouping by content id folds the duplicate rows produced when one item maps to
			// several themes or areas; SQLite then takes the non-aggregated theme columns from one
			// arbitrary row of each group.
			Where.append("\t\tgroup by a.app_cont_id  \t\t\t\t\t"+"\n");
			if ( ordertitle	)
			{
				Where.append("\torder by  a.app_cont_title \t\t\t\t\t"+"\n");
			}
			else 
			{
				Where.append("\torder by  a.app_cont_id \t\t\t\t\t"+"\n");
			}

		DebugMgr.log_i("SQLITE", this.Select+Where);

		ArrayList<AppAreaListVo> AreaList = new ArrayList<AppAreaListVo>();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		dao.open();
		Cursor data = dao.select(this.Select + Where, args.toArray(new String[args.size()]));
		data.moveToFirst();

		for (int i = 0; i < data.getCount(); i++) {
			AppAreaListVo AreaListVo = new AppAreaListVo();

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
			AreaListVo.setAppThemeTopId(data.getString(17));
			// Unlike PoiDetailDb, no zero-coordinate test is made here, so every row gets a
			// numeric distance computed from the VO's parsed coordinates.
			AreaListVo.setAreaDistance(GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, AreaListVo.getDoubleAppContX(), AreaListVo.getDoubleAppContY()));

			AreaList.add(AreaListVo);

			data.moveToNext();
		}

		data.close();
		dao.close();

		return AreaList;
	}
}
