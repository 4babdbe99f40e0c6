/*
 * Callback that receives a raw touch event together with the overlay it concerns.
 */
package com.selvatra.event;

import android.view.MotionEvent;

import com.selvatra.overlay.Overlay;

public interface OverlayTouchEventListener {
	abstract public boolean onOverlayTouchEvent(MotionEvent event, Overlay overlay);
}
