/*
 * Shows the user's position and a delegate-supplied list of places as drop pins, then lets the
 * user select one and open its detail. Tapping a pin makes the page load a URL with
 * "button,<index>", which redirectUrlLoading turns into mapDidSelect. That asks the page for the
 * pin's screen offset, and the reply in postPoiOffsetInvoked triggers onDraw to paint a title
 * balloon there. A later touch inside that balloon calls mapDidOpen. zoomToUsersLocation polls
 * until the page is loaded and the view is laid out, then rebuilds all pins with
 * updateAnnotations.
 */
package com.jaldavo.android.client.Map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.Locale;

public class MapPoiDisplay extends MapDisplay {
    /**
     * The host supplies the places and receives selection, open, close and error events. Without
     * one, the map shows no places and no events are forwarded.
     */
    public interface Delegate {
        public int getNumPOIs();
        public AppAreaListVo getPOI(int index);
        
        public void mapDidSelect(MapDisplay map, int position);
        public void mapShouldDisappear(MapDisplay map);
        public void mapDidChange(MapDisplay map);
        public void mapDidOpen(MapDisplay map, int position);
        public void showFailDialog(String title, String message);
    }
    
    /**
     * Passed as the caller id of offset requests; postPoiOffsetInvoked accepts every reply
     * whatever its caller.
     */
    private static final int CALLER_REDIRECT_URL = 0;
    

    private Delegate fDelegate;
    private Rect fBalloonTipBound;
    /**
     * Delegate index of the selected pin, or -1 for none. onDraw and onMapTouch act only while it
     * is within 0 to getNumPOIs()-1.
     */
    private int fSelected;
    /**
     * Screen position of the selected pin as reported by the page, and the anchor of the balloon.
     */
    protected Point fSelectedPoiOffset;
    /**
     * fTotalPOIs is the pin count used by the last updateAnnotations, and removeAllPOIs needs it
     * to remove exactly those pins. A status of 0 makes updateAnnotations include the user's
     * position in the fit and center the map.
     */
    private int status, fTotalPOIs;
    //
    // Life cycle
    //
    public MapPoiDisplay(Context context) {
        super(context);
        
        // Runs after the base constructor has read fGISServer, which initWeb puts into the page
        // URL.
        this.initView();
        
    }

    public MapPoiDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void initView() {
        super.initView();

        fBalloonTipBound = null;
        fSelectedPoiOffset = new Point(0,0);

        initWeb();
    }

    @Override
    protected void initWeb() {
        String lang = this.getResources().getConfiguration().locale.getLanguage();
        
        // Chinese needs a script variant, chosen from the app's country code: "ck" gives zh-CN and
        // "cb" gives zh-TW. Any other language code is sent as is.
        if(lang.equals("zh")) {
            if(GlovalValue.COUNTRY_CODE.equals("ck")) {
                lang = "zh-CN";
            } else if (GlovalValue.COUNTRY_CODE.equals("cb")) {
                lang = "zh-TW";
            }
        }
        
        // Locale.US keeps '.' in the %f coordinates of the query string.
        String url = String.format(Locale.US, "%s/androidMobile.jsp?svcCode=%s&lang=%s&latitude=%f&longitude=%f", fGISServer, GeodelicSettings.sharedInstance().getMapotCode(), lang, fLatitude, fLongitude);
        this.loadUrl(url);
    }
    
    //
    // Properties
    //
    public Delegate getDelegate() {
        return fDelegate;
    }
    
    public void setDelegate(Delegate delegate) {
        fDelegate = delegate;
    }
    
    //
    // Delegate methods
    //
    public int getNumPOIs() {
        return fDelegate != null ? fDelegate.getNumPOIs() : 0;
    }
    
    public AppAreaListVo getPOI(int position) {
        return fDelegate != null ? fDelegate.getPOI(position) : null;
    }
    
