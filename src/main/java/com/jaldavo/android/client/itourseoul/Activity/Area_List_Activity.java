/*
 * Shows the places of one area in a list read from a local database, filtered by theme categories
 * the user checks and sorted by grade, distance or title, with an optional map of the rows.
 * onCreate reads the area id, code and title from the intent, wires the sort bar and navigation
 * buttons, and each onResume runs loadingPage, which builds the category checklist, stores the
 * checked theme ids in GlovalValue.THEMEID, loads rows through getAreaList and applies setOrder.
 * Changing categories runs themeLoading, which reloads, re-sorts and rebuilds the map. areaList
 * holds the shown, sorted rows; areaList_Temp keeps them in query order; tabMenuState remembers
 * the sort mode.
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
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.AreaDetailListAdapter;
import com.jaldavo.android.client.Adapter.CategoryAdapter;
import com.jaldavo.android.client.Map.ItsMapot;
import com.jaldavo.android.client.Utils.DebugMgr;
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

/**
 * Screen listing the places of one area; it reaches the detail screen and goes back through goNext
 * and goBack inherited from OurActivity.
 */
public class Area_List_Activity extends OurActivity{

	private Button backBtn;
	private Button categoryBtn;
	private Button mapBtn;
	
	private Button backBtn_map;
	private Button categoryBtn_map;
	
	private ListView categoryListView;
	private ListView AreaDetailListView;
	private LinearLayout category;
	private CategoryAdapter categoryAdapter;
	private AreaDetailListAdapter adapter;
	private TextView title;
	private TextView title_map;
	/**
	 * Display title, cut short in onCreate; fullTitle keeps the uncut text for the detail screen.
	 */
	private String Title;
	private String fullTitle;
	private RelativeLayout mapLayout;
	private RelativeLayout sto_area_list;
	private View map;

	/**
	 * When either AreaID or AreaCode equals "seoulMap_noSelection", getAreaList queries by the
	 * other one.
	 */
	private String AreaID = null;
	private String AreaCode = null;
	/**
	 * Sort mode: 0 grade, 1 distance, 2 title; setOrder reapplies it after a category reload.
	 */
	private int tabMenuState = 0;
	/**
	 * Set when the category panel is opened from the list, so the next setOrder keeps tabMenuState
	 * instead of choosing the default sort.
	 */
	private boolean categoryOn = false;
	boolean isFirst = false;
	ProgressDialog progressBar = null;
	private boolean isGpsUpdateSuccess = false;
	private Handler delayHandler = new Handler();
	private ArrayList<AppAreaListVo> areaList;
	/**
	 * Separate list holding the same rows in query order; itemClick2 reads it while title mode
	 * shows it outside "cb".
	 */
	public ArrayList<AppAreaListVo> areaList_Temp;
	/**
	 * Reused buffer of at most 50 rows plus a window around the scroll position, handed to the
	 * map.
	 */
	private ArrayList<AppAreaListVo> mapUseList;
	/**
	 * First visible list row, updated by itemScrollListener and read by mapotSetting.
	 */
	private int firstItem;
	
