/*
 * Runs the search screen in two modes: a wheel-picker search and a keyword search. In the picker
 * mode, the theme, sub-theme, area and grade wheels fill shared fields, which the OK button packs
 * into an Intent for Search_Result_Activity. In the keyword mode, a background task runs the
 * database query and fills a list whose rows open Poi_Detail_Activity. The left theme wheel drives
 * the right one through updateThemeName, which rebuilds rightData and resets rightIdx to 0.
 * leftIdx, rightIdx, selectArea and selectGrade are the state read at OK time. The scrolling flag
 * is shared by every wheel, and it keeps the left wheel's change listener from refilling the right
 * wheel in the middle of a scroll.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.AreaDetailListAdapter;
import com.jaldavo.android.client.Adapter.SearchAreaAdapter;
import com.jaldavo.android.client.Adapter.SearchGradeAdapter;
import com.jaldavo.android.client.Adapter.SearchThemeAdapter;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.SearchThemeDb;
import com.jaldavo.android.client.vo.AppAreaListVo;
import com.jaldavo.android.client.vo.PickerVo;
import com.jaldavo.android.client.vo.SearchThemeVo;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Search_Activity extends OurActivity{

	/**
	 * THEME, AREA and GRADE are the selectors passed to setButtonTab; each one highlights one tab
	 * and makes exactly one of the three picker panels visible.
	 */
	private static final int THEME = 0;
	private static final int AREA = 1;
	private static final int GRADE = 2;


	private Button ThemeMenu;
	private Button AreaMenu;
	private Button GradeMenu;

	private Button OkBtn;
	private Button searchTabBtn;
	private Button searchKeywordBtn;
	private EditText keywordTextView;
	private LinearLayout tabSerach;
	private LinearLayout keywordSearch;

	private ListView listView;
	private AreaDetailListAdapter adapter;
	private InputMethodManager inputManager;

	/**
	 * These panels are assigned in themeSetting, areaSetting and gradeSetting, and must be set
	 * before setButtonTab first runs.
	 */
	private LinearLayout picker;
	private LinearLayout pickerArea;
	private LinearLayout pickerGrade;
	private RelativeLayout navBar;

	// 추천테마 코드
	private String recommandTheme = "2600";
	// 추천호텔 / 이노스텔 세부테마 코드
	private String hotelTheme = "2801";
	private String inostelTheme = "2802";

	// picker Index
	private int leftIdx = 0;
	/**
	 * rightIdx indexes rightData and is reset to 0 whenever updateThemeName rebuilds that list,
	 * which keeps it in range of the new list.
	 */
	private int rightIdx = 0;

	/**
	 * Both start as null and get "0" in areaSetting and gradeSetting; they change only when their
	 * own wheel finishes a scroll, so an untouched wheel sends "0".
	 */
	private String selectArea = null;
	private String selectGrade = null;

	/**
	 * Replaced as a whole by keywordLoading.onPostExecute; itemClick reads it by row position, so
	 * it must match the adapter built from it.
	 */
	ArrayList<AppAreaListVo> listData = new ArrayList<AppAreaListVo>();
	// 키워드 검색 결과 ListItem 클릭
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The ListView only gets an adapter in onPostExecute, so rows exist to click only
			// after a keyword search; the isEmpty check skips the launch when there are no
			// results.
			if(!adapter.isEmpty()){
				Intent intent = new Intent().setClass(Search_Activity.this, Poi_Detail_Activity.class);
				// NO_HISTORY keeps the detail screen off the back stack once the user leaves it,
				// and CLEAR_TOP reuses an existing instance lower in the stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("contId", listData.get(position).getAppContId());
				intent.putExtra("contTitle", listData.get(position).getAppContTitle());
				// The distance is sent as text through String.valueOf, not as a numeric extra.
				intent.putExtra("contDistance", String.valueOf(listData.get(position).getAreaDistance()));
				intent.putExtra("contCategory", listData.get(position).getAppThemeTitle());
				intent.putExtra("areaTitle", getApplicationContext().getString(R.string.Search));
				intent.putExtra("ParentID", listData.get(position).getAppThemeTopId());
				goNext("PoiDetail", intent);
			}
		}
	};

	View.OnClickListener SearchOnClickListsener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all six buttons and dispatches on the view id.
			switch (v.getId()) {
			// search1 and search2 switch between the picker panel and the keyword panel, and swap
			// the focused and normal drawables of the two mode buttons.
			case R.id.search1:
				tabSerach.setVisibility(View.VISIBLE);
				keywordSearch.setVisibility(View.GONE);
				searchTabBtn.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.tab2_btn05_foc));
				searchKeywordBtn.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.tab2_btn06));
				break;
			case R.id.search2:
				tabSerach.setVisibility(View.GONE);
				keywordSearch.setVisibility(View.VISIBLE);
				searchTabBtn.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.tab2_btn05));
				searchKeywordBtn.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.tab2_btn06_foc));
				break;

			case R.id.ThemeMenu :
				setButtonTab( THEME );
				break;

			case R.id.AreaMenu :
				setButtonTab( AREA );
				break;

			case R.id.GradeMenu :
				setButtonTab( GRADE );
				break;

			// OK reads the current picker state; none of the wheels is queried directly here.
			case R.id.OkBtn :
				// 검색 로그 저장
				ITS2Util.saveLog("search", "05", GlovalValue.COUNTRY_CODE);

				Intent intent = new Intent(Search_Activity.this, Search_Result_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);

				// leftIdx and rightIdx change when a scroll of their wheel finishes, and rightIdx
				// goes back to 0 when the left wheel refills the right one. rightData always holds
				// at least the "All" entry, but leftData must not be empty.
				intent.putExtra("selectThemeName", leftData.get(leftIdx).getCode());
				intent.putExtra("selectThemeItem", rightData.get(rightIdx).getCode());
				// selectArea and selectGrade are passed as strings, for example "0" if their wheel
				// was never scrolled.
				intent.putExtra("selectArea", selectArea);
				intent.putExtra("selectGrade", selectGrade);
				goNext("SearchResult", intent);
				break;
			}
		}
	};

	/**
	 * Set to true between onScrollingStarted and onScrollingFinished of any of the four wheels,
	 * not only the theme wheels.
	 */
	private boolean scrolling = false;

	// Picker에 사용될 소스들
	private ArrayList<PickerVo> leftData = new ArrayList<PickerVo>();
	private ArrayList<PickerVo> rightData = new ArrayList<PickerVo>();
	/**
	 * A scratch reference shared by getLeftPicker and getRightPicker; each list entry gets its own
	 * new PickerVo, so entries are never the same object.
	 */
	PickerVo vo = null;
	// 마지막으로 선택된 왼쪽 picker 인덱스
	int lastLeftIdx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlovalValue.IS_MYPOI = false;

		setContentView(R.layout.sto_search);

		/* Header Define */
		setTabBar();

		// The three picker setups must come before buttonInit, because buttonInit calls
		// setButtonTab, which sets visibility on picker, pickerArea and pickerGrade and would
		// throw NullPointerException if they were unset.
		themeSetting();
		areaSetting();
		gradeSetting();
		
		buttonInit();
	}

	private void setTabBar() {
		tabSerach = (LinearLayout)findViewById(R.id.search_tab);
		keywordSearch = (LinearLayout)findViewById(R.id.search_keyword);
	}

	/**
	 * Finds the buttons and the list, attaches listeners, and sets the starting look: theme tab
	 * selected, picker mode focused, grade tab hidden.
	 */
	private void buttonInit()
	{
		navBar = (RelativeLayout)findViewById(R.id.navBar);
		ThemeMenu = (Button)findViewById(R.id.ThemeMenu);
		AreaMenu = (Button)findViewById(R.id.AreaMenu);
		GradeMenu = (Button)findViewById(R.id.GradeMenu);

		OkBtn = (Button)findViewById(R.id.OkBtn);

		searchTabBtn = (Button)findViewById(R.id.search1);
		searchKeywordBtn = (Button)findViewById(R.id.search2);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		ThemeMenu.setOnClickListener(SearchOnClickListsener);
		AreaMenu.setOnClickListener(SearchOnClickListsener);
		GradeMenu.setOnClickListener(SearchOnClickListsener);

		OkBtn.setOnClickListener(SearchOnClickListsener);
		searchTabBtn.setOnClickListener(SearchOnClickListsener);
		searchKeywordBtn.setOnClickListener(SearchOnClickListsener);

		searchTabBtn.setOnClickListener(SearchOnClickListsener);
		searchKeywordBtn.setOnClickListener(SearchOnClickListsener);

		// Gives the picker-mode button its focused drawable at start, the same one search1 sets
		// when tapped.
		searchTabBtn.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.tab2_btn05_foc));

		keywordTextView = (EditText) findViewById(R.id.searchEditText);

		setKeyWord();

		ThemeMenu.setBackgroundResource(R.drawable.search_tab01_foc);

		listView = (ListView) findViewById(R.id.search_list);
		// The empty view shows whenever the list has no adapter yet or the last search returned no
		// rows.
		listView.setEmptyView((TextView) findViewById(R.id.emptyView));

		listView.setOnItemClickListener(itemClick);

		// Shows only the theme picker; the grade tab is then hidden, and the wheel listeners also
		// keep it hidden.
		setButtonTab( THEME );
		GradeMenu.setVisibility(View.INVISIBLE);

		initBtnColor();
	}

	private void setKeyWord() {
		keywordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
				// IME 액션 버튼으로 호출되면 event가 null
				if(event == null) {
					return false;
				}
				DebugMgr.log_d("search","event : " + event.getAction());

				// ACTION_DOWN, or any event carrying the Enter key code, goes on to the actionId
				// check.
				if(event.getAction() == KeyEvent.ACTION_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					DebugMgr.log_d("search","action_id : " + actionId);

					// Android passes IME_NULL as actionId when the call comes from the Enter key;
					// returning true consumes the event.
					if (actionId == EditorInfo.IME_NULL) {
						// The "" argument is not read; doInBackground takes the query text
						// straight from keywordTextView.
						new keywordLoading().execute("");
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Only the BG_RED setting changes the OK button drawable; any other value keeps the layout's
	 * default.
	 */
	private void initBtnColor() {
		if(GlovalValue.bg_color == GlovalValue.BG_RED){
			OkBtn.setBackgroundResource(R.drawable.btn_ok_selector);
		}
	}

	/**
	 * Any select value other than the three constants leaves all tabs and panels unchanged.
	 */
	private void setButtonTab( int select ) {
		switch( select ) {
		case THEME :
			ThemeMenu.setBackgroundResource(R.drawable.search_tab01_foc);
			AreaMenu.setBackgroundResource(R.drawable.search_tab02);
			GradeMenu.setBackgroundResource(R.drawable.search_tab03);
			picker.setVisibility(View.VISIBLE);
			pickerArea.setVisibility(View.GONE);
			pickerGrade.setVisibility(View.GONE);
			break;
		case AREA :
			ThemeMenu.setBackgroundResource(R.drawable.search_tab01);
			AreaMenu.setBackgroundResource(R.drawable.search_tab02_foc);
			GradeMenu.setBackgroundResource(R.drawable.search_tab03);
			picker.setVisibility(View.GONE);
			pickerArea.setVisibility(View.VISIBLE);
			pickerGrade.setVisibility(View.GONE);
			break;
		case GRADE :
			ThemeMenu.setBackgroundResource(R.drawable.search_tab01);
			AreaMenu.setBackgroundResource(R.drawable.search_tab02);
			GradeMenu.setBackgroundResource(R.drawable.search_tab03_foc);
			picker.setVisibility(View.GONE);
			pickerArea.setVisibility(View.GONE);
			pickerGrade.setVisibility(View.VISIBLE);
			break;
		}
	}

	// SearchThemeDb에서 테마 Title 받아오기
	private void getLeftPicker(){
		// leftData is cleared in place rather than reassigned, so the list object given to
		// SearchThemeAdapter stays the same.
		SearchThemeDb tdb = new SearchThemeDb();
		ArrayList<SearchThemeVo> themeList = tdb.themeLeftData(GlovalValue.COUNTRY_CODE);

		if(leftData != null){
			leftData.clear();
		}

		for(int idx = 0; idx < themeList.size(); idx++){
			vo = new PickerVo();
			String name = themeList.get(idx).getAppThemeTitle();
			String id = themeList.get(idx).getAppThemeId();

			DebugMgr.log_d("검색", idx+" : "+name+" : "+id);
			// Titles longer than 11 characters become their first 9 characters plus "..."; a
			// 20-character title shows as 12 characters, while one of 10 or 11 stays whole.
			if(themeList.get(idx).getAppThemeTitle().length() > 11) {
				name = themeList.get(idx).getAppThemeTitle().subSequence(0, 9) + "...";
			}
			vo.setName(name);
			vo.setCode(id);
			leftData.add(vo);
		}
	}
	// SearchThemeDb에서 ID 받아서 세부테마 Title 받아오기 ("전체" 항목이 맨 앞)
	private void getRightPicker(String topId){
		SearchThemeDb tdb = new SearchThemeDb();
		ArrayList<SearchThemeVo> themeList = tdb.themeRightData(topId, GlovalValue.COUNTRY_CODE);
		if(rightData != null)
		{
			rightData.clear();
		}

		// The "All" entry always has code "0" and always sits at index 0, so rightData is never
		// empty and index 0 is valid after every rebuild.
		vo = new PickerVo();
		vo.setCode("0");
		vo.setName(getString(R.string.All));
		rightData.add(vo);

		for(int idx = 0; idx < themeList.size(); idx++){
			vo = new PickerVo();
			String name = themeList.get(idx).getAppThemeTitle();
			String id = themeList.get(idx).getAppThemeId();

			// Titles longer than 15 characters become their first 14 characters plus "..."; a
			// 20-character title shows as 17 characters.
			if(themeList.get(idx).getAppThemeTitle().length()>15){
				name = themeList.get(idx).getAppThemeTitle().subSequence(0, 14)+"...";
			}
			vo.setName(name);
			vo.setCode(id);
			rightData.add(vo);
		}
	}

	// 등급 목록
	private ArrayList<String> getGrade(){
		// Labels run from five stars at index 0 down to one star at index 4; SearchGradeAdapter
		// receives them in that order.
		ArrayList<String> gradeList = new ArrayList<String>();
		gradeList.add("★★★★★");
		gradeList.add("★★★★☆");
		gradeList.add("★★★☆☆");
		gradeList.add("★★☆☆☆");
		gradeList.add("★☆☆☆☆");
		return gradeList;
	}

	private void themeSetting()
	{
		picker = (LinearLayout)findViewById(R.id.picker);
		//Picker Left
		final WheelView leftPicker = (WheelView)picker.findViewById(R.id.LeftPicker);
		leftPicker.setVisibleItems(3);
		// Left Picker 테마명 불러오기
		getLeftPicker();
		// The right wheel is seeded from leftData's first entry just below, so this setup needs at
		// least one top theme for the country; an empty list makes leftData.get(0) throw
		// IndexOutOfBoundsException.
		leftPicker.setViewAdapter( new SearchThemeAdapter(this, leftData) );

		//Picker right
		final WheelView rightPicker = (WheelView)picker.findViewById(R.id.RightPicker);
		rightPicker.setVisibleItems(5);
		// 첫 번째 테마의 세부테마로 right 픽커 초기화
		getRightPicker(leftData.get(0).getCode());
		// This first right adapter is a SearchThemeAdapter; after the first left-wheel change,
		// updateThemeName replaces it with a plain ArrayWheelAdapter of names.
		rightPicker.setViewAdapter( new SearchThemeAdapter(this, rightData) );

		// The refill runs only while no scroll is in progress; during a scroll,
		// onScrollingFinished does it once for the final item instead of once per passing item.
		leftPicker.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if( !scrolling ) {
					updateThemeName(rightPicker, newValue);
				}
			}
		});

		leftPicker.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;

				// leftIdx is set only here, so a left-wheel change outside a scroll leaves leftIdx
				// unchanged.
				leftIdx = leftPicker.getCurrentItem();

				// Refills the right wheel for the settled theme, which also resets it to "All" and
				// rightIdx to 0.
				updateThemeName(rightPicker, leftPicker.getCurrentItem() );

				DebugMgr.log_d("검색", "######################### left : " + leftData.get(leftPicker.getCurrentItem()).getCode()
						+ ", right : " + rightData.get(rightPicker.getCurrentItem()).getCode());

				if(recommandTheme.equals(leftData.get(leftPicker.getCurrentItem()).getCode())){
					GradeMenu.setVisibility(View.INVISIBLE);
				} else {
					GradeMenu.setVisibility(View.INVISIBLE);
				}
			}
		});

		rightPicker.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// rightIdx follows the right wheel only when its scroll ends; updateThemeName is
				// the only other place that writes it.
				rightIdx = rightPicker.getCurrentItem();

				// 등급 메뉴는 어느 경우에도 숨김
				if(!hotelTheme.equals(rightData.get(rightPicker.getCurrentItem()).getCode())
						&& !inostelTheme.equals(rightData.get(rightPicker.getCurrentItem()).getCode())
						&& !recommandTheme.equals(leftData.get(leftPicker.getCurrentItem()).getCode())){
					GradeMenu.setVisibility(View.INVISIBLE);

				} else {
					GradeMenu.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void areaSetting()
	{
		// "0" is the area value sent when the area wheel was never scrolled.
		selectArea = "0";
		pickerArea = (LinearLayout)findViewById(R.id.pickerArea);

		final SearchAreaAdapter adapter = new SearchAreaAdapter(this);
		final WheelView LeftPicker = (WheelView)pickerArea.findViewById(R.id.LeftPicker);
		LeftPicker.setVisibleItems(3);
		LeftPicker.setViewAdapter(adapter);

		LeftPicker.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;

				// Takes the area for the wheel's current position from SearchAreaAdapter and
				// stores it as text through String.valueOf.
				selectArea = String.valueOf(adapter.getArea(LeftPicker.getCurrentItem()));
			}
		});
	}

	private void gradeSetting()
	{
		// "0" is the grade value sent when the grade wheel was never scrolled.
		selectGrade = "0";

		pickerGrade = (LinearLayout)findViewById(R.id.pickerGrade);
		//Picker Left
		final SearchGradeAdapter adapter = new SearchGradeAdapter(this, getGrade());
		final WheelView LeftPicker = (WheelView)pickerGrade.findViewById(R.id.LeftPicker);
		LeftPicker.setVisibleItems(3);
		LeftPicker.setViewAdapter(adapter);

		LeftPicker.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;

				// Takes the grade for the wheel's current position from SearchGradeAdapter.
				selectGrade = adapter.getGrade(LeftPicker.getCurrentItem());
			}
		});
	}

	/**
	 * This rebuilds rightData for the chosen top theme and swaps in a plain name adapter. It then
	 * puts the right wheel back on item 0, the "All" entry. lastLeftIdx keeps the last left index passed
	 * in.
	 */
	private void updateThemeName(WheelView Theme, int index){
		getRightPicker(leftData.get(index).getCode());
		// The plain array holds only display names; the codes stay in rightData, so the OK button
		// maps rightIdx back to a code by the same index.
		String[] item = new String[rightData.size()];
		lastLeftIdx = index;

		for(int idx = 0; idx<item.length; idx++){
			item[idx] = rightData.get(idx).getName();
		}


		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, item);
		Theme.setViewAdapter(adapter);
		// Setting the item in code does not go through the scroll listener that writes rightIdx,
		// so rightIdx is reset by hand to match.
		Theme.setCurrentItem(0);
		rightIdx = 0;
	}

	/**
	 * Runs one keyword query: onPreExecute shows progress and hides the keyboard, doInBackground
	 * queries the database, and onPostExecute swaps in the results.
	 */
	class keywordLoading extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the query result between the background thread and onPostExecute; it is null until
		 * doInBackground finishes.
		 */
		private ArrayList<AppAreaListVo> searchResult;

		@Override
		protected String doInBackground(String... params) {
			// 사용자가 입력한 값으로 디비에서 조회
			SearchThemeDb db = new SearchThemeDb();
			// This runs off the UI thread and only keeps the query result. itemClick reads
			// listData by position, so the list and adapter must always be built from the same
			// data. Both are replaced and attached to the ListView in onPostExecute.
			searchResult = db.selectSearch(keywordTextView.getText().toString());
			// The String result is unused; onPostExecute reads searchResult instead.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// Closes the progress bar opened in onPreExecute, since onPostExecute does not run
			// after a cancel.
			STOProgressBar.close();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listData = searchResult;
			adapter = new AreaDetailListAdapter(Search_Activity.this, listData);
			listView.setAdapter(adapter);

			// 검색 로그 저장
			ITS2Util.saveLog("search", "05", GlovalValue.COUNTRY_CODE);

			// Closes the progress bar only after the new adapter is attached.
			STOProgressBar.close();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Opened here on the UI thread, and closed in either onPostExecute or onCancelled.
			STOProgressBar.open();

			// Hide Input method
			inputManager.hideSoftInputFromWindow(keywordTextView.getWindowToken(), 0);
		}
	}
}