    public void mapDidChange() {
        if (fDelegate != null) {
            fDelegate.mapDidChange(this);
        }
    }
    
    public void mapDidOpen(int position) {
        if (fDelegate != null) {
            fDelegate.mapDidOpen(this, position);
        }
    }
    
    public void mapShouldDisappear() {
        // Set before notifying, so any pending zoomToUsersLocation retry stops at its next run.
        fLoadingCanceled = true;
        if (fDelegate != null) {
            fDelegate.mapShouldDisappear(this);
        }
    }
    
    public void showFailDialog(String title, String msg) {
        if (fDelegate != null) {
            fDelegate.showFailDialog(title, msg);
        }
    }
    
    public void mapDidSelect(int position) {
        fSelected = position;
        // Selection stores the index and asks the page where the pin sits on screen; the balloon
        // appears only after that reply.
        this.requestPoiOffset(fSelected, CALLER_REDIRECT_URL);
        
        if (fDelegate != null) {
            fDelegate.mapDidSelect(this, position);
        }
    }
    
    //
    // Drawing method
    //
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // A selected index is drawn only while it is still within range of the delegate's list.
        if (0 <= fSelected && fSelected < this.getNumPOIs()) {
            AppAreaListVo poi = this.getPOI(fSelected);
            TextPaint paint = new TextPaint();
            paint.setTextSize(DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 14));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            
            
            
            int companyNameWidth = (int)paint.measureText(poi.getAppContTitle());
            // The balloon is 40 px tall, drawn 60 to 100 px above the pin and sized to the title.
            // Example: offset (200,500) and a title 80 px wide give Rect(183,400,285,440). The
            // rect is kept for hit testing in onMapTouch.
            fBalloonTipBound = new Rect(fSelectedPoiOffset.x-17, fSelectedPoiOffset.y-100,
                    fSelectedPoiOffset.x+companyNameWidth+5, fSelectedPoiOffset.y-60);
            
