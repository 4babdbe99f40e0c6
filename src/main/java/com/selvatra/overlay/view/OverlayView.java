/*
 * Base class for map overlays backed by an Android view. It holds visibility, draw order, tag,
 * coordinate, pixel offset and a single parent/child link, and forwards view touches and clicks to
 * overlay listeners. Subclasses create the view field and call draw here first, which records the
 * map that event handling and finallize use. A child attached with setChildViewItem learns its
 * parent and its attach side, and subclasses can override the latter to react.
 */
package com.selvatra.overlay.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.selvatra.event.OverlayClickEventListener;
import com.selvatra.event.OverlayTouchEventListener;
import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.view.OTMap;

public abstract class OverlayView implements Overlay, View.OnTouchListener, View.OnClickListener {
	/**
	 * Sides for attaching a child to its parent; ATTACH_PARRENT, the default, means the overlay is
	 * placed by its own coordinate.
	 */
	public static final int ATTACH_LEFT = 0;
	public static final int ATTACH_TOP = 1;
	public static final int ATTACH_RIGHT = 2;
	public static final int ATTACH_BOTTOM = 3;
	public static final int ATTACH_PARRENT = 4;

	private boolean visible = true;
	private int drawOrder;
	private Object tag;
	private int id;
	private Coordinate coord;
	private int offsetX;
	private int offsetY;
	private OverlayView childViewItem;
	private OverlayView parentViewItem;
	protected int childViewItemLocation = ATTACH_PARRENT; 

	/**
	 * One instance per overlay, updated in place by subclasses and returned directly, so attached
	 * children see the changes.
	 */
	private RectF viewArea = new RectF();
	
	View view;

	OTMap map;
	
	OverlayTouchEventListener otel;
	OverlayClickEventListener ocel;

	@Override
	public void setVisible(boolean mode) {
		visible = mode;
	}

	@Override
	public boolean getVisible() {
		return visible;
	}

	public Coordinate getCoord() {
		return coord;
	}

	public void setCoord(Coordinate coord) {
		this.coord = coord;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getOffsetY() {
		return offsetY;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public Object getTag() {
		return this.tag;
	}

	@Override
	public int getDrawOrder() {
		return drawOrder;
	}

	@Override
	public void setDrawOrder(int drawOrder) {
		this.drawOrder = drawOrder;
	}
	
	public OverlayView getChildViewItem() {
		return childViewItem;
	}

	/**
	 * The child must be non-null because it is used immediately; only one child is kept, so a
	 * second call replaces the link without clearing the old child's parent.
	 */
	public void setChildViewItem(final OverlayView childViewItem, int mode) {
		this.childViewItem = childViewItem;
		this.childViewItem.setParentViewItem(this);
		this.childViewItem.setChildViewItemLocation(mode);
	}

	public void setOverlayTouchEventListener(OverlayTouchEventListener otel) {
		// If the view already exists it is registered here; otherwise the subclass registers it
		// when it creates the view.
		if (this.view != null) {
			this.view.setOnTouchListener(this);
		}

		this.otel = otel;
	}

	public void setOverlayClickEventListener(OverlayClickEventListener ocel) {
		if (this.view != null) {
			this.view.setOnClickListener(this);
		}

		this.ocel = ocel;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		// Raises the touched view above its siblings and asks the map to redraw; map is only set
		// once draw has run.
		v.bringToFront();
		map.postInvalidate();
		
		this.otel.onOverlayTouchEvent(event, this);
		// Returning false leaves the event unconsumed, so the view's own handling, including click
		// detection, still runs.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		v.bringToFront();
		map.postInvalidate();
		
		this.ocel.onOverlayClickEvent(this);
	}

	public OverlayView getParentViewItem() {
		return parentViewItem;
	}

	private void setParentViewItem(OverlayView parentViewItem) {
		this.parentViewItem = parentViewItem;
	}

	@Override
	public void finallize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Views are detached only if this overlay has been drawn at least once, because map is set
		// in draw.
		if (map != null) {
			map.removeView(this.view);
			if(this.getChildViewItem()!=null){
				map.removeView(this.getChildViewItem().view);
			}
		}
	}

	@Override
	public void draw(OTMap map, Canvas canvas) {
		// Keeps the first map this overlay is drawn on.
		if (this.map == null) {
			this.map = map;
		}
	}

	public int getChildViewItemLocation() {
		return childViewItemLocation;
	}

	protected void setChildViewItemLocation(int childViewItemLocation) {
		this.childViewItemLocation = childViewItemLocation;
	}

	public RectF getViewArea() {
		return viewArea;
	}
}
