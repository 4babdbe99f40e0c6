/*
 * Shows the areas for the current language as a list, rebuilt from the local database each time
 * the screen resumes, while a progress bar is shown. getAreaList queries the rows, keeps one row
 * per area id and, if GPS is on, sorts them by ascending distance. The result is stored in the
 * static AreaList and handed to the adapter, so a tapped row's position indexes straight into
 * AreaList. Tapping a row opens the detail list with its id, comment and title; the map button
 * opens the map screen, and both back paths call goBack.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jaldavo.android.client.Adapter.AreaListAdapter;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.AppAreaDb;
import com.jaldavo.android.client.vo.AppAreaVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Area_Activity extends OurActivity {
	boolean isFirst = false;
	private Button MapViewBtn, backBtn;
	private ListView AreaListView;
	ProgressDialog progressBar = null;
	public static ArrayList<AppAreaVo> AreaList;
	static AreaListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlovalValue.IS_MYPOI = false;
		setContentView(R.layout.sto_area);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		buttonInit();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so the language code and the list are read
		// again when the user returns here.
		new loadingPage().execute("");
	}

	private void buttonInit() {
		MapViewBtn = (Button) findViewById(R.id.MapViewBtn);
		MapViewBtn.setOnClickListener(areaButtonClickListener);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	/**
	 * Only MapViewBtn is handled; any other id falls to the empty default case.
	 */
	View.OnClickListener areaButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.MapViewBtn:
				Intent intent = new Intent().setClass(Area_Activity.this,
						SeoulMap_Activity.class);
				goNext("TabArea", intent);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the adapter but does not attach it; onPostExecute calls setAdapter after the
	 * background work ends.
	 */
	private void initListView() {
		AreaListView = (ListView) findViewById(R.id.AreaListView);
		// The language code is stored in the global COUNTRY_CODE before it is used as the query
		// filter.
		GlovalValue.COUNTRY_CODE = LanguageUtil.LocationSetting();

		adapter = new AreaListAdapter(this, getAreaList(GlovalValue.COUNTRY_CODE));
		AreaListView.setOnItemClickListener(AreaItemClickListener);
	}

	/**
	 * The position indexes AreaList, the same list given to the adapter, so row order and the
	 * extras match. The area id is sent as a String.
	 */
	AdapterView.OnItemClickListener AreaItemClickListener = new AdapterView.OnItemClickListener() { 
		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, final int position, long id) {
			Intent intent = new Intent().setClass(Area_Activity.this,
					Area_List_Activity.class);
			intent.putExtra("areaID", String.valueOf(AreaList.get(position)
					.getAreaId()));
			intent.putExtra("areaComment", AreaList.get(position)
					.getAreaComment());
			intent.putExtra("areaTitle", AreaList.get(position)
					.getAreaTitle());

			goNext("AreaDetailList", intent);
		}
	};

	/**
	 * onPreExecute opens the progress bar, and either onPostExecute or onCancelled closes it.
	 */
	private class loadingPage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			STOProgressBar.open();

		}

		protected String doInBackground(String... arg0) {
			try {
				initListView();
			} catch (Exception e) {
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
				// failed load closes the progress bar without attaching an adapter.
				this.cancel(true);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			AreaListView.setAdapter(adapter);

			STOProgressBar.close();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			STOProgressBar.close();
		}
	}

	private ArrayList<AppAreaVo> getAreaList(String Lang) {
		// Joins AREA to MAP on the area id, keeps one language and orders by id, so groupArea sees
		// the rows in id order.
		String where = "\t\tAREA.APP_AREA_ID = MAP.APP_AREA_ID\t\t\n"
				+ "\t\tAND AREA.LANG = '" + Lang + "'\t\t\t\n"
				+ "\t\tORDER BY AREA.APP_AREA_ID               \n";

		AreaList = new AppAreaDb().select(this, where);

		// With GPS off, the grouped list keeps the query's id order.
		if (GPSUtil.isGpsEnable()) {
			AreaList = orderDistance(groupArea(AreaList));//거리순 정렬 필요
		} else {
			AreaList = groupArea(AreaList);
		}

		return AreaList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Sorts the list in place by ascending distance and returns that same list. Collections.sort
	 * is stable, so areas at equal distance keep their id order; for distances 3.2 and 1.5, the
	 * 1.5 area comes first.
	 */
	private ArrayList<AppAreaVo> orderDistance(ArrayList<AppAreaVo> list) {
		Comparator<AppAreaVo> comparator = new Comparator<AppAreaVo>() {

			@Override
			public int compare(AppAreaVo o1, AppAreaVo o2) {
				return (o1.getAreaDistance() > o2.getAreaDistance()) ? 1
						: (o1.getAreaDistance() == o2.getAreaDistance()) ? 0
								: -1;
			}
		};

		Collections.sort(list, comparator);

		return list;
	}

	/**
	 * Keeps the first row for each area id in input order by scanning the rows kept so far, for
	 * example ids 1,1,2,1,3 become 1,2,3. An empty list gives an empty result.
	 */
	public ArrayList<AppAreaVo> groupArea(ArrayList<AppAreaVo> list) {
		int idx = 0, idx2 = 0;
		boolean bFound = false;
		ArrayList<AppAreaVo> resultList = new ArrayList<AppAreaVo>();

		loof1: for (idx = 0; idx < list.size(); idx++) {
			// The first row is always kept, because there is nothing yet to compare it with.
			if (idx == 0) {
				resultList.add(list.get(idx));
				continue loof1;
			}
			loof2: for (idx2 = 0; idx2 < resultList.size(); idx2++) {
				if (resultList.get(idx2).getAreaId() == list.get(idx)
						.getAreaId()) {
					bFound = true;
					break loof2;
				}
			}
			if (!bFound)
				resultList.add(list.get(idx));

			// Reset for each row; without it, one duplicate would cause every later row to be
			// skipped.
			bFound = false;
		}

		return resultList;
	}
	
	/**
	 * The hardware back key takes the same goBack path as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
}
