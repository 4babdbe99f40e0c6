/*
 * Shows the points of interest in MyPoi_Activity.areaList as markers over the camera image through
 * an OnionARView, with an overlay that holds category buttons, two vertical seek bars and an info
 * panel. onCreate builds the view and registers a callback: its onInit runs initData, which
 * configures the view and adds one ARObject per parsable list entry, and its selection event opens
 * the info panel through showAlert. onResume feeds accelerometer, magnetic field and GPS readings
 * into the view through the three inner listeners, and onPause stops them. The list index curIndex
 * links the selected marker, the panel, the left/right buttons and the detail screen, and
 * GlovalValue.currentIndex carries that index across a trip to the detail screen.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatra.com.arlib.ARObject;
import com.selvatra.com.arlib.OnionARView;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.myViews.VerticalSeekBar;
import com.jaldavo.android.client.sqlite.CategoryDb;
import com.jaldavo.android.client.vo.CategoryVo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

public class AR_Activity extends OurActivity{
	private LinearLayout infoDetail;
	private Button infoExitBtn, moreBtn;
	private TextView infoTitleText, contTheme, contAddress, contTel;
	private ImageView infoImage;
	private ImageButton leftBtn, rightBtn;
	/**
	 * Index into MyPoi_Activity.areaList of the entry shown in the info panel. It is set from a
	 * selected marker's object_id, stepped by the left/right buttons and restored from
	 * GlovalValue.currentIndex in onResume.
	 */
	private int curIndex;
	/**
	 * Static, and replaced by a new instance on every onCreate. initData, the sensor listeners and
	 * the click handlers all reach the view through this field.
	 */
	public static OnionARView arView;
	private RelativeLayout categoryOpenMenu, categoryCloseMenu;
	RelativeLayout seekBar1Layout, seekBar2Layout;
	private Button arOpenBtn, arCloseBtn, backBtn;
	Button upDownBtn, distanceBtn;
	private TextView categoryOpenTitle, categoryCloseTitle;
	private HorizontalScrollView categoryScroll;
	VerticalSeekBar mSeekBar, mSeekBar2;
	private Button[] categoryBtn;
	private ArrayList<CategoryVo> categoryList;
	Display disp;
	LocationManager location = null;
	gpsListener gpsL;

	SensorManager sm;
	Sensor accSensor;
	Sensor magSensor;
	SensorEventListener accL;
	SensorEventListener magL;
	Camera mCamera;
	/**
	 * Filled by getImageResource in button order with the normal selector of each category button;
	 * setSelectButton reads it back by button index.
	 */
	ArrayList<Integer> cateImage = new ArrayList<Integer>();
	/**
	 * Filled in step with cateImage with the pressed image of each button, so that setSelectButton
	 * can paint the chosen button.
	 */
	ArrayList<Integer> cateSelectImage = new ArrayList<Integer>();

	/**
	 * Runs from the view's onInit callback, so it sees a view that already exists. It sets display
	 * options, registers twelve icon pairs, then turns the list entries into markers whose icon
	 * index points into those pairs.
	 */
	public void initData(GL11 unused, Context _app_context) {
		arView.setRadarImage(BitmapFactory.decodeResource(_app_context
				.getResources(), R.drawable.radar));

		arView.setRadarVisible(true); 

		arView.setTextColor(1.f, 1.f, 0.f, 1.f);
		arView.setTextBackgroundColor(0.0f, 0.5f, 1.0f, 0.5f);

		arView.setTextSize(DisplayUtil.PixelFromDP(_app_context, 10));

		arView.setMaxShowObject(10);
		arView.setMaxProcessObject(30);


		// Starting range until the distance bar is moved. The bar's initial progress is set before
		// its listener exists, so the 97 it starts at (which the listener would map to 2.91) never
		// reaches the view.
		arView.setVisibleRange(3f);

		arView.setGridVisible(true);

		// Starting altitude; mSeekBar2's initial 50 is likewise set before its listener is
		// attached and is not applied.
		arView.setAltitude(.1f);

		arView.setOrthoMode(true);

		arView.setArrowVisible(false);

		arView.setIconSize(DisplayUtil.PixelFromDP(this, 42), DisplayUtil.PixelFromDP(this, 42));

		// Incremented after each addImage, so the pairs get ids 0 to 11 in armenu01 to armenu12
		// order; the icon values in the switch below are these ids.
		int cateNum = 0; // 카테고리 번호

		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu01_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu01_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu02_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu02_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu03_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu03_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu04_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu04_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu05_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu05_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu06_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu06_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu07_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu07_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu08_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu08_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu09_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu09_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu10_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu10_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu11_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu11_nor));
		arView.addImage(cateNum++,
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu12_pre),
				BitmapFactory.decodeResource(_app_context.getResources(), R.drawable.armenu12_nor));

		// Each marker's id is its list index i, so the selection callback's object_id can index
		// areaList directly. An entry whose theme id or coordinates fail to parse is skipped by
		// the catch, and later entries are still added.
		for(int i=0; i < MyPoi_Activity.areaList.size(); i++){
			try{
				int icon = 0;
				// Maps the theme top id to an icon pair; ids not listed keep icon 0 (armenu01).
				// Example: "2500" gives 3, the armenu04 pair, which is the same image
				// getImageResource picks for a "2500" button.
				switch(Integer.parseInt(MyPoi_Activity.areaList.get(i).getAppThemeTopId())){
					case 3300 : icon = 0; break;
					case 2100 : icon = 1; break;
					case 2500 : icon = 3; break;
					case 2300 : icon = 4; break;
					case 2600 : icon = 5; break;
					case 2700 : icon = 7; break;
					case 2800 : icon = 6; break;
					case 2400 : icon = 9; break;
					case 3000 : icon = 8; break;
					case 2200 : icon = 2; break;
					case 3100 : icon = 10; break;
					case 3200 : icon = 11; break;
				}

				// Coordinates are parsed from strings as double and narrowed to float. The theme
				// top id is passed again as the marker's category, and the category buttons filter
				// on that value.
				arView.addObject(new ARObject(
						i,
						MyPoi_Activity.areaList.get(i).getAppContTitle(),
						(float)Double.parseDouble(MyPoi_Activity.areaList.get(i).getAppContX()),
						(float)Double.parseDouble(MyPoi_Activity.areaList.get(i).getAppContY()),
						Integer.parseInt(MyPoi_Activity.areaList.get(i).getAppThemeTopId()),
						icon));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callable from the AR view's callback as well as from click handlers, so the view updates are
	 * posted to the UI thread.
	 */
	public void showAlert(final int index){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Clears the saved index so that onResume reopens the panel only after the detail
				// button has set it again.
				GlovalValue.currentIndex = -1;
				String subAddr = MyPoi_Activity.areaList.get(index).getAppContAddr1();
				// Addresses longer than 14 characters are cut. Example: a 20-character address
				// becomes its first 14 characters plus "...", 17 characters in all.
				if(subAddr.length() > 14){
					subAddr = subAddr.substring(0, 14) + "...";
				}
				infoTitleText.setText(MyPoi_Activity.areaList.get(index).getAppContTitle());
				contTheme.setText(MyPoi_Activity.areaList.get(index).getAppThemeTitle());
				contAddress.setText(subAddr);
				contTel.setText(MyPoi_Activity.areaList.get(index).getAppContTel());
				// The thumbnail file name is the entry's image path with a "th_" prefix in the
				// thumbnails folder. BitmapFactory.decodeFile returns null if the file can't be
				// decoded, which leaves the ImageView empty.
				infoImage.setImageBitmap(BitmapFactory.decodeFile(GlovalValue.thumnailsPath + "th_" + MyPoi_Activity.areaList.get(index).getAppContImgPath()));
				infoDetail.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The AR view must exist and have its callback before it becomes the content view and the
	 * camera is attached. The overlay is inflated and wired, then added last with addContentView
	 * so it sits on top. The progress bar opened here is closed at the end of onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STOProgressBar.open();
		GlovalValue.IS_MYPOI = false;
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		disp = wm.getDefaultDisplay();

		arView = new OnionARView(this);

		location = (LocationManager)getSystemService(LOCATION_SERVICE);

		sm = (SensorManager)getSystemService(SENSOR_SERVICE);
		accSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accL = new accListener();
		magL = new magListener();

		gpsL = new gpsListener();

		// Only onInit and object_has_been_selected do anything; the other events are ignored.
		OnionARView.AREventCallback _callback = new OnionARView.AREventCallback() {
			@Override
			public void object_has_been_unselected() {
			}

			@Override
			public void object_has_been_selected(ARObject _obj) {
				curIndex = _obj.object_id;
				showAlert(curIndex);
			}

			@Override
			public void object_has_been_selected_by_touch(ARObject _obj) {
			}

			@Override
			public void onInit(GL11 unused, Context _app_context) {
				initData(unused, _app_context);
			}

			@Override
			public void object_distance_has_been_updated() {
			}
		};

		arView.setAREventCallback(_callback);

		setContentView(arView);

		arView.attachCamera();

		View view = getLayoutInflater().inflate(R.layout.ui, null);

		// One params object, with a 32dp left margin, is shared by both seek bars.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		int spWidth = 32;
		params.setMargins(DisplayUtil.PixelFromDP(this, spWidth), 0, 0, 0); // SeekBar Position.
		seekBar1Layout = (RelativeLayout)view.findViewById(R.id.seekBar1Layout);
		seekBar2Layout = (RelativeLayout)view.findViewById(R.id.seekBar2Layout);
		mSeekBar = (VerticalSeekBar)view.findViewById(R.id.mSeekBar);
		// Set before the listener is attached, so it moves only the thumb and not the view.
		mSeekBar.setProgress(97);
		mSeekBar.setLayoutParams(params);
		mSeekBar2 = (VerticalSeekBar)view.findViewById(R.id.mSeekBar2);
		mSeekBar2.setProgress(50);
		mSeekBar2.setLayoutParams(params);

		mSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// Progress is kept within 3 to 97: outside that, the bar is pushed back and no
				// range is set in this call. The piecewise factors give, for example, 50 → 1.0, 51
				// → 1.36, 75 → 2.0, 76 → 2.28 and 97 → 2.91.
				float rangeDistance = 0;
				if(mSeekBar.getProgress() < 3){
					mSeekBar.setProgress(3);
				}
				else if(mSeekBar.getProgress() > 97){
					mSeekBar.setProgress(97);
				}
				else{
					if(progress <=50){
						rangeDistance = progress * 0.02f;
					}
					else if(progress > 50 && progress <= 75){
						rangeDistance = progress * 0.026666667f;
					}
					else if(progress > 75 && progress <= 100){
						rangeDistance = progress * 0.03f;
					}
					arView.setVisibleRange(rangeDistance);
				}
			}
		});

		mSeekBar2.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// Same 3 to 97 clamp as the distance bar.
				if(mSeekBar2.getProgress() < 3){
					mSeekBar2.setProgress(3);
				}
				else if(mSeekBar2.getProgress() > 97){
					mSeekBar2.setProgress(97);
				}
				else{
					// The altitude grows linearly with progress: 3 → 0.08, 50 → 1.02, 97 → 1.96.
					arView.setAltitude((progress+1)/50f);
				}
			}
		});
		categoryCloseMenu = (RelativeLayout)view.findViewById(R.id.categoryCloseMenu);
		arCloseBtn = (Button)view.findViewById(R.id.arCloseBtn);
		categoryCloseTitle = (TextView)view.findViewById(R.id.categoryCloseTitle);
		categoryOpenMenu = (RelativeLayout)view.findViewById(R.id.categoryOpenMenu);
		arOpenBtn = (Button)view.findViewById(R.id.arOpenBtn);
		categoryOpenTitle = (TextView)view.findViewById(R.id.categoryOpenTitle);
		categoryScroll = (HorizontalScrollView)view.findViewById(R.id.categoryScroll);
		backBtn = (Button)view.findViewById(R.id.backBtn);
		upDownBtn = (Button)view.findViewById(R.id.upDownBtn);
		distanceBtn = (Button)view.findViewById(R.id.distanceBtn);
		// Starts with the collapsed category menu, both titles reading "All", and the distance bar
		// shown instead of the altitude bar.
		categoryOpenMenu.setVisibility(View.GONE);
		categoryCloseMenu.setVisibility(View.VISIBLE);
		categoryOpenTitle.setText(getString(R.string.All));
		categoryCloseTitle.setText(getString(R.string.All));
		seekBar1Layout.setVisibility(View.VISIBLE);
		seekBar2Layout.setVisibility(View.GONE);
		// The two buttons swap the open and closed category menus; each acts only when the menu it
		// would show is hidden.
		arCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(categoryOpenMenu.getVisibility() == View.GONE){
					categoryOpenMenu.setVisibility(View.VISIBLE);
					categoryCloseMenu.setVisibility(View.GONE);
				}
			}
		});
		arOpenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(categoryCloseMenu.getVisibility() == View.GONE){
					categoryOpenMenu.setVisibility(View.GONE);
					categoryCloseMenu.setVisibility(View.VISIBLE);
				}
			}
		});
		// Same steps as onBackPressed: shows the shared tab frame again, leaves, and clears the
		// flag that marks a trip from this screen.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlovalValue.tapFrame.setVisibility(View.VISIBLE);
				goBack();
				GlovalValue.goArActivity = false;
			}
		});
		// upDownBtn and distanceBtn choose which of the two seek bars is visible; only one shows
		// at a time.
		upDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekBar1Layout.setVisibility(View.GONE);
				seekBar2Layout.setVisibility(View.VISIBLE);
			}
		});
		distanceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seekBar1Layout.setVisibility(View.VISIBLE);
				seekBar2Layout.setVisibility(View.GONE);
			}
		});

		infoDetail = (LinearLayout)view.findViewById(R.id.infoDetail);
		infoExitBtn = (Button)view.findViewById(R.id.infoExitBtn);
		infoTitleText = (TextView)view.findViewById(R.id.infoTitleText);
		contTheme = (TextView)view.findViewById(R.id.contTheme);
		contAddress = (TextView)view.findViewById(R.id.contAddress);
		contTel = (TextView)view.findViewById(R.id.contTel);
		infoImage = (ImageView)view.findViewById(R.id.infoImage);
		leftBtn = (ImageButton)view.findViewById(R.id.leftBtn);
		rightBtn = (ImageButton)view.findViewById(R.id.rightBtn);
		moreBtn = (Button)view.findViewById(R.id.moreBtn);


		infoDetail.setVisibility(View.GONE);
		infoExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDetail.setVisibility(View.GONE);
			}
		});
		// Steps through the whole areaList within 0 to size−1, whether or not that entry is a
		// marker or passes the current category filter.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curIndex > 0){
					curIndex--;
					showAlert(curIndex);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curIndex < MyPoi_Activity.areaList.size()-1){
					curIndex++;
					showAlert(curIndex);
				}
			}
		});
		// Saves curIndex in GlovalValue.currentIndex and sets goArActivity so that, back on this
		// screen, onResume reopens the panel for the same entry. The distance extra is the entry's
		// distance with "Km" appended.
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noAnimGoBack();
				GlovalValue.goArActivity = true;
				GlovalValue.currentIndex = curIndex;
				Intent intent = new Intent().setClass(AR_Activity.this, Poi_Detail_Activity.class);
				intent.putExtra("contId", MyPoi_Activity.areaList.get(curIndex).getAppContId());
				intent.putExtra("contTitle", MyPoi_Activity.areaList.get(curIndex).getAppContTitle());
				intent.putExtra("contDistance", MyPoi_Activity.areaList.get(curIndex).getAreaDistance() + "Km");
				intent.putExtra("contCategory", MyPoi_Activity.areaList.get(curIndex).getAppThemeTitle());
				intent.putExtra("areaTitle", "");
				goNext("PoiDetail", intent);
				GlovalValue.tapFrame.setVisibility(View.VISIBLE);
			}
		});
		// One button per category row for the current country code. The array is sized before the
		// loop, so button i matches categoryList row i.
		categoryList = new CategoryDb().select(this, GlovalValue.COUNTRY_CODE);
		categoryBtn = new Button[categoryList.size()];
		
		LinearLayout categoryBtnLayout = (LinearLayout)view.findViewById(R.id.categoryBtnLayout);

		int normalSize = DisplayUtil.PixelFromDP(this, 42);
		int padding = DisplayUtil.PixelFromDP(this, 5);
		LinearLayout.LayoutParams btnParams;
		ViewGroup.MarginLayoutParams temp;
		for(int i=0; i<categoryList.size(); i++){
			categoryBtn[i] = new Button(this);
			// getImageResource is called exactly once per button, in order, which keeps cateImage
			// and cateSelectImage aligned with button indices.
			categoryBtn[i].setBackgroundResource(getImageResource(categoryList.get(i).getAppThemeId()));
			temp = new ViewGroup.MarginLayoutParams(normalSize, normalSize);
			// Only the first button gets a left margin, so every button is 5dp from its neighbours
			// and the first is 5dp from the edge.
			if(i==0)
				temp.setMargins(padding, 0, padding, 0); // 해당 Margin이 왼쪽 이미지와 오른쪽 이미지의 간격을 좌우한다.
			else
				temp.setMargins(0, 0, padding, 0);
			btnParams = new LinearLayout.LayoutParams(temp);
			// The tag is the button's index, read back on click as the category position.
			categoryBtn[i].setTag(i);
			categoryBtn[i].setLayoutParams(btnParams);
			categoryBtn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button newBtn = ((Button) v);
					// Finds the clicked button among the array; the position then comes from its
					// tag.
					for(final Button tempBtn : categoryBtn){
						if(tempBtn == newBtn){
							final int position = ((Integer) v.getTag()).intValue();
							// Position 0 turns every listed category id visible through
							// addVisibleCategory and titles the menus with row 0's title. The
							// title Runnable is posted once per category, each time with the same
							// text.
							if(position == 0){
								for(int i=0; i<categoryList.size(); i++){
									arView.addVisibleCategory(Integer.parseInt(categoryList.get(i).getAppThemeId()));
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											categoryOpenTitle.setText(categoryList.get(0).getAppThemeTitle());
											categoryCloseTitle.setText(categoryList.get(0).getAppThemeTitle());
										}
									});
								}
							}
							else{
								// Any other position shows only that category's theme id, parsed
								// as an int.
								arView.setVisibleCategory(Integer.parseInt(categoryList.get(position).getAppThemeId()));
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										categoryOpenTitle.setText(categoryList.get(position).getAppThemeTitle());
										categoryCloseTitle.setText(categoryList.get(position).getAppThemeTitle());
									}
								});
							}
							setSelectButton(position);
						}
					}
				}
			});
			categoryBtnLayout.addView(categoryBtn[i]);
		}
		// Highlights button 0 at start, matching the "All" titles.
		setSelectButton(0);
		this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Resets every button to its normal selector, then paints the chosen one with its pressed
	 * image. It relies on cateImage and cateSelectImage holding an entry for each button index.
	 */
	private void setSelectButton(int position){
		for(int i=0; i<categoryBtn.length; i++){
			categoryBtn[i].setBackgroundResource(cateImage.get(i));
		}
		categoryBtn[position].setBackgroundResource(cateSelectImage.get(position));
	}

	/**
	 * Handles the Back key the same way as backBtn.
	 */
	@Override
	public void onBackPressed() {
		GlovalValue.tapFrame.setVisibility(View.VISIBLE);
		goBack();
		GlovalValue.goArActivity = false;
	}

	/**
	 * Returns the category button's background selector and also records, per call, the normal and
	 * pressed images that setSelectButton reads back by index, so index i lines up with button i.
	 * Unlisted ids fall back to the armenu01 images. The id-to-image pairs must agree with the
	 * theme-to-icon switch in initData.
	 */
	private int getImageResource(String id){
		int selectorImage = R.drawable.armenu01_selector;
		if(id != null){
			if(id.equals("2100")){
				selectorImage = R.drawable.armenu02_selector;
				cateSelectImage.add(R.drawable.armenu02_pre);
			}
			else if(id.equals("2200")){
				selectorImage = R.drawable.armenu03_selector;
				cateSelectImage.add(R.drawable.armenu03_pre);
			}
			else if(id.equals("2500")){
				selectorImage = R.drawable.armenu04_selector;
				cateSelectImage.add(R.drawable.armenu04_pre);
			}
			else if(id.equals("2300")){
				selectorImage = R.drawable.armenu05_selector;
				cateSelectImage.add(R.drawable.armenu05_pre);
			}
			else if(id.equals("2600")){
				selectorImage = R.drawable.armenu06_selector;
				cateSelectImage.add(R.drawable.armenu06_pre);
			}
			else if(id.equals("2800")){
				selectorImage = R.drawable.armenu07_selector;
				cateSelectImage.add(R.drawable.armenu07_pre);
			}
			else if(id.equals("2700")){
				selectorImage = R.drawable.armenu08_selector;
				cateSelectImage.add(R.drawable.armenu08_pre);
			}
			else if(id.equals("3100")){
				selectorImage = R.drawable.armenu11_selector;
				cateSelectImage.add(R.drawable.armenu11_pre);
			}
			else if(id.equals("3000")){
				selectorImage = R.drawable.armenu09_selector;
				cateSelectImage.add(R.drawable.armenu09_pre);
			}
			else if(id.equals("2400")){
				selectorImage = R.drawable.armenu10_selector;
				cateSelectImage.add(R.drawable.armenu10_pre);
			}
			else if(id.equals("3200")){
				selectorImage = R.drawable.armenu12_selector;
				cateSelectImage.add(R.drawable.armenu12_pre);
			}
			else if(id.equals("3300")){
				selectorImage = R.drawable.armenu01_selector;
				cateSelectImage.add(R.drawable.armenu01_pre);
			}
			else if(id.equals("0")){
				selectorImage = R.drawable.armenuall_selector;
				cateSelectImage.add(R.drawable.armenuall_pre);
			}
			else cateSelectImage.add(R.drawable.armenu01_pre);
		}
		cateImage.add(selectorImage);
		return selectorImage;
	}

	/**
	 * Resumes the view, registers both sensors and, if an enabled provider exists, location
	 * updates every 1000 ms with no minimum distance. getBestProvider returns null when no
	 * provider is enabled, and then no GPS position is fed. These registrations are undone in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		arView.onResume();

		// Hidden while this screen is up; the back and more buttons and the Back key show it again.
		GlovalValue.tapFrame.setVisibility(View.GONE);

		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.NO_REQUIREMENT);
		cri.setPowerRequirement(Criteria.NO_REQUIREMENT);
		String provider = location.getBestProvider(cri, true);

		sm.registerListener(accL, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(magL, magSensor, SensorManager.SENSOR_DELAY_NORMAL);
		if(provider != null){
			location.requestLocationUpdates(provider, 1000, 0, gpsL);
		}
		// Set only by the detail button before it leaves, so returning from the detail screen
		// reopens the panel for the same entry.
		if(GlovalValue.currentIndex != -1){
			curIndex = GlovalValue.currentIndex;
			showAlert(curIndex);
		}
		STOProgressBar.close();
	}

	/**
	 * Stops the sensor and location listeners registered in onResume, so no readings reach the
	 * view while the screen is away.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		arView.onPause();

		sm.unregisterListener(accL);
		sm.unregisterListener(magL);
		location.removeUpdates(gpsL);
		DebugMgr.log_w("MY", "onPause");
	}

	
	/**
	 * Passes each fix to the view as float latitude and longitude and logs it.
	 */
	private class gpsListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			arView.setGPSPosition(
					(float)location.getLatitude(),
					(float)location.getLongitude());

			DebugMgr.log_w("GSP", String.format("%f %f\n",
					(float)location.getLatitude(),
					(float)location.getLongitude()));
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Hands the raw x, y and z acceleration to the view as its gravity vector.
	 */
	private class accListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			arView.setGravityVector(
					event.values[0],
					event.values[1],
					event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	/**
	 * Hands the raw x, y and z magnetic field to the view as its heading vector.
	 */
	private class magListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			arView.setMagneticHeadingVector(
					event.values[0],
					event.values[1],
					event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
