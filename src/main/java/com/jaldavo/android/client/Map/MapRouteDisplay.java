/*
 * Renders the public-transport, walking, POI and bus-line views of a route map on top of the
 * `MapDisplay` base view, forwarding UI and route data to a host `Delegate`. Callers choose a view
 * with `setMode`, which clears overlays and starts either a server request or a straight-line
 * walking layout. Asynchronous results come back through the base class's `post*Invoked` hooks and
 * two `ServerRequest.Delegate` inner classes. Those results then draw markers, tooltips, polylines
 * and a distance circle on the shared `RouteBrowser.map`. The `CALLER_*` codes travel with each
 * offset or route request and pick the handling branch when the result returns. `fTooltip` and
 * `fBalloonTipBound` hold balloon state that is shared between drawing and touch handling.
 */
package com.jaldavo.android.client.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selvatra.event.MapBoundaryListener;
import com.selvatra.event.OverlayClickEventListener;
import com.selvatra.event.OverlayTouchEventListener;
import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.overlay.geo.Envelope;
import com.selvatra.overlay.geo.FixedCircle;
import com.selvatra.overlay.geo.Polyline;
import com.selvatra.overlay.view.Marker;
import com.selvatra.overlay.view.OtTooltip;
import com.selvatra.overlay.view.OverlayView;
import com.selvatra.projection.Projection;
import com.selvatra.projection.ScreenCoordUtil;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.GeoCoordConv;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.Tooltip;
import com.jaldavo.android.client.data.VEBusDeResult;
import com.jaldavo.android.client.data.VEBusDekxy;
import com.jaldavo.android.client.data.VEPoiRequestItem;
import com.jaldavo.android.client.data.VEPosInfo;
import com.jaldavo.android.client.data.VERouteRequestItem;
import com.jaldavo.android.client.data.VETour10Info;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.RouteBrowser;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.server.ServerConnection;
import com.jaldavo.android.client.server.ServerRequest;
import com.jaldavo.android.client.server.VERouteRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map view that owns the tooltip balloon and route-result state. All dialogs, coordinates and
 * result lists are read through or handed to `fDelegate`.
 */
public class MapRouteDisplay extends MapDisplay implements OverlayTouchEventListener, OverlayClickEventListener, MapBoundaryListener, View.OnTouchListener {
	/**
	 * Host callbacks. The host supplies base and target positions, the selected map object and the
	 * bus detail lists, and it shows the dialogs and detail pages this view asks for.
	 */
	public interface Delegate {
		public void hideProgressDialog();
		public void showProgressDialog(boolean cancelable);
		public void showFailDialog(String title, String message);
		public void showInformDialog(String title, String message);
		public MapotOverayView getMapotOveray();
		public int getMainMenuItem();
		public String getBaseAddress();
		public String getBaseName();
		public double getBaseLatitude();
		public double getBaseLongitude();
		public String getTargetAddress();
		public String getTargetName();
		public double getTargetLatitude();
		public double getTargetLongitude();
		public void setBaseAddress(String str);
		public void setBaseName(String str);
		public void mapShouldDisappear(MapDisplay mapRouteDisplay);
		public void mapLoadFinished(MapDisplay mapRouteDisplay);
		public String getSelectedMapObj();
		public int getSelectedMapObjIndex();
		public ArrayList<VEBusDeResult> getDetailRes();
		public ArrayList<VEBusDekxy> getDetailkxy();
		public void mapBusRouteRequested(double sX, double sY, double eX,
				double eY, int cmd);
		public void showRouteTraceInfoView(VEBusDeResult resbusde);
		public void showBusDetailViewPage(int busNumRes, int size);
		public void showTour10Browser(VETour10Info tour10);
	}
	
	/**
	 * Request tags handed to `requestPoiOffset`, `requestTwoPoiOffset` and `postRouteInfoInvoked`,
	 * and matched again when the corresponding `post*Invoked` hook fires. `CALLER_SUBWAY_ROUTE`,
	 * `CALLER_BUS_ROUTE` and `CALLER_SUBWAY_BUS_ROUTE` equal the command values 1, 2 and 3 that
	 * `postRouteInfoInvoked` passes on.
	 */
	private final int CALLER_IMMEDIATE = 0;
	private final int CALLER_SUBWAY_ROUTE = 1; 
	private final int CALLER_BUS_ROUTE = 2;
	private final int CALLER_SUBWAY_BUS_ROUTE = 3;
	private final int CALLER_HERO = 4;
	private final int CALLER_SET_CIRCLE = 5;
	private final int CALLER_SHOW_LINE = 6;
	private final int CALLER_TOOL_TIP = 7;
	private final int CALLER_TOUR10SHOW = 8;
	private final int CALLER_MAP_FITTER = 9;
	private final int CALLER_FINAL_MAP_FITTER = 10;
	private Delegate fDelegate;
	
	/**
	 * Balloon drawn in `onDraw`. Its contents and offset are set by `redirectUrlLoading` and
	 * `tour10Show`; it is shown once the offset arrives in `postPoiOffsetInvoked`.
	 */
	private Tooltip fTooltip;
	/**
	 * Screen rectangle handed to `fTooltip.draw` on every draw. `onMapTouch` hit-tests it, and a
	 * drag empties it.
	 */
	private Rect fBalloonTipBound;
	/**
	 * Set only when `tour10Show` parses its tokens without an exception; null otherwise. A tap on
	 * the balloon opens the tour browser only while this is non-null.
	 */
	private VETour10Info fTour10;
	
	private boolean fForcedShowLine;
	private int fBusNumRes;
	private int fBusNum;
	private int fSubwayNum;
	private int fRoadNum;
	/**
	 * Detail rows and icon positions copied from the delegate in `postShowBusLineResultInvoked`.
	 * Index N in both lists refers to the same route choice.
	 */
	private ArrayList<VEBusDeResult> fResultInfo;
	private ArrayList<VEBusDekxy> fResultIcon;
	/**
	 * Last route list returned by a route query. The previous list is cleared before being
	 * replaced.
	 */
	private List<VERouteRequestItem> fResultRoute;
	
	public MapRouteDisplay(Context context) {
		super(context);
		initView();
	}
	public MapRouteDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * The base view initializes first, so the balloon bound and tooltip exist before any draw or
	 * touch reaches this class.
	 */
	protected void initView() {
		super.initView();
		fBalloonTipBound = new Rect();
		initWeb();
	}
	
	/**
	 * Creates a fresh tooltip and zeroes the marker counters; it also runs on every route init
	 * through `postRouteInitInvoked`.
	 */
	protected void initWeb() {
		fTooltip = new Tooltip();
		fBusNum = 0;
		fSubwayNum = 0;
		fRoadNum = 0;
	}
	
