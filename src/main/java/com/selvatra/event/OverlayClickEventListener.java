/*
 * Callback that receives the overlay a click was reported on.
 */
package com.selvatra.event;

import com.selvatra.overlay.Overlay;

public interface OverlayClickEventListener {
	abstract public boolean onOverlayClickEvent(Overlay overlay);
}
