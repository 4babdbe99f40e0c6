/*
 * Shows area entries from the local AppAreaListDb as a list that can be sorted by grade, distance
 * or title and filtered by a multi-select theme list, with buttons for a map of the entries, the
 * AR screen and a detail screen. Each resume calls GPSUtil.changeSeoulCityHall and runs
 * loadingPage, which wires the buttons and theme list, loads the entries for the checked themes
 * and applies distance order. Applying a theme choice goes through themeLoading, which rebuilds
 * GlovalValue.THEMEID via querying, reloads areaList, reapplies the remembered sort and rebuilds
 * the map.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaldavo.android.client.Adapter.CategoryAdapter;
import com.jaldavo.android.client.Adapter.MyPoiListAdapter;
import com.jaldavo.android.client.Map.ItsMapot;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.ListSectionClass;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.AppAreaListDb;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Runs under a parent activity: its dialogs are built on getParent(), and it opens other screens
 * through the inherited goNext with a tag and an intent.
 */
public class MyPoi_Activity extends OurActivity {
	/**
	 * Static list of loaded entries, replaced by every reload and sort; the item-click handler
	 * reads it by position and mapotSetting takes the map's entries from it.
	 */
	public static ArrayList<AppAreaListVo> areaList;
	
	private RelativeLayout navBar;
	private LinearLayout category;
	private ListView AreaDetailListView;
	
	private Button arModeBtn;
	private Button mapBtn;
	private Button categoryBtn;
	private Button backBtn;
	private Button backBtnCate;
	private Button categoryBtn_map;
	
	private Button search1Btn;
	private Button search2Btn;
	private Button search3Btn;
	
	private ListView categoryListView;
	
	private View map;
	private RelativeLayout mapLayout;
	
	private MyPoiListAdapter adapter;
	private CategoryAdapter categoryAdapter;
	
	/**
	 * Last chosen sort: 0 grade, 1 distance, 2 title. setOrder reapplies it after the theme panel
	 * that was opened from the list closes.
	 */
	private int tabMenuState = 0;
	/**
	 * Set only when the theme panel is opened from the list; setOrder reads and clears it, and
	 * without it a theme change always falls back to distance order.
	 */
	private boolean categoryOn = false;
	/**
	 * True while the theme panel is open over the map, so that the map's back button applies the
	 * theme choice instead of only hiding the map.
	 */
	boolean category_open = false;
	boolean isFirst = false;
	
	ProgressDialog progressBar = null;
	/**
	 * Read by mapotSetting; from 50 up, the ten entries around this position are added to the
	 * map's entries.
	 */
	private int firstItem;
	/**
	 * Entries handed to the map. It is created once in onCreate and cleared and refilled by each
	 * mapotSetting call, so mapotSetting cannot run before onCreate.
	 */
	private ArrayList<AppAreaListVo> mapUseList;
    
	/**
	 * Looks up the header and map views and routes every header and map button to the one shared
	 * listener, which tells them apart by view id. It must run before any click arrives, since the
	 * listener's cases use these fields.
	 */
	private void buttonInit() {
		navBar = (RelativeLayout)findViewById(R.id.navBar);
		mapLayout = (RelativeLayout)findViewById(R.id.mapLayout);
		
		arModeBtn = (Button)findViewById(R.id.arModeBtn);
		categoryBtn = (Button)findViewById(R.id.categoryBtn);
		mapBtn = (Button)findViewById(R.id.mapBtn);
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtnCate = (Button)findViewById(R.id.backBtnCate);
		categoryBtn_map = (Button)findViewById(R.id.categoryBtn_map);
		
		mapBtn.setOnClickListener(MyPoiButtonClickListener);
		arModeBtn.setOnClickListener(MyPoiButtonClickListener);
		categoryBtn.setOnClickListener(MyPoiButtonClickListener);
		backBtn.setOnClickListener(MyPoiButtonClickListener);
		backBtnCate.setOnClickListener(MyPoiButtonClickListener);
		categoryBtn_map.setOnClickListener(MyPoiButtonClickListener);
	}
	
