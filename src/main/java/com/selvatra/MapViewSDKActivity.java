/*
 * Demo activity that hosts one shared map view and drives it from an options menu, GPS location
 * updates and a spinner of map services. onCreate calls mapInit, which builds or reuses the static
 * map, wraps it with the spinner in a RelativeLayout and sets it as content; every other method
 * dereferences map, so mapInit must run first. Each menu demo clears all overlays and then adds
 * its own markers, tooltips, info windows or shapes around the fixed point centerX/centerY. The
 * activity is also the listener for map, overlay, location and spinner callbacks, and onDestroy
 * detaches it from the map and the location service.
 */
package com.selvatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatra.event.LongTouchEventListener;
import com.selvatra.event.MapBoundaryListener;
import com.selvatra.event.OverlayClickEventListener;
import com.selvatra.event.OverlayTouchEventListener;
import com.selvatra.event.TouchEventListener;
import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.geo.Circle;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.overlay.geo.Envelope;
import com.selvatra.overlay.geo.Polygon;
import com.selvatra.overlay.geo.Polyline;
import com.selvatra.overlay.view.InfoWindow;
import com.selvatra.overlay.view.Marker;
import com.selvatra.overlay.view.OtTooltip;
import com.selvatra.overlay.view.OverlayView;
import com.selvatra.projection.Projection;
import com.selvatra.view.OTMap;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.itourseoul.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class MapViewSDKActivity extends Activity implements MapBoundaryListener, LocationListener, LongTouchEventListener, TouchEventListener, OverlayTouchEventListener,OverlayClickEventListener,OnItemSelectedListener{
   /**
    * Static, so a recreated activity finds the existing map in mapInit and reuses it instead of
    * building a new one. It is built on the application context, so it keeps no activity alive.
    */
   static OTMap map;
   Spinner sp;
   ArrayList<String> arraylist;
   private static final int MENU_ID_TEST1 = Menu.FIRST + 1;
   private static final int MENU_ID_TEST2 = Menu.FIRST + 2;
   private static final int MENU_ID_TEST3 = Menu.FIRST + 3;
    private static final int MENU_ID_TEST5 = Menu.FIRST + 5;
    private static final int MENU_ID_TEST6 = Menu.FIRST + 6;
    private static final int MENU_ID_TEST8 = Menu.FIRST + 8;
    private static final int MENU_ID_TEST9 = Menu.FIRST + 9;
    private static final int MENU_ID_TEST10 = Menu.FIRST + 10;
    private static final int MENU_ID_TEST11 = Menu.FIRST + 11;
    private static final int MENU_ID_TEST12 = Menu.FIRST + 12;
    private static final int MENU_ID_TEST13 = Menu.FIRST + 13;
    private static final int MENU_ID_TEST14 = Menu.FIRST + 14;


	/**
	 * Non-null only between gpsStart and gpsStop; gpsStart checks it so listeners are registered
	 * once.
	 */
	private LocationManager locManager;

    //Location point object.
    private Location myLocation = null;
    RelativeLayout rl;

	Geocoder geoCoder;

	/**
	 * Shared by mapInit and onLocationChanged, which both set the same source and destination
	 * types before converting.
	 */
	Projection conv = new Projection();

	/**
	 * Set after the first layout build, so a later mapInit call from the menu only clears overlays
	 * instead of adding a second layout and spinner.
	 */
	boolean initMode = false;

    /**
     * Anchor point, in the map's own coordinates, that every overlay demo places its shapes
     * relative to.
     */
    double centerX = 197986;
    double centerY = 451748;
    
	public void mapInit(){
		
		// Runs on every call, including the menu reset, so an existing map always starts empty.
		if ( map != null ) {
			map.removeOverlayAll();
		}
		
		if ( !initMode ) {
			if ( map == null ) {
				// The Coordinate is built as (longitude, latitude), the same order
				// onLocationChanged uses, and the converted point becomes the map center at level
				// 8.
				map = new OTMap(getApplicationContext(),"YOUR_MAP_API_KEY","kor_normal");
				conv.SetSrcType(1, 0);
				conv.SetDstType(1, 2);
				Coordinate utmPoint = conv.Conv(new Coordinate(126.977864, 37.566447));
				map.setMapCenter(utmPoint.getX(), utmPoint.getY(), 8);
				rl = new RelativeLayout(this);
                rl.addView(map, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			}else{
				// A reused map is placed in a new layout; this works because onDestroy removed it
				// from the old layout, and Android rejects a view that still has a parent.
				rl = new RelativeLayout(this);
				rl.addView(map, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			}
			// Order matters: onItemSelected maps each position to a service name, so index 0 here
			// must match the "kor_normal" branch there.
			arraylist = new ArrayList<String>();
			arraylist.add("국문일반");
		    arraylist.add("영문일반");
		    arraylist.add("일문일반");
		    arraylist.add("중문간체일반");
		    arraylist.add("중문번체일반");
		    arraylist.add("국문항공");
			arraylist.add("영문항공");
			arraylist.add("일문항공");
			arraylist.add("중문간체항공");
			arraylist.add("중문번체항공");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,arraylist);
			sp = new Spinner(this);
			sp.setId(R.id.spinner); 
			sp.setPrompt("지도 서비스 선택");
			sp.setAdapter(adapter);
			sp.setOnItemSelectedListener(this);
			// Spinner is added at 500 by 100 pixels on top of the full-size map.
			rl.addView(sp, 500, 100); 
		    
			setContentView(rl);
			initMode = true;
		}
	}

	public void setMapEvent (){
		// Registers this activity for boundary, long-touch and touch callbacks; calling it twice
		// may register it twice, depending on the map's listener handling.
		map.addMapBoundaryListener(this);
		map.addLongTouchEventListener(this);
        map.addTouchEventListener(this);
	}
	
	public void removeMapEvent (){
		map.removeMapBoundaryListener(this);
		map.removeLongTouchEventListener(this);
        map.removeTouchEventListener(this);
	}

    /** Called when the activity is first created. */
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
         super.onCreate(savedInstanceState); 
         // Must come before mapInit, because Android rejects window features requested after
         // setContentView.
         requestWindowFeature(Window.FEATURE_NO_TITLE); 
         mapInit();
    } 

    public void gpsStart(){
    	if (locManager == null) {
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Both providers report to onLocationChanged with zero minimum time and distance, so
			// every fix they deliver recenters the map.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			geoCoder = new Geocoder(this, Locale.KOREAN);
		}
		// Set even when already running, so a repeated gpsStart only turns the mode back on.
		nowLocationMode = true;
    }

    boolean nowLocationMode = false;
    public void gpsStop(){
    	// gps 를 끈다.
		if (locManager != null) {
			// Nulling the manager afterwards lets the next gpsStart register again.
			locManager.removeUpdates(this);
			locManager = null;
		}
		// onLocationChanged checks this flag, so a fix that arrives after stopping is ignored.
		nowLocationMode = false;
    }	
    
    @Override
    public boolean changeBoundary(Envelope mbr, int level) {
         // Only logs the new extent and level; returning false passes no result back to the map.
         DebugMgr.println(mbr.toString()+", level="+level);
         return false;
    }
    @Override
    protected void onDestroy() {
    	gpsStop();
    	// The map is static and outlives this activity, so the listeners are removed and the map
    	// is detached from this layout for the next instance to reuse.
    	removeMapEvent();
    	rl.removeAllViews();
    	super.onDestroy();
    }
	@Override
	public void onLocationChanged(Location location) {
		if ( nowLocationMode ) {
			myLocation = location;
			double latPointT = myLocation.getLatitude();
			double lngPointT = myLocation.getLongitude();
			Toast.makeText(this, " x= "+lngPointT+", y = "+latPointT, Toast.LENGTH_SHORT).show();
			conv.SetSrcType(1, 0);
			conv.SetDstType(1, 2);
			// Same conversion as the initial center; the toast shows longitude as x and latitude
			// as y before converting.
			Coordinate utmPoint = conv.Conv(new Coordinate(lngPointT,latPointT));
			map.setMapCenter(utmPoint,8);
		}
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
	
	public Bitmap getBitmap(int reid){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled false keeps the resource at its stored pixel size with no density scaling, and
        // sample size 1 decodes at full resolution.
        opts.inScaled = false;
        opts.inSampleSize = 1;
        return BitmapFactory.decodeResource(getResources(), reid, opts);
	}
	
	public void setMarker(){
		map.removeOverlayAll();

		Bitmap markerBitmap = getBitmap(R.drawable.gpspin);

        Marker mk = new Marker(new Coordinate(centerX, centerY), "시작",markerBitmap);
		map.addOverlay(mk);
		// Shifts the pin by half its own height; a 60-pixel-tall bitmap gets an offset of (0,-30).
		mk.setOffset(0,-markerBitmap.getHeight()/2);
		mk.setTextSize(50);
		// Text offset follows the text size: size 50 gives an offset of (0,25).
		mk.setTextOffset(0,mk.getTextSize()/2);
		mk.setTextColor(Color.BLUE);
		// mk gets the touch callback and mk2 the click callback, so the two markers show different
		// toasts.
		mk.setOverlayTouchEventListener(this);
        mk.setSymbolAlpha(200);

        Marker mk2 = new Marker(new Coordinate(centerX+100,centerY+100), null, getBitmap(R.drawable.poi_subway));
        map.addOverlay(mk2);
        mk2.setOffset(0,-28);
        mk2.setSymbolAlpha(100);
        mk2.setOverlayClickEventListener(this);
   }

   public void setTooltip(){
       map.removeOverlayAll();

       // Lines are split with \r\n; tt reports clicks and tt1 reports touches.
       OtTooltip tt = new OtTooltip(new Coordinate(centerX+100,centerY+100),"첫줄\r\n 두번째 줄.\r\n 세번째 줄 \r\n 네번째 줄") ;

       tt.setTextColor(Color.BLUE);
       tt.setTextSize(15);
       tt.setOverlayClickEventListener(this);

       map.addOverlay(tt);

        OtTooltip tt1 = new OtTooltip(new Coordinate(centerX+300,centerY+300),"시작 아이콘 입니다\r\n 길이테스트. \r\n 세줄 테스트");
        tt1.setTextSize(20);
        tt1.setOverlayTouchEventListener(this);
        map.addOverlay(tt1);
   }
   
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu IDs skip FIRST+4 and FIRST+7, so no items use those values.
		menu.add(Menu.NONE, MENU_ID_TEST1, Menu.NONE, "초기화");
		menu.add(Menu.NONE, MENU_ID_TEST2, Menu.NONE, "현위치");
		menu.add(Menu.NONE, MENU_ID_TEST3, Menu.NONE, "현위치중지");
		menu.add(Menu.NONE, MENU_ID_TEST5, Menu.NONE, "맵이벤트");
		menu.add(Menu.NONE, MENU_ID_TEST6, Menu.NONE, "맵이벤트제거");
		menu.add(Menu.NONE, MENU_ID_TEST8, Menu.NONE, "마커");
        menu.add(Menu.NONE, MENU_ID_TEST9, Menu.NONE, "툴팁");
        menu.add(Menu.NONE, MENU_ID_TEST10, Menu.NONE, "인포박스");
        menu.add(Menu.NONE, MENU_ID_TEST11, Menu.NONE, "오버레이연결");
        menu.add(Menu.NONE, MENU_ID_TEST12, Menu.NONE, "거리재기");
        menu.add(Menu.NONE, MENU_ID_TEST13, Menu.NONE, "면적재기");
		menu.add(Menu.NONE, MENU_ID_TEST14, Menu.NONE, "공간객체");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Each handled case returns true so the menu stops there; unknown IDs fall through to the
		// superclass.
		boolean ret = false;

		switch(item.getItemId())
		{
			case MENU_ID_TEST1:
			{
				mapInit();
				ret = true;
			} break;
			case MENU_ID_TEST2:
			{
				gpsStart();
				ret = true;
			}break;
			case MENU_ID_TEST3:
			{
				gpsStop();
				ret = true;
			}break;
			case MENU_ID_TEST5:
			{
				setMapEvent();
				ret = true;
			}break;
			case MENU_ID_TEST6:
			{	
				removeMapEvent();
				ret = true;
			}break;
			case MENU_ID_TEST8:
			{	
				setMarker();
				ret = true;
			}break;
			case MENU_ID_TEST9:
            {
                setTooltip();
                ret = true;
            }break;
            case MENU_ID_TEST10:
            {
               setInfobox();
               ret = true;
            }break;
			case MENU_ID_TEST11:
			{
				setOverlayConnect();
				ret = true;
			}break;
			case MENU_ID_TEST12:
			{
				setStartDistance();
				ret = true;
			}break;
			case MENU_ID_TEST13:
			{
				setStartArea();
				ret = true;
			}break;
			case MENU_ID_TEST14:
			{
				setGeometry();
				ret = true;
			}break;
			default:
			{
				ret = super.onMenuItemSelected(featureId, item);
			}break;
		}

		return (ret);
	}

	private void setGeometry() {
		map.removeOverlayAll();
		Paint linePt = new Paint();
		linePt.setStyle(Style.STROKE);
		linePt.setStrokeWidth(4);
		linePt.setAntiAlias(true);
		linePt.setColor(Color.BLACK);
		// setAlpha comes after setColor because setColor replaces the alpha too; 150 out of 255
		// makes the black line partly transparent.
		linePt.setAlpha(150);

		Polyline line = new Polyline();
		line.setPaint(linePt);

		// Overlays are added before their points are filled in; postInvalidate at the end redraws
		// all of them at once.
		map.addOverlay(line);

		double tx = centerX;
		double ty = centerY;

		tx -= 50;
		ty -= 50;
		// Points step away from the center: offsets (-50,-50), (-110,-120), (-120,-170),
		// (-170,-180), (-220,-230).
		line.addCoordinate(new Coordinate(tx,ty));
		tx -= 60;
		ty -= 70;
		line.addCoordinate(new Coordinate(tx,ty));
		tx -= 10;
		ty -= 50;
		line.addCoordinate(new Coordinate(tx,ty));
		tx -= 50;
		ty -= 10;
		line.addCoordinate(new Coordinate(tx,ty));
		tx -= 50;
		ty -= 50;
		line.addCoordinate(new Coordinate(tx,ty));

		Paint circlePt = new Paint();
		circlePt.setStyle(Style.FILL_AND_STROKE);
		circlePt.setStrokeWidth(4);
		circlePt.setAntiAlias(true);
		circlePt.setColor(Color.RED);
		circlePt.setAlpha(50);

		// Radius 100, in the same units as centerX/centerY.
		Circle circle = new Circle(new Coordinate(centerX,centerY),100);
		circle.setPaint(circlePt);

		map.addOverlay(circle);

		Paint polygonPT = new Paint();
		polygonPT.setStyle(Style.FILL);
		polygonPT.setStrokeWidth(4);
		polygonPT.setAntiAlias(true);
		polygonPT.setColor(Color.GRAY);
		polygonPT.setAlpha(100);

		Polygon polygon = new Polygon();

		polygon.setPaint(polygonPT);
		map.addOverlay(polygon);

		double tempx = centerX;
		double tempy = centerY;

		// The ring starts and ends at the center; the points in between are at offsets (100,100),
		// (300,400), (700,500), (750,520), (350,120) and (-50,-280).
		polygon.addCoordinate(new Coordinate(centerX,centerY));

		tempx += 100;
		tempy += 100;
		polygon.addCoordinate(new Coordinate(tempx,tempy));
		tempx += 200;
		tempy += 300;
		polygon.addCoordinate(new Coordinate(tempx,tempy));
		tempx += 400;
		tempy += 100;
		polygon.addCoordinate(new Coordinate(tempx,tempy));
		tempx += 50;
		tempy += 20;
		polygon.addCoordinate(new Coordinate(tempx,tempy));
		tempx -= 400;
		tempy -= 400;
		polygon.addCoordinate(new Coordinate(tempx,tempy));
		tempx -= 400;
		tempy -= 400;
		polygon.addCoordinate(new Coordinate(tempx,tempy));

		polygon.addCoordinate(new Coordinate(centerX,centerY));

		Paint recpt = new Paint();
		recpt.setStyle(Style.FILL);
		recpt.setStrokeWidth(4);
		recpt.setAntiAlias(true);
		recpt.setColor(Color.MAGENTA);
		recpt.setAlpha(100);

		// Fixed bounds, not tied to centerX/centerY, drawn as a translucent magenta rectangle.
		Envelope env = new Envelope(155467, 241430, 418809, 477468);
		env.setPaint(recpt);
		map.addOverlay(env);

		map.postInvalidate();
	}

	private void setStartArea() {
		// Starts an interactive area measurement; setStartDistance uses the same call with the
		// distance mode.
		map.startDistance(OTMap.DRAWMODE_AREA, null);
	}

	private void setStartDistance() {
		map.startDistance(OTMap.DRAWMODE_DISTANCE, null);
	}

	public void setOverlayConnect() {
		map.removeOverlayAll();

		// Built without a coordinate because it is attached to mk as a child view and follows the
		// marker.
		OtTooltip tooltip = new OtTooltip(
				"시작 아이콘 입니다\r\n 길이테스트. \r\n 세줄 테스트");
		tooltip.setTextSize(15);

		tooltip.setOverlayClickEventListener(this);

		Marker mk = new Marker(new Coordinate(centerX, centerY), "시작",
				getBitmap(R.drawable.gpspin));
		map.addOverlay(mk);
		mk.setOffset(0, -49);
		mk.setTextSize(50);
		mk.setOverlayTouchEventListener(this);
		// onOverlayTouchEvent toggles this child's visibility when the marker is touched.
		mk.setChildViewItem(tooltip, OverlayView.ATTACH_RIGHT);

		OtTooltip tooltip2 = new OtTooltip(
				"시작 아이콘 입니다\r\n 길이테스트.");
		tooltip2.setTextSize(15);

		tooltip2.setOverlayClickEventListener(this);

		Marker mk2 = new Marker(new Coordinate(centerX + 100, centerY + 100),
				null, getBitmap(R.drawable.poi_subway));
		map.addOverlay(mk2);
		mk2.setOffset(0, -28);
		mk2.setOverlayTouchEventListener(this);
		mk2.setChildViewItem(tooltip2, OverlayView.ATTACH_TOP);

		TextView textView = new TextView(this);


		textView.setText("인포 박스 테스트" );
        textView.setTextColor( Color.RED );
        textView.setTextSize( 20 );
        textView.setPadding( 0, 0, 0, 0 );

        // Rect takes left, top, right, bottom, so this value is 10 on the sides and bottom and 30
        // on top; it is passed as the InfoWindow's first argument.
        Rect margin2 = new Rect(10, 30, 10 ,10);

        ImageView wifiImage = new ImageView(this);
        wifiImage.setImageResource(R.drawable.wifi_icon);

        ImageView g3Image = new ImageView(this);
        g3Image.setImageResource(R.drawable.threegs_icon);

        LinearLayout innerlayout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        innerlayout.setOrientation(LinearLayout.VERTICAL);
        innerlayout.addView(textView);

        innerlayout.addView(wifiImage);
        innerlayout.addView(g3Image);

        // The info window wraps the vertical layout of text and two icons with WRAP_CONTENT
        // params, then hangs on the left of mk3.
        InfoWindow iw = new InfoWindow(margin2,innerlayout,param);
    
        Marker mk3 = new Marker(new Coordinate(centerX-200, centerY-200), null,
				getBitmap(R.drawable.poi_subway));
        mk3.setOffset(0, -28);
        mk3.setOverlayTouchEventListener(this);
        mk3.setChildViewItem(iw, OverlayView.ATTACH_LEFT);
     
        
        // Unlike mk and mk2, mk3 is fully set up, child included, before it is added to the map.
        map.addOverlay(mk3);
	}

    public void setInfobox(){
        map.removeOverlayAll();

        TextView textView = new TextView(this);


        textView.setText("인포 박스 테스트" );
        textView.setTextColor( Color.RED );
        textView.setTextSize( 20 );
        textView.setPadding( 0, 0, 0, 0 );


        ImageView foodImage = new ImageView(this);
        foodImage.setImageResource(R.drawable.poi_food);

        ImageView g3Image = new ImageView(this);
        g3Image.setImageResource(R.drawable.threegs_icon);

        LinearLayout innerlayout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        innerlayout.setOrientation(LinearLayout.VERTICAL);
        innerlayout.addView(textView);

        innerlayout.addView(foodImage);
        innerlayout.addView(g3Image);

        // Placed directly at the center rather than attached to a marker, so no marker touch
        // toggles it.
        InfoWindow iw = new InfoWindow(new Coordinate(centerX,centerY),null,innerlayout,param);

        map.addOverlay(iw);
    }

	@Override
	public boolean onLongTouchEvent(MotionEvent m, Coordinate coord) {
		float x = m.getX(); 
		float y = m.getY(); 
		// The toast reports the map coordinate passed in, not the screen pixels read from the
		// event.
		Toast.makeText(getApplicationContext(), "지도 뷰 롱터치, x="+coord.getX()+", y="+coord.getY(), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public boolean onOverlayTouchEvent(MotionEvent m, Overlay over) {

        // Only markers toggle a child view; other overlays, such as tooltips with a touch
        // listener, only show the toast.
        if(over instanceof Marker){
            Marker touchMarker = (Marker) over ;
            OverlayView vi = touchMarker.getChildViewItem();

            if(vi != null){
                boolean visible = vi.getVisible();

                if(visible) vi.setVisible(false);
                else vi.setVisible(true);
            }
        }

        // Needed so the visibility change is drawn; without it the toggle appears only on the next
        // redraw.
        map.postInvalidate();

		Toast.makeText(getApplicationContext(), "오버레이 객체 터치 = "+over, Toast.LENGTH_SHORT).show();
		return false;
	}

    @Override
    public boolean onOverlayClickEvent(Overlay over) {
        Toast.makeText(getApplicationContext(), "오버레이 객체 클릭 = "+over, Toast.LENGTH_SHORT).show();
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent m, Coordinate coord, Vector selectObjs) {
        // selectObjs is the vector passed in by the map; its size is shown with the touched
        // coordinate.
        Toast.makeText(getApplicationContext(), "지도 뷰 터치, x="+coord.getX()+", y="+coord.getY()+",selectObjs="+selectObjs.size(), Toast.LENGTH_SHORT).show();
        return false;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, android.view.View view,
			int position, long id) {
		// Positions 0 to 9 follow the order of arraylist in mapInit; the spinner also reports its
		// initial selection, which reapplies "kor_normal", the service the map is created with.
		if(position==0){
            map.setMapService("kor_normal");
		}else if(position==1){
            map.setMapService("eng_normal");
		}else if(position==2){
            map.setMapService("jan_normal");
		}else if(position==3){
            map.setMapService("chinag_normal");
		}else if(position==4){
            map.setMapService("chinab_normal");
		}else if(position==5){
            map.setMapService("kor_air");
		}else if(position==6){
            map.setMapService("eng_air");
		}else if(position==7){
            map.setMapService("jan_air");
		}else if(position==8){
            map.setMapService("chinag_air");
		}else if(position==9){
            map.setMapService("chinab_air");
		}

		// Shows the label chosen in the spinner; a position outside 0 to 9 would throw here
		// because arraylist has ten entries.
		Toast.makeText(MapViewSDKActivity.this, arraylist.get(position), Toast.LENGTH_LONG).show();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
