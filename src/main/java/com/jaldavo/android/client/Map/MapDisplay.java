/*
 * Hosts a web map page in a WebView and drives it through JavaScript from Java. Java-to-page calls
 * are built as JavaScript text and run through loadJavascript. Page-to-Java calls arrive on the
 * "android" bridge object and are re-posted onto the UI thread before reaching the abstract hooks
 * that subclasses fill in. A subclass must wait for fLoadingFinished before calling into the page;
 * setCenterMap does this by retrying every 500 ms. setMinXY and setMaxXY collect a bounding box,
 * which mapFitting then sends to the page.
 */
package com.jaldavo.android.client.Map;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.glovalValue.GlovalValue;

public abstract class MapDisplay extends WebView {
    /**
     * Set by onPageFinished and never cleared here. setCenterMap polls it before sending fitting
     * commands, since script sent earlier would reach a page that is not ready.
     */
    protected boolean fLoadingFinished;
    /**
     * Cleared by default; subclasses set it to stop their own retry loops.
     */
    protected boolean fLoadingCanceled;
    
    protected Experience fExperience;
    
    /**
     * Base URL of the map server, read once at construction. It prefixes the page URL and every
     * marker icon path.
     */
    protected String fGISServer;
    protected double fLongitude;
    protected double fLatitude;
    /**
     * The four bound fields treat 0.0 as "unset"; setMinXY and setMaxXY replace an unset pair
     * outright instead of comparing against it.
     */
    protected double fMaxLon;
    protected double fMaxLat;
    protected double fMinLon;
    protected double fMinLat;
    protected double fAccuracy;
    
    protected boolean fZoomDone;
    /**
     * Updated only by the page's reply to requestMapLevel, so it lags behind the map until that
     * reply arrives.
     */
    protected int fCurrentZoomLevel;
    
    public MapDisplay(Context context) {
        // The WebView client and bridge are installed inside the constructor, so a subclass
        // constructor can load a URL right after super returns.
        super(context);
        initPageClient();
    }

