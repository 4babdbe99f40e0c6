/*
 * Shows a text tooltip on the map as a speech-bubble WindowView, placed either at a map coordinate
 * or beside a parent overlay's on-screen area. The arrow margin sets which side the arrow is on,
 * and draw uses that side to decide which edge of the bubble lands on the anchor point. The view
 * is built lazily on the first draw once the map's isInitDraw is true. It is then laid out again
 * on every draw, and its bounds are stored in the shared view area so that attached children can
 * anchor to it. Style setters store values for later view creation and also push them onto any
 * live views.
 */
package com.selvatra.overlay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

public class OtTooltip extends OverlayView{

	private int backGroundLineColor;
	private int backGroundColor;
	private int textColor;
	private int textSize;
	private String content;
	/**
	 * Created in createView and null until the first draw, which is why the text setters check it.
	 */
	TextView textView;
	
	/**
	 * Arrow sides, numbered to match the left, top, right, bottom index order used by
	 * setArrowMargin.
	 */
	private final int LEFT = 0;
	private final int TOP = 1;
	private final int RIGHT = 2;
	private final int BOTTOM = 3;
	/**
	 * Side the arrow points from; rewritten by setArrowMargin, and by draw when the tooltip is
	 * attached to a parent.
	 */
	private int direction = LEFT;
	
	private Rect arrowMargin = null;
	
	public OtTooltip(Coordinate coord, String content){
		setCoord(coord);
		setContent(content);
		
		if(arrowMargin != null){
			setArrowMargin(arrowMargin);
		}else{
			// The bottom value 20 is the largest, so the arrow points down and draw places the
			// bubble above its coordinate.
			setArrowMargin(new Rect(5,5,5,20));
		}
		
		initStyle();
	}
	
	public OtTooltip(String content){
		setContent(content);
		
		if(arrowMargin != null){
			setArrowMargin(arrowMargin);
		}else{
			// Bottom 30 is the largest, again giving a downward arrow; with no coordinate, draw
			// returns early unless the tooltip is attached to a parent through setChildViewItem.
			setArrowMargin(new Rect(5,5,5,30));
		}
			
		initStyle();
	}
	
	private void initStyle(){
		this.setBackGroundLineColor(Color.DKGRAY);
		this.setBackGroundColor(Color.WHITE);
		this.setTextColor(Color.DKGRAY);
		this.setTextSize(20);
	}
	public View getView(){
		return view;
	}
	
	private void createView(OTMap map){
		if(this.view != null){
			this.view = null;
		}
		
		// The arrow margin in effect at this moment fixes the bubble's arrow side and length for
		// the life of this view.
		WindowView windowView = new WindowView(map.getContext(),getArrowMargin(),0);
		// Any background, even a transparent one, makes the FrameLayout run onDraw, which is where
		// the bubble and arrow are painted.
		windowView.setBackgroundColor(Color.TRANSPARENT);
		windowView.setRoundColor(getBackGroundLineColor());
		windowView.setInnerColor(getBackGroundColor());

		textView = new TextView(map.getContext());
		textView.setText(getContent());
		textView.setTextColor(getTextColor());
		textView.setTextSize(getTextSize());
		textView.setPadding(0, 0, 0, 0);

		LinearLayout innerlayout = new android.widget.LinearLayout(map.getContext());
		innerlayout.addView(textView);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
												FrameLayout.LayoutParams.MATCH_PARENT,
												FrameLayout.LayoutParams.WRAP_CONTENT);
		windowView.setupView(innerlayout, param);
	
