/*
 * Groups the overlays of one layer id so they can be drawn, shown, hidden or hit-tested together.
 * The LinkedHashMap keeps insertion order: draw uses it to break ties after sorting by
 * getDrawOrder, and containsView returns its hits in that order.
 */
package com.selvatra.layer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.view.OverlayView;
import com.selvatra.view.OTMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class OverlayLayer {
	private int id = -1;
	
	private HashMap<Overlay, Integer> overlays;
	
	private OTMap map;
	
	public OverlayLayer(int id) {
		this.id = id;
		
		overlays = new LinkedHashMap<Overlay, Integer>();
	}
	
	/**
	 * Returns the new count, which is the overlay's 1-based position at insertion, or -1 if the
	 * overlay is already present; a third overlay, for example, returns 3.
	 */
	public int addOverlay(Overlay overlay) {
		if(!overlays.containsKey(overlay)) {
			overlays.put(overlay, overlays.size() + 1);
			
			return overlays.size();
		}
		return -1;
	}
	
	/**
	 * For an overlay already present, the remove calls finallize and moves it to the end of
	 * insertion order, so it then draws after others with the same draw order.
	 */
	public void addOrRefreshOverlay(Overlay overlay) {
		if(overlays.containsKey(overlay)) {
			this.removeOverlay(overlay);
			this.addOverlay(overlay);
		}else {
			this.addOverlay(overlay);
		}
		
	}
	
	/**
	 * Calls finallize even when the overlay is not in this layer, and returns false in every case.
	 */
	public boolean removeOverlay(Overlay overlay) {
		overlay.finallize();
		overlays.remove(overlay);
		
		return false;
	}
	
	public boolean removeAll() {
		Set<Overlay> keys = overlays.keySet();
		Iterator<Overlay> it = keys.iterator();
		
		while(it.hasNext()) {
			Overlay overlay = it.next();
			overlay.finallize();
		}
		
		overlays.clear();
		return false;
	}
	
	/**
	 * The first map passed is kept in the field; later calls draw with their own map argument but
	 * do not replace the stored one.
	 */
	public void draw(OTMap map, Canvas canvas) {
		if(this.map == null) {
			this.map = map;
		}
		
		// Lower draw order first; equal ones in the order they were added.
		List<Overlay> keys = new ArrayList<Overlay>(overlays.keySet());
		Collections.sort(keys, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return Integer.compare(a.getDrawOrder(), b.getDrawOrder());
			}
		});
		
		Iterator<Overlay> it = keys.iterator();
		
		while(it.hasNext()) {
			Overlay overlay = it.next();
			overlay.draw(map, canvas);
		}
	}
	
	public void visibleAll() {
		Set<Overlay> keys = overlays.keySet();
		
		Iterator<Overlay> it = keys.iterator();
		
		while(it.hasNext()) {
			Overlay overlay = it.next();
			overlay.setVisible(true);
		}
		
	}
	
	public void inVisibleAll() {
		Set<Overlay> keys = overlays.keySet();
		
		Iterator<Overlay> it = keys.iterator();
		
		while(it.hasNext()) {
			Overlay overlay = it.next();
			overlay.setVisible(false);
		}
	}
	
	/**
	 * Returns the visible OverlayView instances whose view area contains (x, y), in insertion
	 * order; other overlay types are ignored, and an empty Vector means nothing was hit.
	 */
	public Vector<Overlay> containsView(float x, float y){
		Vector<Overlay> overlayViews = new Vector<Overlay>();
		
		Set<Overlay> keys = overlays.keySet();
		
		Iterator<Overlay> it = keys.iterator();
		
		while(it.hasNext()) {
			Overlay overlay = it.next();
			if(overlay instanceof OverlayView){
				if(overlay.getVisible()){
					OverlayView overlayView = (OverlayView)overlay;
					RectF rectf = overlayView.getViewArea();
					if(rectf.contains(x, y)){
						overlayViews.add(overlayView);
					}
				}
			}
		}
		
		return overlayViews;
	}
}