	Button search1Btn;
	Button search2Btn;	
	Button search3Btn;
	private LinearLayout searchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_area_list);
		GlovalValue.IS_MYPOI = false;
		ListSectionClass.useKeyword = false;
		mapUseList = new ArrayList<AppAreaListVo>();
		
		Intent intent = getIntent();
		AreaID = intent.getStringExtra("areaID");
		AreaCode = intent.getStringExtra("areaCode");
		Title = intent.getStringExtra("areaTitle");
		fullTitle = Title;
		// "cb" titles longer than 8 characters keep 7 plus "...", so 9 characters become 10; other
		// titles longer than 10 keep 10 plus "...", so 12 become 13.
		if(GlovalValue.COUNTRY_CODE.equals("cb")){
			if(Title.length()>8){
				Title=Title.substring(0,7)+"...";
			}
		}else{
			if(Title.length()>10){
				Title=Title.substring(0,10)+"...";
			}
		}		
		// The list view, adapter and category panel do not exist yet; loadingPage creates them on
		// resume, so the sort buttons depend on that having run.
		setSearchBar();
		buttonInit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the list and the category checks are rebuilt each time the
		// screen returns. loadingPage's onPreExecute has already run when execute returns.
		new loadingPage().execute("");
		GlovalValue.THEMEID = "";
		// With no area chosen the log records "6" in place of the sentinel id.
		if(AreaID.equals("seoulMap_noSelection")){
			ITS2Util.saveLog("area", "6",GlovalValue.COUNTRY_CODE);
		}else{
			ITS2Util.saveLog("area", AreaID,GlovalValue.COUNTRY_CODE);
		}
		
	}
	
	private void setSearchBar() {
        // Grade sort; itemClick is restored because title mode outside "cb" may have switched
        // clicks to itemClick2.
        View.OnClickListener orderGrade = new View.OnClickListener() {//new btn1
            @Override
            public void onClick(View v) {
            	ListSectionClass.useKeyword = false;
            	AreaDetailListView.setOnItemClickListener(itemClick);
            	areaList = ITS2Util.orderGrade(areaList);
            	adapter.setAreaList(areaList);
            	setSearchBtn();
            	adapter.notifyDataSetInvalidated();
            	search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab3_btn01_foc));
            	tabMenuState = 0;
            }
        };
        
        View.OnClickListener orderDistance = new View.OnClickListener() {//new btn2
        	
            @Override
            public void onClick(View v) {            	
            	ListSectionClass.useKeyword = false;
            	AreaDetailListView.setOnItemClickListener(itemClick);
            	// Without GPS the tap changes nothing, neither order nor highlight nor
            	// tabMenuState.
            	if(GPSUtil.isGpsEnable()){
	            	areaList = ITS2Util.orderDistance(areaList);
	            	adapter.setAreaList(areaList);
	            	setSearchBtn();
	            	adapter.notifyDataSetInvalidated();
            		search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn01_foc));
            		tabMenuState = 1;
            	}
            }

        };
        
        View.OnClickListener orderTitle = new View.OnClickListener() {//new btn3
        	
            @Override
            public void onClick(View v) {
            	// Only title mode turns the shared ListSectionClass.useKeyword flag on; the other
            	// two modes clear it.
            	ListSectionClass.useKeyword = true;
            	setTitleOrder();
            	setSearchBtn();
            	adapter.notifyDataSetInvalidated();
            	search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn02_foc));
            	tabMenuState = 2;
            }
        };
		
        search1Btn = (Button) findViewById(R.id.search1);
        search2Btn = (Button) findViewById(R.id.search2);
        search3Btn = (Button) findViewById(R.id.search3);
        
        search1Btn.setOnClickListener(orderGrade);
        search2Btn.setOnClickListener(orderDistance);
        search3Btn.setOnClickListener(orderTitle);
        searchView = (LinearLayout)findViewById(R.id.searchThreeBtnhBar);
        searchView.setVisibility(View.VISIBLE);
        // All three buttons start unhighlighted, then the one matching setOrder's default is
        // highlighted: distance with GPS, otherwise title.
        setSearchBtn();
        if(GPSUtil.isGpsEnable()) {
        	search2Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2_btn01_foc));
        } else {
        	search3Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2_btn02_foc));
        }
    }

    /**
     * For "cb" the shown list is sorted by title and clicks read areaList; for any other code the
     * adapter shows areaList_Temp in query order and clicks switch to itemClick2 so a position
     * indexes the same list that is shown.
     */
    private void setTitleOrder() {
    	//cb 장소명 자모순 정렬
    	if(GlovalValue.COUNTRY_CODE.equals("cb")){
    		areaList = ITS2Util.orderCbTitle(areaList);
    		adapter.setAreaList(areaList);
    		AreaDetailListView.setOnItemClickListener(itemClick);
    	}else{
    		adapter.setAreaList(areaList_Temp);
    		AreaDetailListView.setOnItemClickListener(itemClick2);
    	}
    }

    /**
     * Resets every button to its unselected drawable; callers then highlight the active one.
     */
    public void setSearchBtn() {
    	search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab3_btn01));
    	search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn01));
    	search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication().getResources().getDrawable(R.drawable.tab2_btn02));
    }
	