            DrawingSupport.drawMapPOI(canvas, paint, fBalloonTipBound, poi);
        }
    }
    
    //
    // JavaScript --> Java delegation
    //
    @Override
    protected void postPoiOffsetInvoked(String name, int ox, int oy, int caller) {
        // Every reply replaces the anchor and redraws, whichever caption or caller it belongs to.
        fSelectedPoiOffset = new Point(ox, oy);
        invalidate();
    }
    
    @Override
    protected void postRouteInfoInvoked(double main_sx, double main_sy, double main_ex, double main_ey, int caller) {
        
    }
    
    @Override
    protected void postTwoPoiOffsetInvoked(int offsetX1, int offsetY1, int offsetX2, int offsetY2, int caller) {
    }
    
    @Override
    protected void postWGSOffsetInvoked(double Lat, double Lon, int caller) {
    }
    
    @Override
    protected void postRouteInitInvoked(int main_zoomlevel) {
        
    }
    
    @Override
    protected void postShowBusLineResultInvoked(boolean result) {
        
    }

    public void updateAnnotations() {
        fBalloonTipBound = null;
        fSelected = -1;
        
        // Runs before fTotalPOIs is reloaded, because removeAllPOIs uses the old count to remove
        // the old pins.
        this.removeAllPOIs();
        
        //----------------Initializing Max and Min --------------------//
        this.fMaxLat = this.fMaxLon = this.fMinLat = this.fMinLon = 0.0;
        
        // With status 0 the user's position seeds the bounds and the map is centered. Otherwise
        // only the user's marker is placed.
        if(status == 0) {
            this.setMinXY(fLatitude, fLongitude);
            this.setMaxXY(fLatitude, fLongitude);
            this.makeHeroAlone(fLatitude, fLongitude);
            this.setCenterMap();
        } else {
            this.makeHeroAlone(fLatitude, fLongitude);
        }
        
        // Stored for the next removeAllPOIs. Skipped places are counted too, which makes removal
        // ask the page for some pins that were never placed.
        fTotalPOIs = this.getNumPOIs();
        
        int poiCount = 0;
        for (int i = 0; i < fTotalPOIs; i++) {
            AppAreaListVo poi = this.getPOI(i);
            
            try {
                double poiLat = Double.parseDouble(poi.getAppContX());
                double poiLon = Double.parseDouble(poi.getAppContY());
                if (!(poiLat == 0 && poiLon == 0)) {
                    // poiCount counts only placed pins; each pin uses its delegate index so a
                    // tapped pin maps back to the right POI.
                    this.makePOIDropPin(i, poiLat, poiLon);
                    this.setMinXY(poiLat, poiLon);
                    this.setMaxXY(poiLat, poiLon);
                    poiCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        // Centering runs whenever the delegate has places, even if every one was skipped.
        if(fTotalPOIs > 0) {
            this.setCenterMap();
        }
        this.invalidate();
    }
    
    private void removeAllPOIs() {
        for (int i = 0; i < fTotalPOIs; i++) {
            this.removePOIDropPin(i);
        }
        fTotalPOIs = 0;
    }
    
    @Override
    public boolean onMapTouch(MotionEvent event) {
        // The switch returns true only for a down event inside the current balloon.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (0 <= fSelected && fSelected < this.getNumPOIs() && fBalloonTipBound != null) {
                if (fBalloonTipBound.contains((int)event.getX(), (int)event.getY())) {
                    this.mapDidOpen(fSelected);
                    return true;
                }
                
            }
            
            // Any other down event clears the selection, then falls into default and returns false
            // so the WebView still gets the touch.
            fSelected = -1;
        default:
            return false;
        }
    }
    
    //
    // Key handling
    //

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent _keyEvent) { 
        boolean consumed = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed even without a delegate; the close event is forwarded only when one
            // is set.
            if (fDelegate != null) {
                this.mapShouldDisappear();
            }
            
            consumed = true;
            break;
        default:
            consumed = super.onKeyDown(keyCode, _keyEvent);
            break;
        }
        
        return consumed;
    }
    
    @Override
    protected void postPageFinished() {
        
        // Once the page loads, its U-tour markers are hidden.
        this.showHideUTourPOI(false);
    }

    @Override
    protected void postPageErrorOccured() {
        
        this.showFailDialog((String)getResources().getText(R.string.info), (String)getResources().getText(R.string.Error_connecting_to_server));
    }
    
    @Override
    protected boolean redirectUrlLoading(String uri) {
        boolean consumed = false;
        
        String key = "button,";
        
        // Any URL containing "button," is consumed and the WebView does not navigate to it. Other
        // URLs return false and load as usual.
        int pos = uri.indexOf(key);
        
        if (pos != -1) {
            int position = -1;
            try{
                // Example: "...button,3" gives parts ["button", "3"] and position 3. "button,3&x"
                // fails to parse, so it is only logged and then consumed.
                String[] parts = uri.substring(pos).split(",");
                position = Integer.parseInt(parts[1]);
            }catch (Exception e){
                DebugMgr.log_v("Geodelic", "URI is invalid : " + uri);
            }
            
            if (position != -1) {
                this.mapDidChange();
                
                this.mapDidSelect(position);
            }
            
            consumed = true;
        }
        
        return consumed;
    }
    
    @Override
    public void zoomToUsersLocation() {
        // Once mapShouldDisappear has run, the retry chain ends without drawing.
        if(!fLoadingCanceled) {
            // A zero width or height before layout would ruin the fit sent in mapFitting, so both
            // must be positive before pins are built.
            if (fLoadingFinished && this.getWidth() > 0 && this.getHeight() > 0) {
                this.updateAnnotations();
                DebugMgr.log_v("Mapot", "updateAnnotations()");
            }
            else {
                // Retry until the page is loaded and the view has been laid out
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToUsersLocation();
                    }
                }, 500);
            }
        }
    }
}
