/*
 * Callback that receives a bounding envelope of the map and a zoom level.
 */
package com.selvatra.event;

import com.selvatra.overlay.geo.Envelope;

public interface MapBoundaryListener {
	abstract public boolean changeBoundary(Envelope mbr, int zoomLevel);
}