	/**
	 * Builds the map's entries and swaps a fresh map view into mapLayout, placed below the map's
	 * nav bar, then shows the map's theme button again. With 120 entries and firstItem 60, entries
	 * 0–49 and then 55–64 are passed, 60 in all; a list of 30 passes all 30.
	 */
	private void mapotSetting() {
		//맵핏으로 가지고 갈 리스트 정리
		
		if(!mapUseList.isEmpty()) mapUseList.clear();
		
		if(areaList.size() >= 50) mapUseList.addAll(areaList.subList(0, 50));
		else mapUseList.addAll(areaList);
		
		// subList's end bound is exclusive, so this adds the five entries before firstItem,
		// firstItem itself and the four after it.
		if(firstItem>=50) mapUseList.addAll(areaList.subList(firstItem-5, firstItem+5));
		
		// ItsMapot gets the entries, the localized current-location label and 0; resumeActivity
		// returns the view to show.
		ItsMapot mapClass  = new ItsMapot(this, mapUseList, this.getString(R.string.Current_Location), 0);
		if(map != null) mapLayout.removeView(map);
		map = mapClass.resumeActivity();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.navBar_map);
		// A new map view is added on every call, after any earlier one has been removed above.
		mapLayout.addView(map, params);
		map.setVisibility(View.VISIBLE);
		categoryBtn_map.setVisibility(View.VISIBLE);	
	}
    
	/**
	 * Back first closes any open progress bar. If the map is showing, it only hides the map;
	 * otherwise it asks for confirmation before finishing. The dialog uses getParent() as its
	 * context.
	 */
	@Override
	public void onBackPressed() {
		if(STOProgressBar.onProgressBar())	STOProgressBar.close();
		
		if (this.mapLayout.getVisibility() == View.VISIBLE) {
			mapLayout.setVisibility(View.GONE);
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
			ad.setMessage(getString(R.string.finishPopup));
	
			ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MyPoi_Activity.this.finish();
				}
			});
	
			ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
				// Cancel does nothing, so the dialog just closes and the activity stays.
				public void onClick(DialogInterface dialog, int which) {}
			});
			ad.show();
		}
	}
    
	/**
	 * Because loadingPage rewires the buttons, checks every theme again and reloads the list,
	 * returning to this screen starts from the full theme set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GPSUtil.changeSeoulCityHall();
		new loadingPage().execute("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
    /**
     * Only the layout and the global flags are set here. The views are wired later, by loadingPage
     * from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sto_mypoi);
        
        ListSectionClass.useKeyword = false;
        GlovalValue.IS_MYPOI = true;
        // Allocated here because mapotSetting clears and refills this list but never creates it.
        mapUseList = new ArrayList<AppAreaListVo>();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

    
    /**
     * One listener for the header, map and theme-panel buttons, which switches on the clicked
     * view's id.
     */
    View.OnClickListener MyPoiButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mapBtn:	//맵 클릭
				// With no active network, only a notice is shown. On a mobile connection the user
				// must confirm before the map is built and shown. On any other connection type, it
				// is built and shown at once.
				ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
				AlertDialog.Builder ad;
				
				ad = new AlertDialog.Builder(MyPoi_Activity.this.getParent());
				
				if(activeNetwork != null){
					if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
						ad.setMessage(MyPoi_Activity.this.getString(R.string.update_not_wifi));
						ad.setPositiveButton(MyPoi_Activity.this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mapotSetting();
								mapLayout.setVisibility(View.VISIBLE);
							}
						});
						ad.setNegativeButton(MyPoi_Activity.this.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ad.show();
					}else{
						mapotSetting();
						mapLayout.setVisibility(View.VISIBLE);
					}
				}else{
					ad.setMessage(MyPoi_Activity.this.getString(R.string.notConnectNetwork));
					ad.setPositiveButton(MyPoi_Activity.this.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ad.show();
				}
				break;
				
			// Opening the theme panel from the list hides the list and its map and theme buttons
			// and gives the AR button a back look. It also sets categoryOn, so that the current
			// sort survives the reload in themeLoading.
			case R.id.categoryBtn:	//테마 클릭
				arModeBtn.setBackgroundResource(R.drawable.btn_back_selector);
				category.setVisibility(View.VISIBLE);
				categoryBtn.setVisibility(View.GONE);
				mapBtn.setVisibility(View.GONE);
				AreaDetailListView.setVisibility(View.GONE);
				categoryOn = true;
				backBtnCate.setVisibility(View.VISIBLE);
				break;

			case R.id.backBtn:	//맵 닫기
				// When the panel was opened over the map, closing applies the chosen themes
				// through themeLoading, whose onPostExecute later adds a new map view. The old
				// view is removed now and mapLayout is left visible.
				if (category_open == true) {
					category_open = false;
					new themeLoading().execute("");
					mapLayout.setVisibility(View.GONE);
					mapLayout.removeView(map);
					mapLayout.setVisibility(View.VISIBLE);
				} else {
					mapLayout.setVisibility(View.GONE);
				}
				break;

			// Opens the theme panel over the map and records it in category_open, so that the
			// map's back button applies the choice.
			case R.id.categoryBtn_map:
				categoryBtn_map.setVisibility(View.GONE);
				category.setVisibility(View.VISIBLE);
				category_open = true;
				break;
				
			// While the theme panel is showing, the AR button applies the choice like a back
			// button; otherwise it opens the AR screen with no history entry.
			case R.id.arModeBtn://AR 모드 클릭
				if(category.getVisibility() == View.VISIBLE) {
					new themeLoading().execute("");
				}else {
					Intent intent = new Intent(MyPoi_Activity.this, AR_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNext("armode", intent);
				}	
				break;
			// Applies the theme choice and hides this button; themeLoading restores the list's own
			// buttons.
			case R.id.backBtnCate:	//백버튼
				new themeLoading().execute("");
				backBtnCate.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
    
	/**
	 * Opens the detail screen for the tapped row. Its data is read from areaList by position, so
	 * the rows shown must be in areaList's order.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			Intent intent = new Intent().setClass(MyPoi_Activity.this, Poi_Detail_Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("contId", areaList.get(pos).getAppContId());
			intent.putExtra("contTitle", areaList.get(pos).getAppContTitle());
			intent.putExtra("contDistance", areaList.get(pos).getAreaDistance());
			intent.putExtra("contCategory", areaList.get(pos).getAppThemeTitle());
			intent.putExtra("areaTitle", MyPoi_Activity.this.getString(R.string.MyPoi));
			intent.putExtra("ParentID", areaList.get(pos).getAppThemeTopId());
			goNext("PoiDetail", intent);
		}
	};
    
	/**
	 * Loads the theme rows for the current country code with "0" and checks every row, so the
	 * first query covers all themes. Row 0 works as the select-all row.
	 */
	private void initCategory() {
		category = (LinearLayout) findViewById(R.id.category);

		category.setVisibility(View.GONE);

		categoryListView = (ListView) category.findViewById(R.id.categoryListView);
		categoryAdapter = new CategoryAdapter(this, GlovalValue.COUNTRY_CODE, "0");
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setItemsCanFocus(false);
		categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		categoryListView.setOnItemClickListener(categoryItemClick);
		
		for(int i = 0;i<categoryAdapter.getCount();i++) {
			categoryListView.setItemChecked(i, true);
		}
	}
    
	/**
	 * Keeps row 0 in step with the other rows. Tapping row 0 copies its new state to every row.
	 * Tapping any other row checks row 0 only when rows 1 onward are all checked. With rows 0–4
	 * all checked, unchecking row 2 unchecks row 0, and checking row 2 again checks row 0 again.
	 */
	AdapterView.OnItemClickListener categoryItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if(position != 0) {
				boolean allChecked = false;
				for(int i = 1;i<categoryAdapter.getCount();i++) {
					if(!categoryListView.isItemChecked(i)) {
						allChecked = false;
						break;
					}else {
						allChecked = true;
					}
				}
				if(allChecked) categoryListView.setItemChecked(0, true);
				else  categoryListView.setItemChecked(0, false);
			}else {
				if(categoryListView.isItemChecked(0)) {
					for(int i =0;i<categoryAdapter.getCount();i++) {
						categoryListView.setItemChecked(i, true);
					}
				}else {
					for(int i =0;i<categoryAdapter.getCount();i++) {
						categoryListView.setItemChecked(i, false);
					}
				}
				
			}
		}
	};

	//Search Bar 세팅
	private void setSearchBar() {
		// Wires the three sort buttons for grade, distance and title. Each one re-sorts areaList,
		// highlights itself and stores its index in tabMenuState for setOrder. Only the title
		// order sets ListSectionClass.useKeyword to true.
		search1Btn = (Button) findViewById(R.id.search1);
		search2Btn = (Button) findViewById(R.id.search2);
		search3Btn = (Button) findViewById(R.id.search3);
		
		View.OnClickListener orderGrade = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListSectionClass.useKeyword = false;
				areaList = ITS2Util.orderGrade(areaList);
				adapter.notifyDataSetInvalidated();
				search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab3_btn01_foc));
				search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn01));
				search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn02));
				tabMenuState = 0;
			}
		};
		
		View.OnClickListener orderDistince = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListSectionClass.useKeyword = false;
				areaList = ITS2Util.orderDistance(areaList);
				adapter.notifyDataSetInvalidated();
				search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab3_btn01));
				search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn01_foc));
				search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn02));
				tabMenuState = 1;
			}
		};
		
		View.OnClickListener orderTitle = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListSectionClass.useKeyword = true;
				areaList = ITS2Util.orderTitle(areaList);
				adapter.notifyDataSetInvalidated();
				search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab3_btn01));
				search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn01));
				search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources()
						.getDrawable(R.drawable.tab2_btn02_foc));
				tabMenuState = 2;
			}
		};
		
		search1Btn.setOnClickListener(orderGrade);
		search2Btn.setOnClickListener(orderDistince);
		search3Btn.setOnClickListener(orderTitle);
	}
	
	//Tab Menu 선택에 따른 버튼 변화(이미지 변화)
	private void setOrder() {
		// This branch also runs after the panel that was opened over the map, because that path
		// never sets categoryOn. The other branch clears categoryOn and reapplies the stored sort
		// with its matching highlights.
		if(!categoryOn) {	//최초 리스트 보여질때 -- 거리순 고정
			areaList = ITS2Util.orderDistance(areaList);
			search2Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2_btn01_foc));
			tabMenuState = 1;
		}else {
			categoryOn = false;
			// A tabMenuState outside 0–2 leaves both areaList and the buttons unchanged.
			switch(tabMenuState) {
			case 0 : //즐겨찾기 등급순
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_foc);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_nor);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_nor);
				areaList = ITS2Util.orderGrade(areaList);
				break;
				
			case 1 : //거리순
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_nor);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_foc);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_nor);
				areaList = ITS2Util.orderDistance(areaList);
				break;
				
			case 2 : //가나다
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_nor);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_nor);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_foc);
				areaList = ITS2Util.orderTitle(areaList);
				break;
			}
		}
	}
	
	/**
	 * Queries the database for the current country and the given theme id string, with the flag
	 * false. It sorts the result by distance, stores it in the static areaList and returns it.
	 */
	private ArrayList<AppAreaListVo> getAreaList(String themeIdList) {
		areaList = new AppAreaListDb().select(GlovalValue.COUNTRY_CODE, themeIdList, false);
		areaList = orderDistance(areaList);
		return areaList;		
	}
	
	/**
	 * Resets THEMEID and rebuilds it from the checked theme rows, so initCategory must have run
	 * first. The adapter made here is attached only later, in loadingPage.onPostExecute.
	 */
	private void initListView() {
		GlovalValue.THEMEID = "";
		querying();
		AreaDetailListView = (ListView) findViewById(R.id.AreaDetailListView);
		adapter = new MyPoiListAdapter(this, getAreaList(GlovalValue.THEMEID));
		AreaDetailListView.setOnItemClickListener(itemClick);
	    
	}
	
	/**
	 * Joins the theme ids of the checked rows, row 0 included, into GlovalValue.THEMEID. For
	 * checked ids 3 and 7 the buffer is "3, 7, "; removing the last comma leaves "3, 7 " with a
	 * trailing space. When no row is checked, the value is the literal "empty".
	 */
	private void querying() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<categoryAdapter.getCount();i++) {
			if(categoryListView.isItemChecked(i)) sb.append(categoryAdapter.getThemeId(i)).append(", ");
		}
		
		if(sb.length() != 0) sb.deleteCharAt(sb.lastIndexOf(","));
		if(sb.toString().equals("")) sb.append("empty");
		
		GlovalValue.THEMEID = sb.toString();
	}
	
	/**
	 * Sorts the given list in place by ascending getAreaDistance and returns the same list. Equal
	 * distances compare as 0, so Collections.sort keeps them in their existing order.
	 */
	private ArrayList<AppAreaListVo> orderDistance(ArrayList<AppAreaListVo> areaList) {
		Comparator<AppAreaListVo> comp = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo arg0, AppAreaListVo arg1) {
				return arg0.getAreaDistance() > arg1.getAreaDistance() ? 1	:	(arg0.getAreaDistance() == arg1.getAreaDistance()) ? 0 : -1;
			}
		};
		Collections.sort(areaList, comp);
		
		return areaList;
	}
	
	/**
	 * Applies the theme panel's choice. querying runs off the UI thread; onPostExecute then
	 * restores the list view and buttons, reloads the entries, reapplies the sort and rebuilds the
	 * map. The progress bar opened in onPreExecute closes at the end.
	 */
	private class themeLoading extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}
		
		@Override
		protected String doInBackground(String... params) {
			querying();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			arModeBtn.setBackgroundResource(R.drawable.btn_armode_selector);
			categoryBtn.setVisibility(View.VISIBLE);
			mapBtn.setVisibility(View.VISIBLE);
			category.setVisibility(View.GONE);
			AreaDetailListView.setVisibility(View.VISIBLE);
			
			areaList = getAreaList(GlovalValue.THEMEID);
			// getAreaList has already sorted by distance. This pass and the highlight below set a
			// distance baseline that setOrder may then replace with the stored sort.
			areaList = ITS2Util.orderDistance(areaList);
			search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn01_foc));
			
			adapter.setAreaList(areaList);
			adapter.notifyDataSetChanged();
			
			setOrder();
			
			// The map is rebuilt on every apply, even while it is hidden, so that it shows the new
			// theme set when opened.
			mapotSetting();
			STOProgressBar.close();
		}
	}
	
	/**
	 * Full screen load run from each resume. The wiring in onPreExecute must finish before
	 * doInBackground, because initListView reads the theme rows that initCategory sets up.
	 */
	private class loadingPage extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			STOProgressBar.open();

			setSearchBar(); //Search Bar 세팅
			buttonInit();
			initCategory(); //Category 세팅
		}

		@Override
		protected String doInBackground(String... params) {
			initListView();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The adapter is attached only after the entries are loaded. setOrder then applies the
			// first, distance order, since categoryOn is false at this point.
			AreaDetailListView.setAdapter(adapter);
			setOrder();
			ITS2Util.saveLog("current", "03",GlovalValue.COUNTRY_CODE);
			STOProgressBar.close();
		}
		
	}
	
	/**
	 * Reloads the entries for the current THEMEID with true as the database flag, without sorting
	 * them here. It then hands them to the adapter and sets the first two sort buttons'
	 * backgrounds.
	 */
	private class wordLoading extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}
		
		@Override
		protected String doInBackground(String... params) {
			areaList = new AppAreaListDb().select(GlovalValue.COUNTRY_CODE, GlovalValue.THEMEID, true);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.setAreaList(areaList);
			search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn01));
			search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn02_foc));
			STOProgressBar.close();
		}
	}
	
	/**
	 * Reloads the entries with the flag false and sorts them by distance on the background thread.
	 * It then hands them to the adapter, sets the first two buttons' backgrounds and closes the
	 * progress bar.
	 */
	private class distanceLoading extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}
		
		@Override
		protected String doInBackground(String... params) {
			areaList = new AppAreaListDb().select(GlovalValue.COUNTRY_CODE, GlovalValue.THEMEID, false);
			areaList = orderDistance(areaList);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.setAreaList(areaList);
			search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn01_foc));
			search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn02));
			STOProgressBar.close();
		}
	}
}