	public Delegate getDelegate() {
		return fDelegate;
	}
	/**
	 * Must be called before any forwarding method below, since each one dereferences `fDelegate`
	 * without a null check.
	 */
	public void setDelegate(Delegate d) {
		fDelegate = d;
	}
	public int getMainMenuItem() {
		return fDelegate.getMainMenuItem();
	}
	
	public MapotOverayView getMapotOveray()
	{
		return fDelegate.getMapotOveray();
	}
	
	double getBaseLatitude(){
		return fDelegate.getBaseLatitude();
	}
	
	double getBaseLongitude(){
		return fDelegate.getBaseLongitude();
	}
	
	double getTargetLatitude(){
		return fDelegate.getTargetLatitude();
	}
	
	double getTargetLongitude(){
		return fDelegate.getTargetLongitude();
	}
	
	public String getBaseName() {
		return fDelegate.getBaseName();
	}
	
	public String getBaseAddress() {
		return fDelegate.getBaseAddress();
	}
	
	public String getTargetAddress() {
		return fDelegate.getTargetAddress();
	}
	
	public String getTargetName() {
		return fDelegate.getTargetName();
	}
	
	public void setBaseName(String name) {
		fDelegate.setBaseName(name);
	}
	
	public void setBaseAddress(String address) {
		fDelegate.setBaseAddress(address);
	}
	
	public String getSelectedMapObj() {
		return fDelegate.getSelectedMapObj();
	}
	
	public int getSelectedMapObjIndex()
	{
		return fDelegate.getSelectedMapObjIndex();
	}
	
	public ArrayList<VEBusDeResult> getDetailRes()
	{
		return fDelegate.getDetailRes();
	}
	
	public ArrayList<VEBusDekxy> getDetailkxy()
	{
		return fDelegate.getDetailkxy();
	}
	
	public void mapBusRouteRequested(double sX, double sY, double eX, double eY, int cmd) {
		fDelegate.mapBusRouteRequested(sX, sY, eX, eY, cmd);
	}
	
	public void mapLoadFinished() {
		fDelegate.mapLoadFinished(this);
	}
	
	/**
	 * Setting `fLoadingCanceled` first stops the 500 ms retry loop in `zoomToUsersLocation` before
	 * the host removes the map.
	 */
	public void mapShouldDisappear() {
		fLoadingCanceled = true;
		fDelegate.mapShouldDisappear(this);
	}
	
	public void showProgressDialog(boolean cancelable) {
		fDelegate.showProgressDialog(cancelable);
	}
	
	public void hideProgressDialog() {
		fDelegate.hideProgressDialog();
	}
	
	public void showFailDialog(String title, String message) {
		fDelegate.showFailDialog(title, message);
	}
	
	public void showInformDialog(String title, String message) {
		fDelegate.showInformDialog(title, message);
	}
	
	public void showRouteTraceInfoView(VEBusDeResult detailRes)
	{
		fDelegate.showRouteTraceInfoView(detailRes);
	}
	
	public void showBusDetailViewPage(int num, int size){
		fDelegate.showBusDetailViewPage(num,size);
	}
	
