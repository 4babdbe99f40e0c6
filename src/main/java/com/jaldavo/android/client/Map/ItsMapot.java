/*
 * Builds the map view for a list of places and answers its delegate calls. resumeActivity makes a
 * fresh MapPoiDisplay, gives it the status and the last GPS position, and routes touches to
 * onMapTouch. getNumPOIs and getPOI serve the places by index. Back and balloon taps come back
 * through mapShouldDisappear and mapDidOpen, which either hand off to the owning activity or open
 * the place detail inside the tab group.
 */
package com.jaldavo.android.client.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

/**
 * Map of the given places for a list screen: a MapPoiDisplay whose delegate is this object.
 * status is MapPoiDisplay.setStatus (0: the user's position is part of the fit).
 */
public class ItsMapot implements MapPoiDisplay.Delegate {
    private Activity fActivity;
    private ArrayList<AppAreaListVo> fPOIs;
    private int fStatus;

    public ItsMapot(Activity activity, ArrayList<AppAreaListVo> pois, String currentLocationLabel, int status) {
        fActivity = activity;
        // Kept by reference, so indexes used by the map stay valid only while the caller leaves
        // the list unchanged.
        fPOIs = pois;
        fStatus = status;
    }

    public View resumeActivity() {
        MapPoiDisplay map = new MapPoiDisplay(fActivity);
        map.setDelegate(this);
        map.setStatus(fStatus);
        // The position is read from GPSUtil's static fields as they are at this call.
        map.setCurrentLocation(GPSUtil.current_lat, GPSUtil.current_lon, 0);
        // 말풍선 터치는 onMapTouch 가 본다.
        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast holds because this listener is attached only to the map built here.
                return ((MapPoiDisplay) v).onMapTouch(event);
            }
        });
        // 페이지 로드와 레이아웃이 끝나면 핀을 올린다.
        map.zoomToUsersLocation();
        // Each call builds a new map, so nothing from an earlier call is reused.
        return map;
    }

    public int getNumPOIs() {
        return fPOIs.size();
    }

    public AppAreaListVo getPOI(int index) {
        return fPOIs.get(index);
    }

    /**
     * Selection and map changes need no action here.
     */
    public void mapDidSelect(MapDisplay map, int position) {
    }

    public void mapDidChange(MapDisplay map) {
    }

    /**
     * Back key on the map: the screen's own Back closes the map layer (or the no-GPS map screen).
     */
    public void mapShouldDisappear(MapDisplay map) {
        fActivity.onBackPressed();
    }

    /**
     * Balloon tapped: the place's detail in the tab's group. The no-GPS map was opened from that
     * detail, so it goes back to it.
     */
    public void mapDidOpen(MapDisplay map, int position) {
        // Any activity that is not an OurActivity is treated as the no-GPS map screen and just
        // closes, without reading position.
        if (!(fActivity instanceof OurActivity)) {
            fActivity.finish();
            return;
        }
        // position indexes fPOIs, the same list served by getPOI.
        AppAreaListVo poi = fPOIs.get(position);
        Intent intent = new Intent().setClass(fActivity, Poi_Detail_Activity.class);
        intent.putExtra("contId", poi.getAppContId());
        intent.putExtra("contTitle", poi.getAppContTitle());
        // Distance goes as text with a Km suffix, so 1.2 becomes "1.2Km". areaTitle is left blank.
        intent.putExtra("contDistance", poi.getAreaDistance() + "Km");
        intent.putExtra("contCategory", poi.getAppThemeTitle());
        intent.putExtra("areaTitle", "");
        intent.putExtra("ParentID", poi.getAppThemeTopId());
        ((OurActivity) fActivity).goNext("PoiDetail", intent);
    }

    public void showFailDialog(String title, String message) {
        // 탭 안의 화면은 부모 화면에서 대화상자를 띄운다.
        Activity owner = fActivity.getParent() != null ? fActivity.getParent() : fActivity;
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(owner).setTitle(title).setMessage(message)
                .setPositiveButton(fActivity.getString(R.string.alert_ok), null).show();
    }
}
