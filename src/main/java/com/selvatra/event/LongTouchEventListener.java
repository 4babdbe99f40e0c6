/*
 * Callback for a long press that receives the touch event and its map coordinate.
 */
package com.selvatra.event;

import android.view.MotionEvent;

import com.selvatra.overlay.geo.Coordinate;

public interface LongTouchEventListener {
	abstract public boolean onLongTouchEvent(MotionEvent event, Coordinate mapCoordinate);
}
