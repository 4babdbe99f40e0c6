/*
 * Second-level theme list shown inside a tab. onCreate picks the parent theme id (the ThemeID
 * extra, else GlovalValue.selectMainIconId), loads that theme's sub-themes for the current
 * language from TBL_APP_THEME into two parallel lists, and shows their titles. A tap opens the
 * sub-theme's web page when WebViewUseUrl knows its id, and otherwise moves on to
 * ImageListView_Activity through goNext. The back button and the Back key both go through goBack.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.itourseoul.themeUrlQuery.WebViewUseUrl;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;

import java.util.ArrayList;

/**
 * 테마의 하위(2단계) 테마 목록. 엑스트라 없이 시작되면 메인에서 고른 테마를 쓴다.
 */
public class TextList_Activity extends OurActivity {
	private ListView list;
	private TextView title;
	private Button backBtn;
	private String themeId;
	/**
	 * subThemeId and subThemeTitle are filled together, so index i of one matches index i of the
	 * other and equals the list row position.
	 */
	private ArrayList<String> subThemeId = new ArrayList<String>();
	private ArrayList<String> subThemeTitle = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_list);

		themeId = getIntent().getStringExtra("ThemeID");
		if (themeId == null) {
			themeId = GlovalValue.selectMainIconId;
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("areaTitle"));
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// Runs before the adapter is attached, so subThemeTitle is complete when the list first
		// draws.
		getSubTheme();
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.text_list_row, R.id.maincontent, subThemeTitle));
		list.setOnItemClickListener(itemClick);
	}

	// Main_Activity.pageMoveChk 와 같은 조건, 현재 언어로
	private void getSubTheme() {
		String sql = "SELECT APP_THEME_ID, APP_THEME_TITLE FROM TBL_APP_THEME"
				+ " WHERE LANG = ? AND APP_THEME_DEPTH = '2' AND APP_THEME_PARENT_ID = ? AND APP_THEME_STATE = '1'"
				+ " ORDER BY APP_THEME_ORDER";
		ITSDataBaseDAO dao = new ITSDataBaseDAO(this);
		dao.open();
		// Both placeholders are bound as arguments: the language code first, then the parent theme
		// id.
		Cursor c = dao.select(sql, new String[] { GlovalValue.COUNTRY_CODE, themeId });
		while (c.moveToNext()) {
			subThemeId.add(c.getString(0));
			subThemeTitle.add(c.getString(1));
		}
		c.close();
		dao.close();
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String subId = subThemeId.get(position);
			WebViewUseUrl webViewUseUrl = new WebViewUseUrl();
			// 웹 페이지로 보여주는 테마
			if (webViewUseUrl.contains(subId)) {
				// This branch uses plain startActivity, not goNext, and passes the page address
				// and the row title.
				Intent intent = new Intent().setClass(TextList_Activity.this, ITS_Detail_WebView.class);
				intent.putExtra("url", webViewUseUrl.getUrl(subId));
				intent.putExtra("title", subThemeTitle.get(position));
				startActivity(intent);
			} else {
				Intent intent = new Intent().setClass(TextList_Activity.this, ImageListView_Activity.class);
				// The image list gets ParentID set to this screen's theme and ThemeID set to the
				// tapped sub-theme, and is handed to goNext under the key IMAGE_LIST.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ParentID", themeId);
				intent.putExtra("ThemeID", subId);
				intent.putExtra("areaTitle", subThemeTitle.get(position));
				goNext("IMAGE_LIST", intent);
			}
		}
	};

	@Override
	public void onBackPressed() {
		goBack();
	}
}
