/*
 * Queries SearchResultDb once in onCreate with the area, theme and grade from the Intent, shows
 * the rows with an empty view, and opens a place's detail inside the tab group on tap. The list
 * built here is the same one the adapter shows and the click handler indexes, so positions match.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.AreaDetailListAdapter;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.SearchResultDb;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

/**
 * Places matching the theme, area and grade chosen on the search wheels. A sub-theme of "0" (All)
 * searches the whole top theme.
 */
public class Search_Result_Activity extends OurActivity {

	private ArrayList<AppAreaListVo> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_search_result);

		Intent intent = getIntent();
		String themeItem = intent.getStringExtra(GlovalValue.SELECT_THEME_ITEM);
		// subSelect is true for any theme item other than SELECT_ALL, including null, because
		// equals is called on the constant.
		boolean subSelect = !GlovalValue.SELECT_ALL.equals(themeItem);
		// With a specific item that item is searched; with All the theme name goes in its place
		// and subSelect is false.
		listData = new SearchResultDb().select(intent.getStringExtra(GlovalValue.SELECT_AREA),
				subSelect ? themeItem : intent.getStringExtra(GlovalValue.SELECT_THEME_NAME),
				intent.getStringExtra(GlovalValue.SELECT_GRADE), subSelect, true);

		((TextView) findViewById(R.id.title)).setText(R.string.Search);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back goes through OurActivity.goBack rather than finishing.
				goBack();
			}
		});

		ListView listView = (ListView) findViewById(R.id.AreaDetailListView);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setAdapter(new AreaDetailListAdapter(this, listData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listData, the list the adapter was given.
				AppAreaListVo vo = listData.get(position);
				Intent detail = new Intent().setClass(Search_Result_Activity.this, Poi_Detail_Activity.class);
				detail.putExtra("contId", vo.getAppContId());
				detail.putExtra("contTitle", vo.getAppContTitle());
				// The distance goes unformatted and without a unit suffix.
				detail.putExtra("contDistance", String.valueOf(vo.getAreaDistance()));
				detail.putExtra("contCategory", vo.getAppThemeTitle());
				detail.putExtra("areaTitle", getString(R.string.Search));
				detail.putExtra("ParentID", vo.getAppThemeTopId());
				// The detail opens through OurActivity.goNext under the id "PoiDetail".
				goNext("PoiDetail", detail);
			}
		});
	}
}