    public MapDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageClient();
    }

    // 지도 페이지의 서버 주소와 페이지 이벤트를 hook 에 연결
    private void initPageClient() {
        // Read before any page is loaded, because each marker call and the subclass page URL embed
        // this value.
        fGISServer = GeodelicSettings.sharedInstance().getGISServer();
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the hook runs, so postPageFinished may already send
                // JavaScript.
                fLoadingFinished = true;
                postPageFinished();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this older error callback is overridden; each call forwards to the subclass
                // without checking which request failed.
                postPageErrorOccured();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result tells the WebView that the subclass consumed the URL, so the page
                // does not navigate; the map page uses such URLs to report marker taps.
                return redirectUrlLoading(url);
            }
        });
        // JavaScript must be on both for the map page itself and for the "javascript:" URLs that
        // loadJavascript sends.
        getSettings().setJavaScriptEnabled(true);
        // 하위 클래스의 onDraw 가 페이지 위에 말풍선을 그린다.
        setWillNotDraw(false);
        // Exposed to the page as window.android. Only methods marked @JavascriptInterface are
        // callable from script.
        addJavascriptInterface(new PageCalls(), "android");
    }

    // 페이지의 JavaScript 가 부르는 Java 함수: UI 스레드에서 같은 이름의 메소드로 넘긴다.
    private class PageCalls {
        /**
         * Bridge calls arrive on a WebView background thread, so each method re-posts its
         * arguments with View.post and the subclass hooks always run on the UI thread.
         */
        @JavascriptInterface
        public void postMapLevelInvoked(final int level) {
            post(new Runnable() { public void run() { MapDisplay.this.postMapLevelInvoked(level); } });
        }
        @JavascriptInterface
        public void postPoiOffsetInvoked(final String caption, final int offsetX, final int offsetY, final int caller) {
            post(new Runnable() { public void run() { MapDisplay.this.postPoiOffsetInvoked(caption, offsetX, offsetY, caller); } });
        }
        @JavascriptInterface
        public void postTwoPoiOffsetInvoked(final int offsetX1, final int offsetY1, final int offsetX2, final int offsetY2, final int caller) {
            post(new Runnable() { public void run() { MapDisplay.this.postTwoPoiOffsetInvoked(offsetX1, offsetY1, offsetX2, offsetY2, caller); } });
        }
        @JavascriptInterface
        public void postWGSOffsetInvoked(final double Lat, final double Lon, final int caller) {
            post(new Runnable() { public void run() { MapDisplay.this.postWGSOffsetInvoked(Lat, Lon, caller); } });
        }
        @JavascriptInterface
        public void postRouteInfoInvoked(final double main_sx, final double main_sy, final double main_ex, final double main_ey, final int caller) {
            post(new Runnable() { public void run() { MapDisplay.this.postRouteInfoInvoked(main_sx, main_sy, main_ex, main_ey, caller); } });
        }
        @JavascriptInterface
        public void postRouteInitInvoked(final int main_zoomlevel) {
            post(new Runnable() { public void run() { MapDisplay.this.postRouteInitInvoked(main_zoomlevel); } });
        }
        @JavascriptInterface
        public void postShowBusLineResultInvoked(final boolean result) {
            post(new Runnable() { public void run() { MapDisplay.this.postShowBusLineResultInvoked(result); } });
        }
    }
    
    protected void initView() {
    }
    
    public void setExperience(Experience exp) {
        fExperience = exp;       
        // Setting the experience only triggers a redraw; how it is drawn is left to subclasses.
        refreshContents();
    }
    
    public void refreshContents() {
        // postInvalidate may be called from any thread, unlike invalidate.
        this.postInvalidate();
    }
    
    public void setCurrentLocation(double lat, double lon, double accuracy) {
        // Only stores the fix; nothing is sent to the page until a subclass draws or centers with
        // these values.
        fLatitude = lat;
        fLongitude = lon;
        fAccuracy = accuracy;
    }
    
    public void setCenterMap() {
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // with a looper. The retry has no limit and repeats every 500 ms until the page finishes.
        if(!fLoadingFinished) {
            // Retry until the page has finished loading
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCenterMap();
                }
            }, 500);
        } else {
            // Uses whatever bounds setMinXY and setMaxXY have gathered so far at the moment
            // loading completes.
            mapFitting(fMinLat, fMinLon, fMaxLat, fMaxLon);
        }
    }
        
    //////////////////////////////////////////////////////////////////////
    // CHECK MAX X Y COORD
    protected void setMinXY(double x, double y) {
        // Double.compare against 0 detects the unset state. Example: after a reset to 0.0, point
        // (37.5, 127.0) seeds both values; a later (37.4, 127.1) lowers only fMinLat to 37.4. A
        // coordinate that is exactly 0 reseeds the pair.
        if(Double.compare(fMinLat, 0) != 0 && Double.compare(fMinLon, 0) != 0) {
            if (fMinLat > x) {
                fMinLat = x;
            }

            if (fMinLon > y) {
                fMinLon = y;
            }
        } else {
            fMinLat = x;
            fMinLon = y;
        }
    }
    
    protected void setMaxXY(double x, double y) {
        // Same rule as setMinXY, growing the upper corner. Example: seeded at (37.5, 127.0), a
        // later (37.4, 127.1) raises only fMaxLon to 127.1.
        if(Double.compare(fMaxLat, 0) != 0 && Double.compare(fMaxLon, 0) != 0) {
            if (fMaxLat < x) {
                fMaxLat = x;
            }

            if (fMaxLon < y) {
                fMaxLon = y;
            }
        } else {
            fMaxLat = x;
            fMaxLon = y;
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    // LEVEL SETTING
    public int getCurrentZoomLevel() {
        return fCurrentZoomLevel;
    }
    
    protected void postMapLevelInvoked(int level) {
        // Called on the UI thread from the bridge with the page's zoom level.
        fCurrentZoomLevel = level;
    }
    
    //////////////////////////////////////////////////////////////////////
    // CALL JAVA FUNCTION 
    protected abstract void initWeb();
    /**
     * Hooks the page and the bridge call into; each runs on the UI thread, from the WebView client
     * or from a post in PageCalls.
     */
    protected abstract void postPageErrorOccured();
    protected abstract void postPageFinished();
    public abstract boolean onMapTouch(MotionEvent event);
    protected abstract boolean redirectUrlLoading(String url);
    protected abstract void postPoiOffsetInvoked(String caption, int offsetX, int offsetY, int caller);
    protected abstract void postTwoPoiOffsetInvoked(int offsetX1, int offsetY1, int offsetX2, int offsetY2, int caller);
    protected abstract void postWGSOffsetInvoked(double Lat, double Lon, int caller);
    protected abstract void postRouteInfoInvoked(double main_sx, double main_sy, double main_ex, double main_ey, int caller);
    protected abstract void postRouteInitInvoked(int main_zoomlevel);
    protected abstract void postShowBusLineResultInvoked(boolean result);
    public abstract void zoomToUsersLocation();
    
    //////////////////////////////////////////////////////////////////////
    protected void loadJavascript(String javascript) {
        // Every command is logged before it runs, which shows the exact text sent to the page.
        DebugMgr.log_v("javascript", javascript);
        try {
            // A "javascript:" URL runs the script in the current page without navigating.
            // Exceptions are only logged, so a failed command is dropped silently.
            loadUrl("javascript:" + javascript);
        }
        catch (Exception e) {
            DebugMgr.log_v("Mapot", String.format("LoadUrl(%s), %s", javascript, e.toString()));
        }
    }
    
    protected void mapFitting(double y1, double x1, double y2, double x2) {
        // In the POI detail screen the viewport is reported to the page as 2/3 of its size. For
        // example, 1080x1920 becomes 720x1280, so the fitted view leaves margin around the points.
        float scale = 1.0f;
        if(GlovalValue.inPoiDetail) {
            scale = 3.0f / 2.0f;
        }
        
        // Locale.US keeps '.' as the decimal separator in %f. A comma locale would split each
        // number into two JavaScript arguments. The stored bounds are sent in the order max lon,
        // min lon, min lat, max lat.
        String javascript = String.format(Locale.US, "setPoiLevelAndFitting(%f, %f, %f, %f, %f, %f);",  (double)getWidth()/(double)scale, (double)getHeight()/(double)scale, fMaxLon, fMinLon, fMinLat, fMaxLat);
        
        loadJavascript(javascript);
        // A fit changes the zoom, so the level is requested again and arrives later through
        // postMapLevelInvoked.
        this.requestMapLevel();
    }
    
    protected void setCenter(double lat, double lon) {
        // SPoint takes x first, so longitude comes before latitude; the tag marks the values as
        // WGS84 degrees.
        String javascript = String.format(Locale.US, "mapObj.setCenter(new SPoint(%f, %f, 'WGS84_Degree'));", lon, lat);
        
        this.loadJavascript(javascript);
        this.requestMapLevel();
    }

    protected void setCenterKM(double x, double y) {
        // Without the WGS84 tag the page reads the pair in its own projected coordinates; the
        // values are passed through in x, y order.
        String javascript = String.format(Locale.US, "mapObj.setCenter(new SPoint(%f, %f));", x, y);
        
        this.loadJavascript(javascript);
        this.requestMapLevel();
    }
    
    protected void initPoliLine(String polyLineName){
        // Declares a page-global variable with the given name, so the name must be a valid
        // JavaScript identifier. It is not escaped.
        String javascript = String.format("var %s = new SPolyline();", polyLineName);
        this.loadJavascript(javascript);
    }
    
    protected void polyline(String polyLineName, double _x1, double _y1, double _x2, double _y2, boolean isDegree){
        String string = null;
        
        // Each call adds a two-point segment, with the y argument placed first in each SPoint. The
        // isDegree flag chooses whether the points are tagged as WGS84 degrees or left in page
        // coordinates.
        if (isDegree)
            string = String.format(Locale.US, "%s.addPoints(new SPoint(%f,%f,'WGS84_Degree'), new SPoint(%f,%f,'WGS84_Degree'));", polyLineName, _y1, _x1, _y2, _x2);
        else
            string = String.format(Locale.US, "%s.addPoints(new SPoint(%f,%f), new SPoint(%f,%f));", polyLineName, _y1, _x1, _y2, _x2);
        this.loadJavascript(string);
    }
    
    protected void polylineOpt(String polyLineName, double _opacity, String _color, int _width){
        // Three separate commands are sent, one for opacity, then color, then weight. The color
        // string goes in unescaped inside single quotes.
        String javascript = String.format(Locale.US, "%s.opacity=%f;", polyLineName, _opacity);
        this.loadJavascript(javascript);
        javascript = String.format("%s.color='%s';", polyLineName, _color);
        this.loadJavascript(javascript);
        javascript = String.format("%s.setWeight(%d);", polyLineName, _width);
        this.loadJavascript(javascript);

    }
    
    protected void polyStart(String polyLineName){
        // The line shows only once added as an overlay, so points and options should be set before
        // this call.
        String javascript = String.format("mapObj.addOverlay(%s);", polyLineName);
        this.loadJavascript(javascript);
    }

    protected void removePolyLine(String polyLineName){
        // The null check runs in the page, so removing a line that was declared but emptied does
        // no harm. An undeclared name still throws a ReferenceError there.
        String javascript = String.format("if(%s != null) {%s.unload()};", polyLineName, polyLineName);
        this.loadJavascript(javascript);
    }
    
    protected void removePoi_S(String index) {
        // The id is escaped because it sits inside a single-quoted JavaScript string.
        String javascript = String.format("removePoi('%s');", escapeJsString(index));
        this.loadJavascript(javascript);
    }
    
    @Override
    public boolean zoomIn() {
        // Zooming is done by the page; true is returned without waiting for the result.
        this.loadJavascript("android_zoomIn();");
        
        return true;
    }
    
    @Override
    public boolean zoomOut() {
        this.loadJavascript("android_zoomOut();");
        
        return true;
    }
    
    public boolean setZoom(int level) {
        // The page performs the zoom and fCurrentZoomLevel is not updated here.
        String javascript = String.format("android_setZoom(%d);", level);
        this.loadJavascript(javascript);
        return true;
    }
    
    protected void showHideUTourPOI(boolean state) {
        if (state)
            this.loadJavascript("showHideUTourPOI(true);");
        else
            this.loadJavascript("showHideUTourPOI(false);");
    }
    
  
    protected void makeRoadMulti(int index, double startX, double startY) {
        // The multi-marker id is "road:" plus the index, and the 21x21 value is the icon size. The
        // coordinates go in through %s, so they appear as Double.toString text.
        String javascript = String.format("makePoiMulti_TMM('road:%d',%s,%s,21,21,'%s/sample/img/map_icon_walk.png',null);", index, startX, startY, fGISServer);
        this.loadJavascript(javascript);
    }
    protected void makeBusMulti(int index, double startX, double startY) {
        String javascript = String.format("makePoiMulti_TMM('bus:%d',%s,%s,21,21,'%s/sample/img/map_icon_bus.png',null);", index, startX, startY, fGISServer);
        this.loadJavascript(javascript);
    }
    protected void makeSubMulti(int index, double startX, double startY) {
        // Unlike the walk and bus variants, this one uses %f with Locale.US, giving six decimal
        // places.
        String javascript = String.format(Locale.US, "makePoiMulti_TMM('sub:%d',%f,%f,21,21,'%s/sample/img/map_icon_subway.png',null);", index, startX, startY, fGISServer);
        this.loadJavascript(javascript);
    }
    protected void BusStartPolyLineDelete() {
        // No arguments are formatted here; the string passes through format unchanged.
        String javascript = String.format("BusStartPolyLineDelete();");
        this.loadJavascript(javascript);
    }
    protected void BusEndPolyLineDelete() {
        String javascript = String.format("BusEndPolyLineDelete();");
        this.loadJavascript(javascript);
    }
    protected void BusEndPolyLineDraw(double x, double y, double x1, double y1) {
        String javascript = String.format(Locale.US, "BusEndPolyLineDraw(%f, %f, %f, %f);", x, y, x1, y1);
        this.loadJavascript(javascript);
    }
    protected void BusStartPolyLineDraw(double x, double y, double x1, double y1) {
        String javascript = String.format(Locale.US, "BusStartPolyLineDraw(%f, %f, %f, %f);", x, y, x1, y1);
        this.loadJavascript(javascript);
    }
    protected void makeHeroAlone(double lat, double lon) {
                // The user marker has the fixed id 'position' and carries no click data (null), so
                // tapping it reports nothing back.
                String javascript = String.format(Locale.US, "makePoiAlone('position',%f,%f,15,35,'%s/sample/img/men_gps_icon.png', null, 'top');", lon, lat, fGISServer);
                this.loadJavascript(javascript);
    }

    protected void makePOIDropPin(int index, double lat, double lon) {
        // Id and click data are both "button,<index>". When tapped, the page loads a URL
        // containing "button,<index>", which a subclass's redirectUrlLoading parses back into the
        // index.
        String javascript = String.format(Locale.US, "makePoiAlone('button,%d',%f,%f,14,37,'%s/sample/img/point.png', 'button,%d', 'top');", index, lon, lat, fGISServer, index);
        this.loadJavascript(javascript);
    }
    protected void removePOIDropPin(int index) {
        // Must use the same index that created the pin, because the id "button,<index>" is the
        // only link to it.
        String javascript = String.format("removePoi('button,%d');", index);
        this.loadJavascript(javascript);
    }
    protected void makePoiMulti(double lat, double lon, String name, String address) {
        // The click data joins "button", name and address with '&'. Name and address are escaped
        // so quotes inside them cannot end the JavaScript string.
        String javascript = String.format(Locale.US, "makePoiMulti('button',%f,%f,14,37,'%s/sample/img/point.png', 'button&%s&%s','top');", lon, lat, fGISServer, escapeJsString(name), escapeJsString(address));
        
        this.loadJavascript(javascript);
    }
    
    protected void requestPoiOffset(int index, int callerID) {
        // Builds the same caption makePOIDropPin gives the pin with this index.
        String caption = String.format("button,%d", index);
        requestPoiOffset(caption, callerID);
    }
    
    protected void requestPoiOffset(String caption, int callerID) {
        // The page answers asynchronously through postPoiOffsetInvoked with the pin's screen
        // offset. callerID comes back unchanged so the receiver can tell requests apart.
        String javascript = String.format("android_getPoiOffset('%s', %d);", escapeJsString(caption), callerID);
        this.loadJavascript(javascript);
    }
    
    protected void requestTwoPoiOffset(String cap1, String cap2, int callerID) {
        String javascript = String.format("android_getTwoPoiOffset('%s', '%s', %d);", escapeJsString(cap1), escapeJsString(cap2), callerID);
        this.loadJavascript(javascript);
    }
    protected void requestTMOffset(double lat, double lon, int callerid) {
        // Longitude is passed first. The converted point returns through a bridge callback
        // carrying callerid.
        String javascript = String.format(Locale.US, "android_WGS84toTM(%f, %f, %d);", lon, lat, callerid);
        this.loadJavascript(javascript);
    }
    protected void requestWGSOffset(double x, double y, int callerid) {
        String javascript = String.format(Locale.US, "android_TMtoWGS84(%f, %f, %d);", x, y, callerid);
        this.loadJavascript(javascript);
    }
    protected void requestRouteInfo(double bx, double by, double ex, double ey, int callerid) {
        // The coordinate pairs are sent y first (by, bx, then ey, ex). The result comes back
        // through postRouteInfoInvoked with callerid.
        String javascript = String.format(Locale.US, "android_getRouteInfo(%f, %f, %f, %f, %d);", by, bx, ey, ex, callerid);
        this.loadJavascript(javascript);
    }
    protected void requestMapLevel() {
        // The reply lands in postMapLevelInvoked, which stores fCurrentZoomLevel.
        String javascript = String.format("android_getZoomLevel();");
        this.loadJavascript(javascript);
    }
    protected void requestRouteMapInit() {
        String javascript = String.format("android_routeMapInit();");
        this.loadJavascript(javascript);
    }
    protected void requestShowBusLine(String code) {
        // The result returns through postShowBusLineResultInvoked as a boolean.
        String javascript = String.format("android_BusLinkDataRouteSearchMobileAjax('%s');", escapeJsString(code));
        this.loadJavascript(javascript);
    }

    protected void makeStartAlone(double lat, double lon) {
        // The start marker has the fixed id 'start', so drawing it again targets the same marker
        // on the page; its icon is 30x33.
        String string = String.format(Locale.US, "makePoiAlone('start',%f,%f,30,33,'%s/sample/img/point_start.png',null,'top');", lon, lat, fGISServer);
        DebugMgr.log_v("Route", "string1 : " + string);
        this.loadJavascript(string);
    }
    
    protected void makeStartAlone(double lat, double lon, String name, String address) {
        String string = String.format(Locale.US, "makePoiAlone('start',%f,%f,30,33,'%s/sample/img/point_start.png','start&%s&%s','top');", lon, lat, fGISServer, escapeJsString(name), escapeJsString(address));
        DebugMgr.log_v("Route", "string2 : " + string);
        this.loadJavascript(string);
    }
    
    protected void makeStartAlone_TMM(double lat, double lon, String name, String address) {
        String string = String.format(Locale.US, "makePoiAlone_TMM('start',%f,%f,30,33,'%s/sample/img/point_start.png', 'start&%s&%s','top');", lon, lat, fGISServer, escapeJsString(name), escapeJsString(address));
        
        this.loadJavascript(string);
    }

    protected void makeEndAlone_TMM(double lat, double lon, String name, String address) {
        String javascript = String.format(Locale.US, "makePoiAlone_TMM('end',%f,%f,30,33,'%s/sample/img/point_end.png', 'end&%s&%s', 'top');", lon, lat, fGISServer, escapeJsString(name), escapeJsString(address));
        this.loadJavascript(javascript);
    }

    protected void makeEndAlone(double lat, double lon, String name, String address) {
        // Double quotes in the name first become single quotes, which escapeJsString then turns
        // into \'.
        String string = String.format(Locale.US, "makePoiAlone('end',%f,%f,30,33,'%s/sample/img/point_end.png','end&%s&%s','top');", lon, lat, fGISServer, escapeJsString(name.replace("\"", "\'")), escapeJsString(address));
        DebugMgr.log_v("Route", string);
        this.loadJavascript(string);
    }
    
    protected void makePosAlone(String data, double lat, double lon, String address) {
        // The data string serves as both the marker id and the first field of its click data.
        String javascript = String.format(Locale.US, "makePoiAlone('%s',%f,%f,15,35,'%s/sample/img/men_gps_icon.png','%s&%s', 'top');", escapeJsString(data), lon, lat, fGISServer, escapeJsString(data), escapeJsString(address));
        this.loadJavascript(javascript);
    }

    /**
     * Makes a value fit inside a single- or double-quoted JavaScript literal sent through a
     * "javascript:" URL. null is returned as null, which String.format then prints as the text
     * "null".
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // The extra 16 chars of capacity allow for a few escapes without regrowing.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            // Example: O'Neil becomes O\'Neil, so the quote no longer ends the literal.
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\u003C"); break;
            case '>': sb.append("\\u003E"); break;
            // U+2028 and U+2029 end a line in older JavaScript, so they are written as escapes.
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
}