	public void showTour10Browser(VETour10Info info)
	{
		fDelegate.showTour10Browser(info);
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onPause() {
	}
	
	/**
	 *Tour 10 처리 루틴
	 *@param poiinfo - 추기정보 
	 */
	private void tour10Show(String poiinfo) {
		// Cleared first so that a failed parse leaves no stale tour; `onMapTouch` and
		// `postPoiOffsetInvoked` both test this field for null.
		fTour10 = null;

		try {
			String[] tokens = poiinfo.split(",");
			fTour10 = new VETour10Info(tokens);
			// The balloon is not shown here; it appears when the offset for this tour id returns
			// with `CALLER_TOUR10SHOW`.
			requestPoiOffset(fTour10.tourid, CALLER_TOUR10SHOW);
		}
		catch (Exception e) {
			DebugMgr.log_v("Mapot", String.format("%s : %s", poiinfo, e.toString()));
			fTour10 = null;
		}
	}
	
	@Override
	public boolean zoomIn()
	{
		return super.zoomIn();
	}
	
	@Override
	public boolean zoomOut()
	{
		return super.zoomOut();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * The map is drawn first, so the balloon is painted over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fTooltip.draw(canvas, fBalloonTipBound);
	}

	@Override
	protected void postMapLevelInvoked(int level) {
		
	}

	/**
	 * Resets tooltip and counters before telling the host the map is ready.
	 */
	@Override
	protected void postRouteInitInvoked(int level) {
		initWeb();
		mapLoadFinished();
	}
	
	@Override
	protected void postShowBusLineResultInvoked(boolean flag) {
		// The flag is true only when a bus-line polyline was drawn. In both cases the progress
		// dialog is closed at the end.
		if(flag)
		{
			fResultIcon = getDetailkxy();
			fResultInfo = getDetailRes();
			int index = getSelectedMapObjIndex();
			// The index is read before `buscountinue` clamps it, so it must already be a valid
			// position in the icon list.
			VEBusDekxy reskedxy = fResultIcon.get(index);
			buscountinue(index);
			RouteBrowser.map.setMapCenter(new Coordinate(reskedxy.kx, reskedxy.ky), 10);
			buslineComplit();
			// Route choice 0 is centred through `busCenter`. Other choices are zoomed to level 10
			// only when the current level is below 9, so a closer zoom the user already has is
			// kept.
			if(index == 0)
			{
				busCenter();
			}
			else if (RouteBrowser.map.getNowLevel() < 9) {
				setZoom(10);
			}
		}
		hideProgressDialog();
	}
	
	@Override
	protected void postPoiOffsetInvoked(String posName, int x, int y, int caller) {
		// Screen offsets (x, y) arrive for a POI requested earlier. `CALLER_HERO` and
		// `CALLER_TOOL_TIP` only position and reveal a balloon whose contents were already set in
		// `redirectUrlLoading`.
		switch (caller) {
		case CALLER_HERO:
			fTooltip.initDrawingOffset(x, y);
			fTooltip.setVisivility(true);
			break;
		case CALLER_TOOL_TIP:
			fTooltip.initDrawingOffset(x, y);
			fTooltip.setVisivility(true);
			break;
		case CALLER_TOUR10SHOW:
			if (fTour10 != null) {
				// The tour balloon gets its own forced offset and the tour name as its single
				// line.
				fTooltip.setForcedOffset(-9, -3);
				fTooltip.initContents(new String[]{fTour10.sname});
				fTooltip.initDrawingOffset(x, y);
				fTooltip.setVisivility(true);
			}
			break;
		}
		// `invalidate` triggers `onDraw`, which paints the balloon at its new offset.
		hideProgressDialog();
		invalidate();
	}

	@Override
	protected void postTwoPoiOffsetInvoked(int x1, int y1, int x2, int y2, int caller) {
		hideProgressDialog();
	}
	
	@Override
	protected void postWGSOffsetInvoked(double latitude, double longitude, int caller)
	{
		// The same point is passed to both `setMinXY` and `setMaxXY`. The map is recentred only
		// for the `CALLER_FINAL_MAP_FITTER` call, after earlier points have been fed in.
		setMinXY(latitude, longitude);
		setMaxXY(latitude, longitude);
		if(caller == CALLER_FINAL_MAP_FITTER)
		{
			setCenterMap();
		}
	}
	
	@Override
	/**
	 * 처리되야 할 루트를 취한다.
	 * @param sX - 시작 x좌표
	 * @param sY - 시작 y좌표
	 * @param eX - 종료 x좌표
	 * @param eY - 종료 y좌표
	 * @param cmd - 호출 구분 값
	 */
	protected void postRouteInfoInvoked(double sX, double sY, double eX, double eY, int cmd)
	{
		// Converts a caller tag into the delegate's route command (1 subway, 2 bus, 3 both). Any
		// other tag is ignored.
		switch(cmd)
		{
		case CALLER_SUBWAY_ROUTE:
			mapBusRouteRequested(sX,sY,eX,eY,1);
			break;
		case CALLER_BUS_ROUTE:
			mapBusRouteRequested(sX,sY,eX,eY,2);
			break;
		case CALLER_SUBWAY_BUS_ROUTE:
			mapBusRouteRequested(sX,sY,eX,eY,3);
			break;
		}
	}

	/**
	 * 지도 타입 설정
	 * @param mainMenuPosition
	 * @param subMenuPosition
	 */
	public void setMode(int mainMenuPosition, int subMenuPosition){
		// Every mode starts from an empty overlay set, so markers and lines from the previous mode
		// do not remain.
		if (RouteBrowser.map != null)
		{
			RouteBrowser.map.removeOverlayAll();
		}
		// Main menu 1 is transit routes, 2 is walking and 3 is a single bus line. Other values
		// only hide the tooltip.
		switch (mainMenuPosition) {
			case 1:
				// Each branch returns, so control never falls through into case 2.
				switch (subMenuPosition) {
					case 0:
						busResult(CALLER_SUBWAY_ROUTE);
						hidetooltip();
						return;
					case 1:
						busResult(CALLER_BUS_ROUTE);
						hidetooltip();
						return;
					case 2:
						busResult(CALLER_SUBWAY_BUS_ROUTE);
						hidetooltip();
						return;
					default:
						hidetooltip();
						return;
				}
			case 2:
				walkConnect();
				break;
			case 3:
				RouteBrowser.map.removeOverlayAll();
				showProgressDialog(true);
				if(getSelectedMapObj() != null) {
					// 노선 조회는 네트워크를 쓰므로 작업 스레드에서 한다
					final String busLineId = getSelectedMapObj();
					// Only the network request runs off the UI thread. `requestShowBusLine` posts
					// the drawing back with `post`.
					new Thread(new Runnable() {
						public void run() {
							requestShowBusLine(busLineId);
						}
					}).start();
				} else {
					hideProgressDialog();
				}
				break;
		}
		hidetooltip();
	}

    //버스 노선 조회
	public void requestShowBusLine(String busLineId){
		try {
			final List<VERouteRequestItem> infos = new ArrayList<VERouteRequestItem>();
            Map<String, String> sendData = new HashMap<String, String>();
            sendData.put("svcCode", "YOUR_SVC_CODE");
            sendData.put("output", "json");
            sendData.put("pageInfo", "LoadLane");
            sendData.put("Param", "0:0@" + busLineId);
            String jsonMsg = BusLineCoord.httpPost(BusLineCoord.HOST + "/MapServer/BusService", sendData);

            BusLineCoord  busLineCoord = BusLineCoord.parseJson(jsonMsg);

            BusLineCoord.ResultClass result = busLineCoord.getResult();

            List<BusLineCoord.LaneClass> lane = result.getLane();
            result.getExchange();

            // Lanes, then their sections, then each section's graph points (sorted by the section
            // rule), are flattened into one ordered point list that becomes a single polyline.
            for (BusLineCoord.LaneClass lc : lane) {

                List<BusLineCoord.SectionClass> section = lc.getSection();

                for (BusLineCoord.SectionClass sc: section) {

                    List<BusLineCoord.GraphPosClass> graphPos = sc.getGraphPos();
                    // `Integer.parseInt` throws `NumberFormatException` on a non-numeric rule.
                    // Only `NullPointerException` is caught below, so other exceptions leave this
                    // method.
                    List<BusLineCoord.LaneInformation> laneInfo = busLineCoord.getSorttingLaneInformation( Integer.parseInt(sc.getRule()),graphPos);
                    for (BusLineCoord.LaneInformation lanebean:laneInfo) {

                        double laneX = lanebean.getLaneX();
                        double laneY = lanebean.getLaneY();
                        infos.add(new VERouteRequestItem(laneY, laneX));

                    }
                }
            }

            final Paint linePt = new Paint();
            linePt.setStyle(Paint.Style.STROKE);
            linePt.setStrokeWidth(4);
            linePt.setAntiAlias(true); //부드럽게
            linePt.setColor(Color.BLUE);
            linePt.setAlpha(150);
            // convertTM is false, so lane coordinates are placed on the map without WGS84-to-TM
            // conversion. Drawing and the result run on the UI thread.
            post(new Runnable() {
                // `infos` and `linePt` are final so the posted runnable can read them after this
                // worker method returns.
                public void run() {
                    drawPolyLine(infos, linePt,false,false);
                    postShowBusLineResultInvoked(true);
                }
            });
		} catch (NullPointerException e) {
			// 응답이 없거나 읽을 수 없으면 그리지 않고 진행 창을 닫는다
			post(new Runnable() {
				public void run() {
					// A false flag skips all drawing but still reaches `hideProgressDialog`.
					postShowBusLineResultInvoked(false);
				}
			});
		}
	}

	public void setSubMode(int subMenuPosition)
	{
	}
	
	/**
	 * `posConnect` only enqueues a request. The bounds are reset to zero and seeded with the base
	 * view's current `fLatitude` and `fLongitude` straight away, without waiting for the reply.
	 */
	public void updateAnnotations() {
		posConnect();
		fMinLon = 0;
		fMaxLon = 0;
		fMaxLat = 0;
		fMinLat = 0;
		setMinXY(fLatitude, fLongitude);
		setMaxXY(fLatitude, fLongitude);
	}
	
	/**
	 * Direction 쿼리 결과 처리 루틴 
	 * 
	 */
	private class RouteResultsDelegate implements ServerRequest.Delegate {
		@Override
		public void requestCompleted(ServerRequest req) {
			// The request passed back is the same `VERouteRequest` enqueued by `SearchChange`,
			// `routeConnect` or `RouteResearch`, so the cast holds for those callers.
			VERouteRequest routeInfo = (VERouteRequest) req;
			DebugMgr.log_v("Geodelic", "request : " + routeInfo.toString());
			DebugMgr.log_v("Geodelic", "routeInfo.getResult() : " + routeInfo.getResult());
			
			// A completed request may still carry a false result; that case shows the same failure
			// dialog as a transport error.
			if (routeInfo.getResult() == false) {
				DebugMgr.log_v("Geodelic", "failed");
				hideProgressDialog();
				routeFail();
			}
			else {
				DebugMgr.log_v("Geodelic", "success");
				routeQueryCompleted(routeInfo);
				hideProgressDialog();
			}
		}
		
		@Override
		public void requestFailed(ServerRequest req, Throwable ex) {
			hideProgressDialog();
			routeFail();
		}
		
		@Override
		public void requestFailed(ServerRequest req, Throwable ex, byte[] data) {
			hideProgressDialog();
			routeFail();
		}
	}
	
	/**
	 * PosInfo 쿼리 결과 처리 루틴 
	 * 
	 */
	private class PosInfoResultsDelegate implements ServerRequest.Delegate {
		
		@Override
		public void requestCompleted(ServerRequest req) {
			VEPosInfo info = (VEPosInfo) req;
			DebugMgr.log_v("Geodelic", "info : " + info.toString());
			posInfoQueryCompleted(info);
			hideProgressDialog();
		}
		
		@Override
		public void requestFailed(ServerRequest req, Throwable ex) {
			posInfoFail();
			hideProgressDialog();
		}
		
		@Override
		public void requestFailed(ServerRequest req, Throwable ex, byte[] data) {
			posInfoFail();
			hideProgressDialog();
		}
	}
	
	/**
	 * 대중교통 경로 요청
	 * @param rode - 경로 모드
	 */
	protected void busResult(int rode) {
		// A zero in any coordinate counts as "not set", so no request is made and no progress
		// dialog is shown.
		if (getBaseLatitude() == 0 || getBaseLongitude() == 0 || getTargetLatitude() == 0 || getTargetLongitude() == 0) {
			return;
		}
		showProgressDialog(false);
		int caller;
		// CALLER_SUBWAY_ROUTE selects subway, CALLER_BUS_ROUTE selects bus, and any other value
		// selects subway plus bus.
		if(rode == CALLER_SUBWAY_ROUTE)
		{
			caller = CALLER_SUBWAY_ROUTE;
		}
		else if(rode == CALLER_BUS_ROUTE)
		{
			caller = CALLER_BUS_ROUTE;
		}
		else
		{
			caller = CALLER_SUBWAY_BUS_ROUTE;
		}
		
		// `convertWgs84toTM` takes longitude first. For example, base (lon 10, lat 20) becomes
		// `Coordinate(x = TM of 10, y = TM of 20)`.
		Coordinate sCoord = convertWgs84toTM(getBaseLongitude(), getBaseLatitude());
		Coordinate eCoord = convertWgs84toTM(getTargetLongitude(), getTargetLatitude());
		// TM Y is passed where the parameter is named X, and TM X where it is named Y, for both
		// the start and end points.
		postRouteInfoInvoked(sCoord.getY(), sCoord.getX(), eCoord.getY(), eCoord.getX(), caller);
	}
	
	protected void busResIcon(){
		// Index 0 is skipped, so the list needs at least two entries before any icon is drawn.
		for(int i=1; i < fResultIcon.size(); i++)
		{
			
			VEBusDekxy reskedxy = fResultIcon.get(i);
			// The first drawn icon is always a walk icon, whatever its `pathtype`.
			if(i==1)
			{
				makeRoadMulti(reskedxy.kx, reskedxy.ky);
			}
			else
			{
				
				// `pathtype` 5 draws walk, 1 draws subway and 2 draws bus. Any other value adds no
				// marker.
				if(reskedxy.pathtype == 5)
				{
					makeRoadMulti(reskedxy.kx, reskedxy.ky);
				}
				else if(reskedxy.pathtype == 1)
				{
					makeSubMulti(reskedxy.kx, reskedxy.ky);
				}
				else if(reskedxy.pathtype == 2)
				{
					makeBusMulti(reskedxy.kx, reskedxy.ky);
				}
			}
		}
	}
	
	private void makeRoadMulti(double x, double y){
		makePoiMarkerAndToolTip("", null, R.drawable.list_icon_walk, x, y, false);
	}
	
	private void makeBusMulti(double x, double y){
		makePoiMarkerAndToolTip("", null, R.drawable.list_icon_bus, x, y, false);
	}
	
	private void makeSubMulti(double x, double y){
		makePoiMarkerAndToolTip("", null, R.drawable.list_icon_subway, x, y, false);
	}
	
	protected void buslineComplit() {
		busResIcon();
	}

	/**
	 * 지하철 + 버스 최적 루트 중에 다음 ,이전 경로
	 * @param index
	 */
	protected void buscountinue(int index) {
		// Clamps the index into 0..count-1 and stores it in `fBusNumRes`. For count 3, index 5
		// becomes 2 and index -1 becomes 0. With an empty list the index becomes -1 and `get`
		// throws.
		int count = fResultInfo.size();
		if(index < 0)
		{
			fBusNumRes = 0;
		}
		else if(index > count-1)
		{
			fBusNumRes = count - 1;
		}
		else
		{
			fBusNumRes = index;
		}
		// Page numbers are 1-based. For example, `fBusNumRes` 2 of count 3 shows page 3 of 3.
		showBusDetailViewPage(fBusNumRes + 1, count);
		VEBusDeResult resbusde = fResultInfo.get(fBusNumRes);
		showRouteTraceInfoView(resbusde);
		
		// Choice 0 uses `busCenter`. Other choices zoom to level 10 when below level 9, then
		// centre on that choice's icon.
		if (fBusNumRes == 0) {
			busCenter();
		} else if (RouteBrowser.map.getNowLevel() < 9) {
			RouteBrowser.map.setScaleLevel(10);
		}
		
		if (fBusNumRes > 0) {
			VEBusDekxy reskedxy = fResultIcon.get(fBusNumRes);
			RouteBrowser.map.setMapCenter(new Coordinate(reskedxy.kx, reskedxy.ky), 10);
		}
	}

	private void routeReset() {
	}
	
	private void busReset() {
		removePolyLine("startpoly");
		removePolyLine("endpoly");
		removePolyLine("objBusLink");
		
		for (int i = 0; i < fBusNum; i++) {
			removePoi_S(String.format("bus:%d", i));
		}
		for (int i = 0; i < fSubwayNum; i++) {
			removePoi_S(String.format("sub:%d", i));
		}
		for (int i = 0; i < fRoadNum; i++) {
			removePoi_S(String.format("road:%d", i));
		}
	}

	/**
	 * 경로 버튼 이전 버튼
	 * 
	 */
	public void gobusMinus() {
		// Because `buscountinue` clamps, pressing previous at the first route stays at index 0.
		fBusNumRes--;
		buscountinue(fBusNumRes);
	}

	/**
	 * 경로 버튼 다음 버튼
	 * 
	 */
	public void gobusPlus() {
		// Because of the clamp, pressing next at the last route stays at count-1.
		fBusNumRes++;
		buscountinue(fBusNumRes);
	}
	
	private void walkReset() {
	}
	
	public void hidetooltip() {
		fTooltip.setVisivility(false);
	}
	
	public void SearchChange() {
		DebugMgr.log_v("Route", String.format("%f, %f, %f, %f", getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude()));
		if (getBaseLatitude() == 0 ||  getBaseLongitude() == 0 || getTargetLatitude() == 0 || getTargetLongitude() == 0){
			hideProgressDialog();
			return;
		}
		// In walking mode (menu 2) no route request is sent, because `walkConnect` draws a
		// straight line instead.
		if (getMainMenuItem() != 2) {
			VERouteRequest info = new VERouteRequest(new RouteResultsDelegate(), 4, getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude());
			ServerConnection.getInstance().enqueueRequest(info);
		}
	}
	
	private void posConnect() {
		// Uses the latest GPS fix held in `GPSUtil`. The reply goes to `posInfoQueryCompleted` or
		// `posInfoFail`.
		VEPosInfo info = new VEPosInfo(new PosInfoResultsDelegate(), GPSUtil.current_lat, GPSUtil.current_lon);
		ServerConnection.getInstance().enqueueRequest(info);
	}
	
	private void routeConnect() {
		DebugMgr.log_v("Route", String.format("%f, %f, %f, %f", getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude()));
		if (getBaseLatitude() == 0 ||  getBaseLongitude() == 0 || getTargetLatitude() == 0 || getTargetLongitude() == 0){
			hideProgressDialog();
			return;
		}
		VERouteRequest info = new VERouteRequest(new RouteResultsDelegate(), 4, getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude());
		ServerConnection.getInstance().enqueueRequest(info);
	}
	
	public void forcedShowRoadView(boolean isForced) {
	}
	
	// 도보 루트
	public void walkConnect() {
		// `removeOverlayAll` also drops the position marker and circle. Nulling the fields makes
		// `makeMyPoiMarker` and `drawCircle` create and add new ones instead of updating removed
		// overlays.
		RouteBrowser.map.removeOverlayAll();
		myPoi = null;
		circle = null;
		
		// `makeMyPoiMarker` takes longitude before latitude.
		makeMyPoiMarker( R.drawable.avatar_man, GPSUtil.current_lon, GPSUtil.current_lat);
		Coordinate scoord = convertWgs84toTM(getBaseLongitude(), getBaseLatitude());
		Coordinate ecoord = convertWgs84toTM(getTargetLongitude(), getTargetLatitude());
		
		makePoiMarkerAndToolTip(getBaseName(), "", R.drawable.list_icon_start, scoord.getX(), scoord.getY(), true);
		makePoiMarkerAndToolTip(getTargetName(), "", R.drawable.list_icon_end, ecoord.getX(), ecoord.getY(), true);
		
		// At level 9 or less the map is set to level 10 around the start. Otherwise the user's
		// current level is kept.
		if (RouteBrowser.map.getNowLevel() <= 9) {
			RouteBrowser.map.setMapCenter(scoord, 10);
		}
		else {
			RouteBrowser.map.setMapCenter(scoord, RouteBrowser.map.getNowLevel());
		}
		
		// Registers `onTouch`, which redraws the distance circle on each touch while in walking
		// mode.
		RouteBrowser.map.setOnTouchListener(this);
		drawStrokeLine(getBaseLongitude(), getBaseLatitude(), getTargetLongitude(), getTargetLatitude());
		drawCircle();
	}

	private void routeFail() {
		showFailDialog((String) getResources().getText(R.string.info), (String) getResources().getText(R.string.Unable_to_find_car_routing_path));
	}
	
	/**
	 * 도보 루트 
	 * @param routeInfo
	 */
	private void routeQueryCompleted(VERouteRequest routeInfo) {
		DebugMgr.log_i("Route", "routeQueryCompleted");
		// The result is drawn in red with WGS84 to TM conversion and with start and end tooltips
		// visible.
		List<VERouteRequestItem> infos = routeInfo.getResultData();
		// The old list is cleared before the field is replaced. Any other holder of that list sees
		// it empty afterwards.
		if (fResultRoute != null) {
			fResultRoute.clear();
			fResultRoute = null;
		}
		fResultRoute = infos;
		
		Paint linePt = new Paint();
		linePt.setStyle(Paint.Style.STROKE);
		linePt.setStrokeWidth(4);
		linePt.setAntiAlias(true); //부드럽게
		linePt.setColor(Color.RED);
		linePt.setAlpha(150);
		
		drawPolyLine(infos, linePt, true, true);
	}
	
	/**
	 * Adds a marker at map coordinates (x, y) with a tooltip attached above it. The tooltip starts
	 * visible only when `tooltipViewflag` is true, and touching the marker toggles it in
	 * `onOverlayTouchEvent`.
	 */
	private void makePoiMarkerAndToolTip(String toopTipMsg, String markerTitle, int marketRes, double x, double y, boolean tooltipViewflag) {
		OtTooltip tooltip = new OtTooltip(toopTipMsg);
		tooltip.setTextSize(15);
		tooltip.setOverlayClickEventListener(this);
		
		Marker mk = new Marker(new Coordinate(x, y), markerTitle, getBitmap(marketRes));
		RouteBrowser.map.addOverlay(mk);
		mk.setOffset(0, -13);
		mk.setTextSize(15);
		mk.setOverlayTouchEventListener(this);
		// The tooltip is attached to the marker, so it moves with it and `getChildViewItem` can
		// find it on touch.
		mk.setChildViewItem(tooltip, OverlayView.ATTACH_TOP);
		tooltip.setVisible(tooltipViewflag);
		
		RouteBrowser.map.postInvalidate();
		RouteBrowser.map.requestLayout();
	}

	Bitmap mMyPoiBitmap = null;
	Bitmap mStartPoiBitmap = null;
	Bitmap mEndPoiBitmap = null;
	Marker myPoi = null;
	
	/**
	 * Position 마커 추가
	 * @param marketRes
	 * @param longitude
	 * @param latitude
	 */
	private void makeMyPoiMarker(int marketRes, double longitude, double latitude) {
		Coordinate coord = convertWgs84toTM(longitude, latitude);
		
		// The bitmap is loaded once and reused for every later position marker.
		if (mMyPoiBitmap == null) {
			mMyPoiBitmap = getBitmap(marketRes);
		}
		// A new marker is added only when `myPoi` is null. Otherwise the existing marker is moved,
		// so repeated location refreshes do not stack markers.
		if (myPoi == null) {
			myPoi = new Marker(new Coordinate(coord.getX(), coord.getY()), null, mMyPoiBitmap);
			RouteBrowser.map.addOverlay(myPoi);
		}
		myPoi.setCoord(coord);
		myPoi.setOffset(0, -15);
		myPoi.setTextSize(15);
		myPoi.setOverlayTouchEventListener(this);
	}
	
	@Override
	public boolean onOverlayTouchEvent(MotionEvent event, Overlay over) {
		// Touching any marker flips its attached tooltip between shown and hidden.
		if(over instanceof Marker) {
			Marker touchMarker = (Marker)over;
			
			OverlayView vi = touchMarker.getChildViewItem();
			if(vi != null) {
				boolean visible = vi.getVisible();
				
				if(visible) {
					vi.setVisible(false);
				}
				else {
					vi.setVisible(true);
				}
			}
		}
		RouteBrowser.map.postInvalidate();
		// Returning false leaves the event unconsumed so the map can still pan.
		return false;
	}
	
	@Override
	public boolean changeBoundary(Envelope mbr, int mapLevel) {
		return false;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The circle is centred on the GPS position at the current scale, so it is rebuilt on
		// touch only in walking mode.
		if (getMainMenuItem() == 2) {
			drawCircle();
		}
		return false;
	}
	
	@Override
	public boolean onOverlayClickEvent(Overlay over) {
		return false;
	}
	
	/**
	 * The resource id doubles as the cache key. The image is put into the application cache, then
	 * read back from it.
	 */
	public Bitmap getBitmap(int reid) {
		iTourSeoulApplication application = iTourSeoulApplication.sharedApplication();
		// The same id string is used for both the put and the get.
		application.putMemoryImageCache(String.valueOf(reid), reid);
		return application.getMemoryImageCache().getBitmap(String.valueOf(reid));
	}
	
	private void drawPolyLine(List<VERouteRequestItem> infos, Paint linePt, boolean convertTM, boolean tooltipViewFlag) {
		// Nulling `myPoi` makes the next `makeMyPoiMarker` add a new marker instead of reusing
		// one.
		myPoi = null;
		
		Polyline line = new Polyline();
		line.setPaint(linePt);
		RouteBrowser.map.addOverlay(line);
		
		// When `convertTM` is false, points are used as map coordinates as given. Otherwise each
		// point is converted from WGS84 to TM.
		for (int idx=0; idx<infos.size(); idx++) {
			if (convertTM) {
				line.addCoordinate(convertWgs84toTM(infos.get(idx).longitude, infos.get(idx).latitude));
			}else {
				line.addCoordinate(new Coordinate(infos.get(idx).longitude, infos.get(idx).latitude));
			}
			
		}

		// Reads the first and last points, so the list must hold at least one item. A one-point
		// list uses the same point for start and end.
		double sLonLat[] = {infos.get(0).longitude, infos.get(0).latitude};
		double fLonLat[] = {infos.get(infos.size() - 1).longitude, infos.get(infos.size() - 1).latitude};
		Coordinate startCoord = null;
		Coordinate endCoord = null;
		if(convertTM){
			startCoord = convertWgs84toTM(sLonLat[0], sLonLat[1]);
			endCoord = convertWgs84toTM(fLonLat[0], fLonLat[1]);
		} else {
			startCoord = new Coordinate(sLonLat[0], sLonLat[1]);
			endCoord = new Coordinate(fLonLat[0], fLonLat[1]);
		}

		makePoiMarkerAndToolTip(getBaseName(), "", R.drawable.list_icon_start, startCoord.getX(), startCoord.getY(), tooltipViewFlag);
		makePoiMarkerAndToolTip(getTargetName(), "", R.drawable.list_icon_end, endCoord.getX(), endCoord.getY(), tooltipViewFlag);
		// The centre and zoom level are both derived from the two endpoints only, not from the
		// points in between.
		RouteBrowser.map.setMapCenter(calcPolylineCenterCoord(sLonLat, fLonLat), calcFitLevel(sLonLat, fLonLat));
		RouteBrowser.map.requestLayout();
		RouteBrowser.map.postInvalidate();
	}
	
	Point start = new Point();
	@Override
	public boolean onMapTouch(MotionEvent event) {
		boolean isConsume = false;
		// The down position is kept in `start` so later move events can measure the drag distance.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			start.set((int) event.getX(), (int) event.getY());
			// A tap counts as a balloon click only when a tour is loaded, the tooltip is shown and
			// the touch is inside the last drawn balloon rectangle.
			if (fTour10 != null && fTooltip.isShown() && fBalloonTipBound.contains((int) event.getX(), (int) event.getY())) {
				showTour10Browser(fTour10);
				isConsume = true;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = start.x - (int) event.getX();
			int moveY = start.y - (int) event.getY();
			
			// A drag of more than 20 px on either axis hides the balloon. For example, a move from
			// (100, 100) to (100, 125) gives moveY = -25, so the balloon is hidden.
			if (Math.abs(moveX) > 20 || Math.abs(moveY) > 20) {
				fBalloonTipBound.setEmpty();
				fTooltip.initContents(null);
				fTooltip.setVisivility(false);
			}
		}
		return isConsume;
	}
	
	/**
	 * Draws a red two-point line using the given values directly as map coordinates, without WGS84
	 * to TM conversion.
	 */
	private void drawPolyLine(double sx, double sy, double ex, double ey) {
		myPoi = null;
		
		Paint linePt = new Paint();
		linePt.setStyle(Paint.Style.STROKE);
		linePt.setStrokeWidth(4);
		linePt.setAntiAlias(true); //부드럽게
		linePt.setColor(Color.RED);
		linePt.setAlpha(150);
		
		Polyline line = new Polyline();
		line.setPaint(linePt);
		RouteBrowser.map.addOverlay(line);
		
		line.addCoordinate(new Coordinate(sx, sy));
		line.addCoordinate(new Coordinate(ex, ey));
		
		RouteBrowser.map.requestLayout();
		RouteBrowser.map.postInvalidate();
	}
	
	private void drawStrokeLine(double baseLon, double baseLat, double targetLon, double targetLat) {
		Paint linePt = new Paint();
		linePt.setColor(Color.RED);
		linePt.setStyle(Paint.Style.STROKE);
		linePt.setAntiAlias(true);
		linePt.setStrokeWidth(3);
		linePt.setAlpha(100);
		
		Polyline line = new Polyline();
		line.setPaint(linePt);
		RouteBrowser.map.addOverlay(line);
		
		line.addCoordinate(convertWgs84toTM(baseLon, baseLat));
		line.addCoordinate(convertWgs84toTM(targetLon, targetLat));
		
		RouteBrowser.map.postInvalidate();
		RouteBrowser.map.requestLayout();
	}
	
	private FixedCircle circle = null;
	public void drawCircle() {
		// The circle radius and labels are derived from the display width in pixels.
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Paint circlePt = new Paint();
		// The alpha in this colour value is replaced by the later `setAlpha(200)`.
		circlePt.setColor(0x99405D85);
		circlePt.setAntiAlias(true);
		circlePt.setStyle(Paint.Style.STROKE);
		circlePt.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5} , 4));
		circlePt.setStrokeWidth(3);
		circlePt.setAlpha(200);
		
		Coordinate coo = convertWgs84toTM(GPSUtil.current_lon, GPSUtil.current_lat);		
		ScreenCoordUtil scu = RouteBrowser.map.getScreenCoordUtil();
		scu.getMapXToScrX(coo.getX());
		scu.getMapYToScrY(coo.getY());

		// Map distances covered by the full display width and by 0.75 of it at the current map
		// scale.
		double cir1Distance = width * scu.getScale();
		double cir2Distance = width * 0.75 * scu.getScale();
		String cir1DisString;
		// Values above 1000 are shown in km with one decimal, truncated. For example, 1234.5
		// rounds to 1235, 1235/100 is 12, and 12/10.0 gives "1.2km". Values of 1000 or less are
		// shown like "850.0m".
		if (cir1Distance > 1000) {
			long meter = Math.round(cir1Distance);
			cir1DisString = meter / 100 / 10.0 + "km";
		} else {
			cir1DisString = String.format("%.1fm", cir1Distance);
		}
		String cir2DisString;
		if (cir2Distance > 1000) {
			long meter = Math.round(cir2Distance);
			cir2DisString = meter / 100 / 10.0 + "km";
		} else {
			cir2DisString = String.format("%.1fm", cir2Distance);
		}
		
		// The previous circle is removed first, so at most one circle from this method stays on
		// the map.
		if(circle != null) {
			RouteBrowser.map.removeOverlay(circle);
		}
		// The circle radius is half the display width in pixels, centred on the GPS position
		// converted to TM.
		circle = new FixedCircle(coo, width / 2);
		circle.setPaint(circlePt);
		RouteBrowser.map.addOverlay(circle);
		circle.setDistance(cir1DisString, cir2DisString);
		RouteBrowser.map.postInvalidate();
	}

	/**
	 * 일정 거리 마다 줌을 보정한다(지도 zoom fitter)
	 * @param sLonLat - 시작좌표
	 * @param fLonLat - 목적좌표
	 * @return
	 */
	private int calcFitLevel(double sLonLat[], double fLonLat[]) {
		// Distance thresholds in descending order, compared against the TM distance between the
		// endpoints.
		int mapLevelDistance[] = new int[] {
		                                    170000,
		                                    70000,
		                                    34000,
		                                    23000,
		                                    12000,
		                                    7000,
		                                    4000,
		                                    2300,
		                                    1140,
		                                    573,
		                                    227
		                                    };
		Coordinate startCoord = convertWgs84toTM(sLonLat[0], sLonLat[1]);
		Coordinate endCoord = convertWgs84toTM(fLonLat[0], fLonLat[1]);
		
		int result = 0;
		double distance = startCoord.distance(endCoord);
		// The first threshold the distance reaches gives its index minus 2, never below 0. For
		// example, 5000 first reaches 4000 at index 6, giving level 4. A distance of 100000
		// reaches index 1 and becomes 0. A distance below 227 matches nothing and stays 0.
		for (int idx=0; idx<mapLevelDistance.length; idx++) {
			if (distance >= mapLevelDistance[idx]) {
				result = idx - 2;
				if (result < 0) {
					result = 0;
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * 지도 중앙값 지정
	 * @param sLonLat - 시작좌표
	 * @param fLonLat - 목적좌표
	 * @return
	 */
	private Coordinate calcPolylineCenterCoord(double sLonLat[], double fLonLat[]) {
		// Plain arithmetic midpoint in lon/lat, converted afterwards. For example, (10.0, 20.0)
		// and (10.4, 20.2) give (10.2, 20.1) before conversion.
		double calcLon = (sLonLat[0] + fLonLat[0])/2;
		double calcLat = (sLonLat[1] + fLonLat[1])/2;
		
		return convertWgs84toTM(calcLon, calcLat);
	}
	
	/**
	 * GPS 좌표 TM좌표 변환 
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	private Coordinate convertWgs84toTM(double longitude, double latitude) {
		// A new projection is built on every call. The source is WGS84 geographic and the
		// destination is WGS84 TM mid, with longitude as x and latitude as y.
		Projection conv = new Projection();
		conv.SetSrcType(GeoCoordConv.kWgs84, GeoCoordConv.kGeographic);
		conv.SetDstType(GeoCoordConv.kWgs84, GeoCoordConv.kTmMid);
		return conv.Conv(new Coordinate(longitude, latitude));
	}
	
	public void posInfoQueryCompleted(VEPosInfo info) {
		String str = (String)getResources().getText(R.string.Current_Location);
		String posName = info.getResult();
		// The looked-up address is stored only when the base is the localized current-location
		// entry and the reply is non-empty. Otherwise the address is cleared. In both cases the
		// position POI gets the reply text, which may be null or empty.
		if(str.equals(getBaseName()) && posName != null && posName.length() > 0)
		{
			setBaseAddress(posName);
			makePosAlone("position", getBaseLatitude(), getBaseLongitude(), posName);
		} else {
			setBaseAddress("");
			makePosAlone("position", getBaseLatitude(), getBaseLongitude(), posName);
		}
	}
	
	public void posInfoFail() {
		makePosAlone("position", getBaseLatitude(), getBaseLongitude(), getBaseName());
	}

	/**
	 * 처리되야 할 POI좌표를 취한다.
	 * @param item - Poi 데이터 단일 아이템
	 */
	public void poiBtnCreate(final VEPoiRequestItem item){
		// Overlays are cleared at once, but the marker is added 100 ms later on the calling
		// thread's `Handler`.
		RouteBrowser.map.removeOverlayAll();
		
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
        	public void run() {
        		Coordinate coord = convertWgs84toTM(item.longitude, item.latitude);
        		makePoiMarkerAndToolTip(item.name+"\n"+item.address , null , R.drawable.redpin, coord.getX(), coord.getY(), true);
        		RouteBrowser.map.setMapCenter(coord, 10);
        	}
        }, 100);
	}

	/**
	 * Refresh GPS Current Location
	 *
	 */
	public void refreshCurrentLocation() {
		// Skipped entirely in bus-line mode (menu 3), so the line view is not recentred on each
		// refresh.
		if (getMainMenuItem() != 3) {
			posConnect();
			Coordinate myCoord = convertWgs84toTM(GPSUtil.current_lon, GPSUtil.current_lat);
			RouteBrowser.map.setMapCenter(myCoord, RouteBrowser.map.getNowLevel());
			makeMyPoiMarker( R.drawable.avatar_man, GPSUtil.current_lon, GPSUtil.current_lat);
			// In walking mode, the position offset and the end-to-position line are requested
			// again so they follow the new fix.
			if (getMainMenuItem() == 2) {
				requestPoiOffset("position", CALLER_SET_CIRCLE);
				requestTwoPoiOffset("end", "position", CALLER_SHOW_LINE);
			}
			// `drawCircle` replaces the previous circle, so calling it on every refresh keeps a
			// single circle.
			drawCircle();
		}
		DebugMgr.log_v("Mapot", "Heart beat!");
	}
	
	/**
	 * Shows a cancelable progress dialog and enqueues a route query. `RouteResultsDelegate` closes
	 * the dialog when the reply or failure arrives.
	 */
	public void RouteResearch(int calID, final VEPoiRequestItem item) {
		showProgressDialog(true);
		DebugMgr.log_v("Route", String.format("%f, %f, %f, %f", getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude()));
		if (item.latitude == 0 ||  getBaseLongitude() == 0 || getTargetLatitude() == 0 || getTargetLongitude() == 0){
			hideProgressDialog();
			return;
		}
		VERouteRequest info = new VERouteRequest(new RouteResultsDelegate(), 4, getBaseLatitude(), getBaseLongitude(), getTargetLatitude(), getTargetLongitude());
		ServerConnection.getInstance().enqueueRequest(info);
	}
	

	
	/**
	 * 최적루트 지하철+ Bus 하일 할때 가운데로 오게 하기
	 */
	protected void busCenter(){
		// Zeroes the bounding fields, then centres at level 10 on each icon in list order, so the
		// map ends on the last icon.
		int count = fResultIcon.size();
		fMinLon = 0;
		fMaxLon = 0;
		fMaxLat = 0;
		fMinLat = 0;
		
		for(int i=0; i< count;i++)
    	{
    		VEBusDekxy item = fResultIcon.get(i);
    		if(i == count - 1){
    			RouteBrowser.map.setMapCenter(new Coordinate(item.kx, item.ky), 10);
    		} else {
    			RouteBrowser.map.setMapCenter(new Coordinate(item.kx, item.ky), 10);
    		}
    	}
		hideProgressDialog();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, even with no delegate set. Only other keys reach the
		// base class.
		boolean result = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (fDelegate != null) {
					mapShouldDisappear();
				}
				result = true;
				break;
		}
		if (result == false) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void postPageFinished() {
		// Runs once the map page has loaded. It shows tour POIs and requests the route-map init,
		// whose reply reaches `postRouteInitInvoked`.
		showHideUTourPOI(true);
		requestRouteMapInit();
	}
	
	@Override
	protected void postPageErrorOccured() {
		showFailDialog((String) getResources().getText(R.string.info), (String) getResources().getText(R.string.Error_connecting_to_server));
	}

	@Override
	protected boolean redirectUrlLoading(String url) {
		boolean consume = true;
		int idx;
		
		// Current Location
		idx = url.indexOf("/position");
		if (idx != -1) {
			try {
				// Drops everything up to and including the slash. For example, ".../position&Name"
				// becomes "position&Name", so `tokens[1]` is "Name".
				url = url.substring(idx + 1);
				String[] tokens = url.split("&");
				fTooltip.setForcedOffset(-9, -11);
				fTooltip.initContents(new String[] {tokens[1]});
				fTooltip.setVisivility(false);
				requestPoiOffset("position", CALLER_HERO);
			}
			catch (Exception e) {
				DebugMgr.log_v("Mapot", String.format("%s : %s", url, e.toString()));
			}
		}
		else {
			// Tour 10
			idx = url.indexOf("/tour10");
			// Tour URLs keep "tour10,..." and pass it to `tour10Show`, which splits on commas.
			if (idx != -1) {
				try {
					url = url.substring(idx + 1);
					tour10Show(url);
					DebugMgr.log_v("Mapot", url);
				}
				catch (Exception e) {
					DebugMgr.log_v("Mapot", "URI is invalid : " + url);
				}
			}
			else {
				// Start Point, End Point, Poi Button
				String[] tokens = url.split("&");
				if ((tokens != null && tokens.length > 0) && (tokens[0].equals("button") || tokens[0].equals("start") || tokens[0].equals("end"))) {
					try {
						String objId = tokens[0];
						String objName = tokens[1];
						String objAddr = "";
						// The address is optional. A URL with only id and name gives an empty
						// second balloon line. A URL without a name throws inside the try and is
						// only logged.
						objAddr = tokens.length > 2 ? tokens[2] : "";
						
						// Start and end markers use a different forced balloon offset from POI
						// buttons.
						if (objId.equals("start") || objId.equals("end")) {
							fTooltip.setForcedOffset(-11, -6);
						}
						else {
							fTooltip.setForcedOffset(-9, -3);
						}
						
						fTooltip.initContents(new String[] {objName, objAddr});
						fTooltip.setVisivility(true);
						requestPoiOffset(objId, CALLER_TOOL_TIP);
					}
					catch(Exception e) {
						DebugMgr.log_v("Mapot", String.format("%s : %s", url, e.toString()));
					}
				}
				else {
					// Returning false lets the base view load any URL this method does not
					// recognize.
					consume = false;
				}
			}
		}
		return consume;
	}

	@Override
	public void zoomToUsersLocation() {
		// Before layout the view has no size, so nothing is done and `fZoomDone` stays false for a
		// later call.
		if (getWidth() < 1 || getHeight() < 1) {
			fZoomDone = false;
			return;
		}
		
		if (!fLoadingCanceled) {
			// While the page is still loading, the method retries itself every 500 ms until
			// loading finishes or `mapShouldDisappear` sets `fLoadingCanceled`.
			if (fLoadingFinished) {
				updateAnnotations();
				fZoomDone = true;
				DebugMgr.log_v("Mapot", "updateAnnotations()");
			} else {
				DebugMgr.log_v("Mapot", "Create new handle");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						zoomToUsersLocation();
					}
				}, 500);
			}
		}
	}
	
	/**
	 * 맵 초기화 드로잉 코드 적용
	 */
	public void initRoute() {
		// If the page is already loaded, it is not reloaded and the init step runs again through
		// `postPageFinished`.
		if (fLoadingFinished) {
			postPageFinished();
		}
		else {
			showProgressDialog(true);
			String lang = getResources().getConfiguration().locale.getLanguage();
			// For language "zh", `COUNTRY_CODE` "ck" selects "zh-CN" and "cb" selects "zh-TW". Any
			// other code keeps plain "zh".
			if (lang.equals("zh")) {
				if (GlovalValue.COUNTRY_CODE.equals("ck")) {
					lang = "zh-CN";
				}
				else if (GlovalValue.COUNTRY_CODE.equals("cb")) {
					lang = "zh-TW";
				}
			}
			// The page URL is built from the GIS server, the service code from the settings and
			// the chosen language.
			String url = String.format("%s/androidMobile.jsp?svcCode=%s&lang=%s", fGISServer, GeodelicSettings.sharedInstance().getMapotCode(), lang);
			DebugMgr.log_v("Mapot", "Request JSP = " + url);
			loadUrl(url);
		}
	}
}