private void buttonInit() {
		
		sto_area_list = (RelativeLayout)findViewById(R.id.sto_area_list);
		mapLayout = (RelativeLayout)findViewById(R.id.mapLayout);
		backBtn = (Button)findViewById(R.id.backBtn);
		categoryBtn = (Button)findViewById(R.id.categoryBtn);
		title = (TextView)findViewById(R.id.title);
		title.setText(Title);
		title_map = (TextView)findViewById(R.id.title_map);
		title_map.setText(Title);
		mapBtn = (Button)findViewById(R.id.mapBtn);
		backBtn_map = (Button)findViewById(R.id.backBtn_map);
		categoryBtn_map = (Button)findViewById(R.id.categoryBtn_map);
		
		mapBtn.setOnClickListener(AreaListOnClickListener);
		backBtn.setOnClickListener(AreaListOnClickListener);
		categoryBtn.setOnClickListener(AreaListOnClickListener);
		backBtn_map.setOnClickListener(AreaListOnClickListener);
		categoryBtn_map.setOnClickListener(AreaListOnClickListener);
	}
	
	/**
	 * One listener serves the five navigation buttons, choosing the action by view id.
	 */
	View.OnClickListener AreaListOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.mapBtn: {
				// On mobile data, ask before loading the map
				ConnectivityManager connectivity = (ConnectivityManager)Area_List_Activity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// With no active network the type stays -1 and falls to the default branch, so the
				// map opens without asking.
				int type = -1;
				if (info != null) {
					type = info.getType();
				}
				
				AlertDialog.Builder ad;
				switch (type) {
				case ConnectivityManager.TYPE_MOBILE:
					// Only mobile data brings up the confirm dialog, built on the parent activity;
					// the map is built only after OK.
					ad = new AlertDialog.Builder(Area_List_Activity.this.getParent());
					ad.setMessage(getString(R.string.update_not_wifi));
					ad.setPositiveButton(getString(R.string.alert_ok),new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									mapotSetting();
									mapLayout.setVisibility(View.VISIBLE);
								}
							});

					ad.setNegativeButton(getString(R.string.alert_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					ad.show();
					break;
				default:
					mapotSetting();
					mapLayout.setVisibility(View.VISIBLE);
				}	
				
			}
			
				break;
			case R.id.backBtn: {
				// With the category panel open, back applies the checked filter through
				// themeLoading, which also hides the panel; otherwise it leaves the screen.
				if(category.getVisibility() == View.VISIBLE)
				{
					mapBtn.setVisibility(View.VISIBLE);
					categoryBtn.setVisibility(View.VISIBLE);
					new themeLoading().execute("");
				}else{
					goBack();
				}
			}
				break;
			// Hides the map and category buttons while the panel is open; backBtn shows them
			// again.
			case R.id.categoryBtn:
				category.setVisibility(View.VISIBLE);
				mapBtn.setVisibility(View.GONE);
				categoryBtn.setVisibility(View.GONE);
				categoryOn = true;
				break;
			case R.id.backBtn_map:
				// When the panel was opened from the map, the old map view is removed and
				// mapLayout stays visible so themeLoading's mapotSetting can add a new one for the
				// new filter.
				if(category_open){
					category_open = false;
					new themeLoading().execute("");
					mapLayout.setVisibility(View.GONE);
					mapLayout.removeView(map);
					mapLayout.setVisibility(View.VISIBLE);
				}else{
					mapLayout.setVisibility(View.GONE);
				}
				break;
			// Opening the panel from the map sets category_open so backBtn_map applies the filter
			// instead of just closing the map.
			case R.id.categoryBtn_map:
				categoryBtn_map.setVisibility(View.GONE);
				category.setVisibility(View.VISIBLE);
				category_open = true;
				break;
			}
		}
	};
	/**
	 * True while the category panel was opened from the map screen.
	 */
	boolean category_open = false;
	/**
	 * Position indexes areaList, so this listener must only be set while the adapter shows
	 * areaList.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent().setClass(Area_List_Activity.this, Poi_Detail_Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("contId", areaList.get(position).getAppContId());
			intent.putExtra("contTitle", areaList.get(position).getAppContTitle());
			// The distance value is sent with "Km" appended as text.
			intent.putExtra("contDistance", areaList.get(position).getAreaDistance()+"Km");
			intent.putExtra("contCategory", areaList.get(position).getAppThemeTitle());
			intent.putExtra("areaTitle", fullTitle);
			intent.putExtra("ParentID", areaList.get(position).getAppThemeTopId());
			
			goNext("PoiDetail", intent);
		}
		
	};
	
    /**
     * Same as itemClick but reads areaList_Temp, for the unsorted title mode.
     */
    AdapterView.OnItemClickListener itemClick2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent().setClass(Area_List_Activity.this, Poi_Detail_Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("contId", areaList_Temp.get(position).getAppContId());
			intent.putExtra("contTitle", areaList_Temp.get(position).getAppContTitle());
			intent.putExtra("contDistance", areaList_Temp.get(position).getAreaDistance()+"Km");
			intent.putExtra("contCategory", areaList_Temp.get(position).getAppThemeTitle());
			intent.putExtra("areaTitle", fullTitle);
			intent.putExtra("ParentID", areaList_Temp.get(position).getAppThemeTopId());
			
			goNext("PoiDetail", intent);
		}
    };	
	
    
	@Override
	public void onBackPressed() {
		// The hardware back key closes the map first and leaves only from the list.
		if(mapLayout.getVisibility() == View.VISIBLE){
			mapLayout.setVisibility(View.GONE);
		}else{
			goBack();
		}

		
	}
	/**
	 * Builds the multi-choice category checklist with every row checked and hides it; since
	 * loadingPage calls it on each resume, earlier choices are reset to all checked.
	 */
	private void initCategory(){
		category = (LinearLayout)findViewById(R.id.category);
		categoryListView = (ListView)category.findViewById(R.id.categoryListView);
		categoryAdapter = new CategoryAdapter(this, GlovalValue.COUNTRY_CODE, "0");
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setItemsCanFocus(false);
		categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		categoryListView.setOnItemClickListener(categoryItemClick);
		for(int idx = 0; idx < categoryAdapter.getCount(); idx++){
			categoryListView.setItemChecked(idx, true);
		}
		
		category.setVisibility(View.GONE);
	}
	
	/**
	 * Row 0 acts as an "all" switch: toggling it checks or clears every row. Toggling another row
	 * checks row 0 only when rows 1 onward are all checked.
	 */
	AdapterView.OnItemClickListener categoryItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(position == 0){
				/**
				 * 체크 상태값을 가져옵니다.
				 */
				boolean isChecked= categoryListView.isItemChecked(0);
				if(isChecked){//선택된 경우 전부 채크
					for(int idx =0; idx<categoryAdapter.getCount(); idx++){
						categoryListView.setItemChecked(idx, true);
					}
				}else{//선택된 해제된 경우 전부 해제
					for(int idx =0; idx<categoryAdapter.getCount(); idx++){
						categoryListView.setItemChecked(idx, false);
					}
				}
			}else{
				boolean itemCheck = false;
				// With rows 1 and 3 checked and row 2 not, the loop stops at row 2 with false, so
				// row 0 is cleared; if all are checked the loop ends true.
				for(int idx = 1; idx < categoryAdapter.getCount(); idx++){
					itemCheck = categoryListView.isItemChecked(idx);
					if(!itemCheck){
						break;
					}else{
						itemCheck = true;
					}
				}
				if(itemCheck){
					categoryListView.setItemChecked(0, true);
				}else{
					categoryListView.setItemChecked(0, false);
				}
			}
		}

	};
	
	/**
	 * Fills mapUseList from areaList and replaces the map view in mapLayout with a new one built
	 * from it.
	 */
	private void mapotSetting() {
		//areaList--> mapUseList;
		if(!mapUseList.isEmpty()){
			mapUseList.clear();
		}
		// Up to 50 rows go to the map; with 30 rows all 30 go.
		int Maxcount = 50;
		if(areaList.size()>=Maxcount){
			mapUseList.addAll(areaList.subList(0, Maxcount));
		}else{
			mapUseList.addAll(areaList);
		}
		// Scrolled past row 50, the rows around the scroll point are added too: with firstItem 60
		// and 100 rows, rows 55 to 64 follow the first 50, giving 60 entries.
		if(firstItem >= Maxcount){
			mapUseList.addAll(areaList.subList(Math.min(firstItem-5, areaList.size()), Math.min(firstItem+5, areaList.size())));
		}
		if(map != null){
			mapLayout.removeView(map);
		}
		ItsMapot mapClass = new ItsMapot(this, mapUseList, getString(R.string.Current_Location), 1);
		// Each call creates a new map view and adds it to mapLayout in place of the previous one.
		map = mapClass.resumeActivity();
		RelativeLayout.LayoutParams layoutParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParm.addRule(RelativeLayout.BELOW, R.id.navBar_map);
		mapLayout.addView(map, layoutParm);
		map.setVisibility(View.VISIBLE);
		categoryBtn_map.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Loads rows for the current area and theme filter, replacing areaList, and rebuilds
	 * areaList_Temp as a separate list with the same rows in query order.
	 */
	private ArrayList<AppAreaListVo> getAreaList(){
		boolean isAreaCode = false;
		String Area = AreaID;
		// AreaID "seoulMap_noSelection" means query by AreaCode with isAreaCode true; otherwise
		// AreaID is used with isAreaCode false.
		if(AreaID != null && AreaID.equals("seoulMap_noSelection")) {
			isAreaCode = true;
			Area = AreaCode;
		}else if(AreaCode != null && AreaCode.equals("seoulMap_noSelection")) {
			isAreaCode = false;
			Area = AreaID;
		}
		// GlovalValue.THEMEID, written by querying, limits the rows to the checked themes.
		areaList = new AppAreaListDb().select(Area_List_Activity.this,Area, GlovalValue.COUNTRY_CODE, GlovalValue.THEMEID, isAreaCode);
		areaList_Temp = new ArrayList<AppAreaListVo>();
		for(int idx = 0; idx < areaList.size(); idx++) {

			areaList_Temp.add(areaList.get(idx));
		}
		return areaList;
	}
	
	/**
	 * Chooses the sort after a load: on a normal load, distance if GPS is on, otherwise title;
	 * after a category change, the mode saved in tabMenuState.
	 */
	private void setOrder() {
		if(!categoryOn){
			
			if(GPSUtil.isGpsEnable()){
				areaList= ITS2Util.orderDistance(areaList);
				search2Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2_btn01_foc));
				tabMenuState = 1;
			}else{
				// Outside "cb" the title default leaves the query order in place.
				if(GlovalValue.COUNTRY_CODE.equals("cb")){
					areaList= ITS2Util.orderCbTitle(areaList);
				}
				search3Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2_btn02_foc));
				tabMenuState = 2;
				ListSectionClass.useKeyword = true;
			}
		}else{
			// The flag is used once; the next load goes back to the default choice.
			categoryOn = false;
			switch(tabMenuState)
			{
			case 0:
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_foc);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_nor);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_nor);
				areaList = ITS2Util.orderGrade(areaList);
				break;
			case 1:
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_nor);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_foc);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_nor);
				areaList = ITS2Util.orderDistance(areaList);
				break;
			case 2:
				search1Btn.setBackgroundResource(R.drawable.tab3_btn01_nor);
				search2Btn.setBackgroundResource(R.drawable.tab2_btn01_nor);
				search3Btn.setBackgroundResource(R.drawable.tab2_btn02_foc);
				setTitleOrder();
				break;
			}
		}
		
		
	}

	/**
	 * Finds the list view and builds its adapter from freshly loaded rows; the adapter is attached
	 * later in loadingPage.onPostExecute.
	 */
	private void initListView() {

		AreaDetailListView = (ListView)findViewById(R.id.AreaDetailListView);
		adapter = new AreaDetailListAdapter(Area_List_Activity.this, getAreaList());
		AreaDetailListView.setOnItemClickListener(itemClick);
		AreaDetailListView.setOnScrollListener(itemScrollListener);
	}

	//리스트뷰 스크롤 체크
	AbsListView.OnScrollListener itemScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		// Keeps the first visible row so mapotSetting can add the rows near it.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			DebugMgr.log_i("스크롤변화", "firstVisibleItem : " + firstVisibleItem);
			firstItem = firstVisibleItem;
		}
		
	};
	
	/**
	 * Writes the theme ids of every checked row, row 0 included, to GlovalValue.THEMEID, comma
	 * separated.
	 */
	private void querying() {

		StringBuffer sb = new StringBuffer();

		for (int idx = 0; idx < categoryAdapter.getCount(); idx++) {
			if (categoryListView.isItemChecked(idx)) {
				sb.append(categoryAdapter.getThemeId(idx)).append(", ");
			}
		}
		// Rows with ids a and b give "a, b, "; removing the last comma leaves "a, b " with its
		// trailing space.
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		// With nothing checked the value becomes "empty" rather than an empty string.
		if(sb.toString().equals("")){
			sb.append("empty");
		}
		GlovalValue.THEMEID = sb.toString();
	}
	
	/**
	 * Reloads after the category choice changes: reads the checks in the background, then reloads
	 * rows, re-sorts, hides the panel and rebuilds the map.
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
			// getAreaList runs before setOrder, so the sort is applied to the newly filtered rows.
			adapter.setAreaList(getAreaList());
			setOrder();
			category.setVisibility(View.GONE);
			AreaDetailListView.setVisibility(View.VISIBLE);
			mapotSetting();
			STOProgressBar.close();
		}
	}
	
	/**
	 * First load of the screen: onPreExecute builds the checklist and theme filter, doInBackground
	 * builds the list view's adapter, and onPostExecute attaches it and applies the sort.
	 */
	private class loadingPage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DebugMgr.log_i("텍스트리스트", "1");
			STOProgressBar.open();
			DebugMgr.log_i("텍스트리스트", "2");
			initCategory();
			DebugMgr.log_i("텍스트리스트", "3");
			querying();
			DebugMgr.log_i("텍스트리스트", "4");
		}

		@Override
		protected String doInBackground(String... params) {
			DebugMgr.log_i("텍스트리스트", "5");
			initListView();
			DebugMgr.log_i("텍스트리스트", "6");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DebugMgr.log_i("텍스트리스트", "7");
			// The adapter is attached to the list only here, after its rows have been loaded.
			AreaDetailListView.setAdapter(adapter);
			DebugMgr.log_i("텍스트리스트", "8");
			setOrder();
			DebugMgr.log_i("텍스트리스트", "9");
			STOProgressBar.close();
			
		}
	}
	
}
