/*
 * Callback that receives a touch event, its map coordinate and a raw, untyped Vector of views.
 */
package com.selvatra.event;

import android.view.MotionEvent;

import com.selvatra.overlay.geo.Coordinate;

import java.util.Vector;

public interface TouchEventListener {
	abstract public boolean onTouchEvent(MotionEvent event, Coordinate mapCoordinate, Vector views);
}
