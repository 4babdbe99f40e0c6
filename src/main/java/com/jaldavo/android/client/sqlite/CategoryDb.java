/*
 * Reads theme (category) rows from the local SQLite database through ITSDataBaseDAO and turns them
 * into CategoryVo lists for display. Each of the three queries opens a DAO and runs a
 * parameterized query. It copies the cursor into a list headed by a synthetic "All" entry with id
 * "0", then closes the cursor and the database. The shared Select prefix ends in WHERE, so
 * appended conditions start without a leading AND, and every query pastes category_Not_code into a
 * NOT IN clause.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.jaldavo.android.client.Utils.ConvertHexTo;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.CategoryVo;

import java.util.ArrayList;

public class CategoryDb {

	// 목록에서 제외되는 카테고리(테마) 아이디
	String category_Not_code = "0, 3700, 3800, 2300, 2100, 2200, 2803, 3300, 3600";

	/**
	 * Column order here fixes the cursor indexes read by both select overloads: 0 id, 1 lang, 2
	 * title, 3 icon path, 4 icon, 5 parent id, 6 order. The text ends with WHERE, so whatever is
	 * appended must begin with a bare condition.
	 */
	private String Select = "SELECT \t\t\t\t\t\t\t\t\t" + "\n"
			+ "\t\tAPP_THEME_ID, \t\t\t\t\t\t" + "\n" 
			+ "\t\tLANG, \t\t\t\t\t\t\t\t" + "\n" 
			+ "\t\tAPP_THEME_TITLE, \t\t\t\t\t" + "\n" 
			+ "\t\tAPP_THEME_ICON_PATH, \t\t\t\t" + "\n" 
			+ "\t\tAPP_THEME_ICON, \t\t\t\t\t" + "\n" 
			+ "\t\tAPP_THEME_PARENT_ID,\t\t\t\t" + "\n" 
			+ "\t\tAPP_THEME_ORDER\t\t\t\t\t\t" + "\n" 
			+ "FROM\t\t\t\t\t\t\t\t\t\t" + "\n" 
			+ "\t\t TBL_APP_THEME\t\t\t\t\t\t" + "\n" 
			+ "WHERE\t\t\t\t\t\t\t\t\t\t" + "\n";

	/**
	 * Lists active child themes of parent_id in language lang. The CASE key pins known ids to
	 * fixed ranks, from 2500 at rank 2 to 3100 at rank 9, and gives every other id 11, so unmapped
	 * themes sort after the mapped ones and their order among themselves is left to SQLite. Only
	 * four columns are selected here, so the index reads below stop at 3.
	 */
	public ArrayList<CategoryVo> select_AreaList(Context context, String parent_id, String lang) {

		StringBuffer sql = new StringBuffer();
		sql.append("select app_theme_id,lang,app_theme_title, app_theme_order\t" + "\n");
		sql.append("       from tbl_app_theme                      \t\t\t" + "\n");
		sql.append("       where app_theme_parent_id = ?\t" + "\n");
		sql.append("       and lang = ?\t               " + "\n");
		// Because 0 is in category_Not_code, no database row can duplicate the synthetic "All"
		// entry whose id is "0".
		sql.append("       and app_theme_id NOT IN (" + this.category_Not_code + ")                " + "\n");
		sql.append("       and app_theme_state=1                   " + "\n");
		sql.append(" order by                                      " + "\n");
		sql.append("       case when app_theme_id = 2500 then 2    " + "\n");
		sql.append("            when app_theme_id = 2600 then 3    " + "\n");
		sql.append("            when app_theme_id = 2800 then 4    " + "\n");
		sql.append("            when app_theme_id = 2700 then 5    " + "\n");
		sql.append("            when app_theme_id = 3000 then 7    " + "\n");
		sql.append("            when app_theme_id = 2400 then 8    " + "\n");
		sql.append("            when app_theme_id = 3100 then 9    " + "\n");
		sql.append("       else 11 end                             " + "\n");

		DebugMgr.log_i("SQLITE", sql.toString());

		CategoryVo vo;
		ArrayList<CategoryVo> areaList = new ArrayList<CategoryVo>();
		ITSDataBaseDAO dao = new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(sql.toString(), new String[] { parent_id, lang });

		// The "All" entry goes first and carries only an id and a localized title; with an empty
		// result the method still returns this one element.
		CategoryVo vo2 = new CategoryVo();
		vo2.setAppThemeId("0");
		vo2.setAppThemeTitle(iTourSeoulApplication.sharedApplication().getApplicationContext().getString(R.string.All));
		areaList.add(vo2);

		data.moveToFirst();

		// Walking by getCount with moveToNext visits each row once; on an empty cursor the loop
		// body never runs, so the earlier moveToFirst has no effect.
		for (int i = 0; i < data.getCount(); i++) {
			vo = new CategoryVo();
			vo.setAppThemeId(data.getString(0));
			vo.setLang(data.getString(1));
			vo.setAppThemeTitle(data.getString(2));
			vo.setAppThemeOrder(data.getString(3));
			areaList.add(vo);

			data.moveToNext();
		}

		data.close();
		dao.close();

		return areaList;
	}

	/**
	 * Top-level themes only (APP_THEME_DEPTH = 1), sorted by the stored APP_THEME_ORDER value,
	 * with the single placeholder bound to Lang.
	 */
	public ArrayList<CategoryVo> select(Context context, String Lang) {
		String Where = "\t\tLANG = ?\t\t" + "\n"
				+ "\t\tAND APP_THEME_STATE = '1'\t" + "\n"
				+ "\t\tAND APP_THEME_DEPTH = 1\t\t" + "\n"
				+ "\t\tAND app_theme_id NOT IN (" + this.category_Not_code + ")\t" + "\n"
				+ "\t\tORDER BY APP_THEME_ORDER\t" + "\n";

		DebugMgr.log_i("SQLITE", Select + Where);

		CategoryVo vo;
		ArrayList<CategoryVo> AreaList = new ArrayList<CategoryVo>();
		ITSDataBaseDAO dao = new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(Select + Where, new String[] { Lang });

		CategoryVo vo2 = new CategoryVo();
		vo2.setAppThemeId("0");
		vo2.setAppThemeTitle(iTourSeoulApplication.sharedApplication().getApplicationContext().getString(R.string.All));
		AreaList.add(vo2);

		data.moveToFirst();

		for (int i = 0; i < data.getCount(); i++) {
			vo = new CategoryVo();
			vo.setAppThemeId(data.getString(0));
			vo.setLang(data.getString(1));
			vo.setAppThemeTitle(data.getString(2));
			vo.setAppThemeIconPath(data.getString(3));
			// Column 4 holds the icon as a hex string; ConvertHexTo turns it into the byte array
			// kept on the VO.
			vo.setAppThemeIcon(ConvertHexTo.hexToByteArray(data.getString(4)));
			vo.setAppThemeParendId(data.getString(5));
			vo.setAppThemeOrder(data.getString(6));
			AreaList.add(vo);

			data.moveToNext();
		}

		data.close();
		dao.close();

		return AreaList;
	}

	/**
	 * Same row mapping as the depth-1 overload, but filtered by parent id instead of depth; the
	 * placeholders bind in order Lang, then ParentId.
	 */
	public ArrayList<CategoryVo> select(Context context, String Lang, String ParentId) {
		String Where = "\t\tLANG = ?\t\t\t\t\t" + "\n"
				+ "\t\tAND APP_THEME_STATE = '1'\t\t\t    " + "\n"
				+ "\t\tAND APP_THEME_PARENT_ID=?" + "\n"
				+ "\t\tAND app_theme_id NOT IN (" + this.category_Not_code + ")\t" + "\n"
				+ "\t\tORDER BY APP_THEME_ORDER\t\t\t\t" + "\n";

		DebugMgr.log_i("SQLITE", Select + Where);

		ArrayList<CategoryVo> AreaList = new ArrayList<CategoryVo>();
		ITSDataBaseDAO dao = new ITSDataBaseDAO(context);
		dao.open();
		Cursor data = dao.select(Select + Where, new String[] { Lang, ParentId });
		data.moveToFirst();

		CategoryVo all = new CategoryVo();
		all.setAppThemeTitle(iTourSeoulApplication.sharedApplication().getApplicationContext().getString(R.string.All));
		all.setAppThemeId("0");
		AreaList.add(all);

		for (int i = 0; i < data.getCount(); i++) {
			CategoryVo vo = new CategoryVo();
			vo.setAppThemeId(data.getString(0));
			vo.setLang(data.getString(1));
			vo.setAppThemeTitle(data.getString(2));
			vo.setAppThemeIconPath(data.getString(3));
			vo.setAppThemeIcon(ConvertHexTo.hexToByteArray(data.getString(4)));
			vo.setAppThemeParendId(data.getString(5));
			vo.setAppThemeOrder(data.getString(6));
			AreaList.add(vo);
			data.moveToNext();
		}

		data.close();
		dao.close();

		return AreaList;
	}
}