		// The bubble becomes a child of the map view; finallize removes it again.
		map.addView(windowView);	
		this.view=windowView;
		// Listeners set before the view existed are wired here; listeners set later are wired by
		// the OverlayView setters.
		if(otel != null){
			this.view.setOnTouchListener(this);
		}
		if(ocel != null){
			this.view.setOnClickListener(this);
		}
	}
	
	@Override
	public void draw(OTMap map, Canvas canvas){
		if(map.isInitDraw() == true){
			// Records the map on the first call, which onTouch, onClick and finallize rely on.
			super.draw(map, canvas);
			if(this.view==null){
				createView(map);
			}
			if(this.getVisible()==true){
				this.view.setVisibility(View.VISIBLE);
				this.view.bringToFront();
				
				int x=0,y=0;
				
				ScreenCoordUtil coord = map.getScreenCoordUtil();
				
				// Measured without size limits so the bubble wraps its text before it is
				// positioned.
				this.view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
				int width_w = this.view.getMeasuredWidth();
				int height_w= this.view.getMeasuredHeight();
				
				// Attached tooltips anchor to the midpoint of one side of the parent's stored view
				// area and force the arrow to face it; ATTACH_LEFT, for example, uses the parent's
				// left edge and a RIGHT arrow, so the bubble sits to the parent's left.
				if(getChildViewItemLocation() != ATTACH_PARRENT){
					OverlayView parentItem = getParentViewItem();
					
					RectF parentViewArea = parentItem.getViewArea();
					int attachMode = getChildViewItemLocation();
					WindowView view = (WindowView) getView();
					
					if(attachMode == ATTACH_LEFT){
						x = (int) parentViewArea.left;
						// The cast is applied before the division, so this is integer halving: top
						// 10.5 and bottom 25.0 give 35 / 2 = 17.
						y = (int) (parentViewArea.top + parentViewArea.bottom) / 2 ;
						direction = RIGHT;
					}else if(attachMode == ATTACH_TOP){						
						x = (int) (parentViewArea.left + parentViewArea.right) / 2;
						y = (int) parentViewArea.top;
						direction = BOTTOM;

					}else if(attachMode == ATTACH_RIGHT){
						x = (int) parentViewArea.right;
						y = (int) (parentViewArea.top + parentViewArea.bottom) / 2 ;
						direction = LEFT;

					}else if(attachMode == ATTACH_BOTTOM){
						x = (int) (parentViewArea.left + parentViewArea.right) / 2;
						y = (int) parentViewArea.bottom;
						direction = TOP;
						
					}
				}else{
					// Without a coordinate the method returns early, leaving the view and its
					// stored area as they were on the previous draw.
					if(getCoord()==null) return;
					x = (int) coord.getMapXToScrX(this.getCoord().getX());
					y = (int) coord.getMapYToScrY(this.getCoord().getY());
				}

				// Shifts the anchor so the arrow tip lands on it: with anchor (200,300), a 120x80
				// bubble and zero offset, BOTTOM gives x 140 and y 220, so the bubble's bottom
				// edge ends at 300.
				if(direction == BOTTOM){
					x = x - width_w/2 + getOffsetX();
					y = y - height_w + getOffsetY();
				}else if(direction == TOP){
					x = x - width_w/2 + getOffsetX();
					y = y + getOffsetY();
				}else if(direction == RIGHT){
					x = x-width_w + getOffsetX();
					y = y-height_w/2 + getOffsetY();
				}else{
					// LEFT: the bubble starts at the anchor, extends to the right and is centred
					// vertically.
					x = x + getOffsetX();
					y = y-height_w/2 + getOffsetY();
				}
				this.view.layout(x, y,x+width_w,y+height_w);
				
				// Updated in place so that a child attached to this tooltip reads the new bounds
				// on its next draw.
				RectF viewArea = this.getViewArea();
				viewArea.set(x, y, x+width_w, y+height_w);
			}else{
				this.view.setVisibility(View.INVISIBLE);
				RectF viewArea = this.getViewArea();
				// All -1 marks the area of a hidden tooltip; attached children anchor to this
				// value.
				viewArea.set(-1,-1,-1,-1); 
			}
		}
	}
	
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Text setters save the value for createView and apply it to the live TextView if one exists.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if(this.textView!=null){
			this.textView.setTextColor(textColor);
		}
	}

	public int getBackGroundLineColor() {
		return backGroundLineColor;
	}

	/**
	 * Updates the colour that the live bubble's onDraw reads, as well as the value used for views
	 * created later.
	 */
	public void setBackGroundLineColor(int backGroundLineColor) {
		this.backGroundLineColor = backGroundLineColor;
		if(this.view!=null){
			((WindowView)this.view).setRoundColor(backGroundLineColor);
		}
	}

	public int getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(int backGroundColor) {
		this.backGroundColor = backGroundColor;
		if(this.view!=null){
			((WindowView)this.view).setInnerColor(backGroundColor);
		}
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		if(this.textView!=null){
			textView.setTextSize(textSize);
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		if(this.textView!=null){
			textView.setText(content);
		}
	}

	private Rect getArrowMargin() {
		return arrowMargin;
	}

	/**
	 * Sets the arrow side to the index of the largest margin; because the comparison is strict,
	 * ties go to the earliest of left, top, right, bottom, and (5,5,30,5) gives 2, RIGHT. Only
	 * createView hands the margin to WindowView, so a later change moves draw's placement but does
	 * not reshape an existing bubble.
	 */
	private void setArrowMargin(Rect arrowMargin) {
		this.arrowMargin = arrowMargin;
	    int[] value = new int[]{arrowMargin.left,arrowMargin.top,arrowMargin.right,arrowMargin.bottom};
	    int temp = Integer.MIN_VALUE;
	    int selectIdx=0;
	    for (int i = 0; i < value.length; i++) {
	        if (temp < value[i]) {
	            temp = value[i];
	            selectIdx = i;
	        }
	    }
	    this.direction = selectIdx;
	    
	}
	
	@Override
	protected void setChildViewItemLocation(int childViewItemLocation) {
		super.setChildViewItemLocation(childViewItemLocation);
		
		if(this.childViewItemLocation == ATTACH_LEFT){
			this.setArrowMargin(new Rect(5,5,30,5));		
		}else if(this.childViewItemLocation == ATTACH_TOP){						
			this.setArrowMargin(new Rect(5,5,5,30));	
		}else if(this.childViewItemLocation == ATTACH_RIGHT){
			this.setArrowMargin(new Rect(30,5,5,5));		
		}else if(this.childViewItemLocation == ATTACH_BOTTOM){
			this.setArrowMargin(new Rect(5,30,5,5));	
		}
	}
}
