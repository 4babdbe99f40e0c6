/*
 * Draws a speech-bubble frame, a rounded rectangle with a triangular arrow on one side, around
 * content held in an inner horizontal layout that is capped at 280dp wide. setArrowMargin derives
 * both the arrow side and its length from a margin rectangle, and uses the same rectangle as
 * padding so the content stays inside the body and clear of the arrow. onDraw reads the side, the
 * length and the two colours each time it paints.
 */
package com.selvatra.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WindowView extends FrameLayout{
    private final int LEFT = 0;
    private final int TOP = 1;
    private final int RIGHT = 2;
    private final int BOTTOM = 3;

	private int arrowDirection = LEFT;
	
	private int roundColor = Color.DKGRAY;
	private int innerColor = Color.WHITE;
	
	// arrow side: LEFT, TOP, RIGHT, BOTTOM
	public int direction=LEFT;
	/**
	 * Arrow length in pixels, replaced by setArrowMargin in the constructor.
	 */
	public int offset=30;
	private int alpha=200;
	
    private LinearLayout layout;
	
	public WindowView(Context context, Rect arrowMargin, int arrowDirection) {
		super(context);

		// Runs before the content layout exists; it only sets direction, offset and this frame's
		// padding.
		setArrowMargin(arrowMargin);
		
		layout = new LimitLinearLayout(context);
		layout.setVisibility(LinearLayout.VISIBLE);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		this.arrowDirection =  arrowDirection; 

		// Content wraps its size and sits at the top-left, inside the padding.
		LayoutParams param = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.NO_GRAVITY;
		addView(layout,param);
	}

	protected void setupView(View v,ViewGroup.LayoutParams param){
		layout.addView(v,param);
	}
	
	@Override  
	public void onDraw(Canvas canvas){
		int strokeWidth = 2;
		Paint line_paint=new Paint();
    	line_paint.setStrokeWidth(strokeWidth);
    	line_paint.setStyle(Paint.Style.STROKE);
    	line_paint.setStrokeJoin(Paint.Join.MITER);
    	line_paint.setStrokeCap(Paint.Cap.ROUND);
        line_paint.setColor(this.getRoundColor());
        
        Paint inner_paint = new Paint();
        inner_paint.setStyle(Paint.Style.FILL);
        inner_paint.setColor(this.getInnerColor());
        inner_paint.setStrokeWidth(6);
		
        line_paint.setAntiAlias(true);

                
        // The body is inset by the stroke width so the outline is not clipped: a 100x60 view gives
        // (1,1,98,58).
        RectF rect = new RectF();    	
    	rect.left = 0 + strokeWidth - 1;
    	rect.top = 0 + strokeWidth - 1;
    	rect.right = getMeasuredWidth() - strokeWidth;
    	rect.bottom = getMeasuredHeight() - strokeWidth;

    	Path path = new Path();
    	Path fillpath = new Path();
    	// The arrow side is cut from the body by offset and the triangle is drawn in that space;
    	// continuing 100x60 with BOTTOM and offset 15, the body bottom becomes 43, the base runs
    	// along y 43 from x 42.5 to 56.5, and the tip is at (49.5, 57).
    	if(direction == BOTTOM){
    		rect.bottom = rect.bottom - offset;

            path.moveTo((rect.centerX() - offset/2), rect.height() + 1);
            path.lineTo(rect.centerX(), rect.height() + offset);
            path.lineTo((rect.centerX() + offset/2), rect.height() + 1);
            
            // The fill triangle starts 1px inside the body so it covers the body outline where the
            // arrow joins it.
            fillpath.moveTo((rect.centerX() - offset/2), rect.height() - 1);
            fillpath.lineTo(rect.centerX(), rect.height() + offset);
            fillpath.lineTo((rect.centerX() + offset/2), rect.height() - 1);
    	}else if(direction == TOP){
    		rect.top = rect.top + offset;
    		
    		path.moveTo(rect.centerX() - offset/2, rect.top);
            path.lineTo(rect.centerX(), rect.top - offset);
            path.lineTo(rect.centerX() + offset/2, rect.top);
                       
            fillpath.moveTo(rect.centerX() - offset/2, rect.top + 1);
            fillpath.lineTo(rect.centerX(), rect.top - offset);
            fillpath.lineTo(rect.centerX() + offset/2, rect.top + 1);
            
    	}else if(direction == LEFT){
    		rect.left = rect.left + offset;

            path.moveTo(rect.left, rect.height()/2 - offset/2);
            // The tip sits at x 1, the inset left edge, pointing out of the left side.
            path.lineTo(1, rect.height()/2);
            path.lineTo(rect.left, rect.height()/2 + offset/2);
            
            fillpath.moveTo(rect.left+1, rect.height()/2 - offset/2);
            fillpath.lineTo(1, rect.height()/2);
            fillpath.lineTo(rect.left+1, rect.height()/2 + offset/2);
            
    	}else if(direction == RIGHT){
    		rect.right = rect.right - offset;
    		
    		path.moveTo(rect.right, rect.height()/2 - offset/2);
            path.lineTo(rect.right + offset-1, rect.height()/2);
            path.lineTo(rect.right, rect.height()/2 + offset/2);  
            
            fillpath.moveTo(rect.right-1, rect.height()/2 - offset/2);
            fillpath.lineTo(rect.right + offset-1, rect.height()/2);
            fillpath.lineTo(rect.right-1, rect.height()/2 + offset/2);
    	}

        // Order matters: body fill, body outline, then the arrow fill over the outline at the
        // join, then the two open arrow sides, so the bubble reads as one shape with no line
        // across the arrow's base.
        canvas.drawRoundRect (rect,10,10,inner_paint); 
        canvas.drawRoundRect (rect,10,10,line_paint); 
        
        canvas.drawPath(fillpath,inner_paint);
        canvas.drawPath(path, line_paint);
   
        RectF pad = new RectF();
        pad.left = getPaddingLeft();
        pad.top = getPaddingTop();
        pad.right = getMeasuredWidth() - getPaddingRight();
        pad.bottom = getMeasuredHeight() - getPaddingBottom();
    }

	public int getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(int innerColor) {
		this.innerColor = innerColor;
	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	/**
	 * Picks the side with the largest margin, with ties going to the earliest of left, top, right,
	 * bottom, and sets the arrow length to that margin minus the opposite one: (5,5,5,20) gives
	 * BOTTOM with offset 15. The whole margin becomes padding, so on the arrow side the content is
	 * inset by the full 20.
	 */
	public void setArrowMargin(Rect arrow){
		Rect arrowMargin = arrow;
	    int[] value = new int[]{arrowMargin.left,arrowMargin.top,arrowMargin.right,arrowMargin.bottom};
	    int temp = Integer.MIN_VALUE;
	    int selectIdx=0;
	    for (int i = 0; i < value.length; i++) {
	        if (temp < value[i]) {
	            temp = value[i];
	            selectIdx = i;
	        }
	    }
	    direction = selectIdx;
	    if(selectIdx==LEFT){
	    	offset = value[selectIdx] - value[RIGHT];
	    }else if(selectIdx==TOP){
	    	offset = value[selectIdx] - value[BOTTOM];
	    }else if(selectIdx==RIGHT){
	    	offset = value[selectIdx] - value[LEFT];
	    }else if(selectIdx==BOTTOM){
	    	offset = value[selectIdx] - value[TOP];
	    }
	    
	 	setPadding(arrow.left, arrow.top, arrow.right, arrow.bottom);
	}
	/**
	 * Inner content layout that clamps the width it is offered to 280dp.
	 */
	private class LimitLinearLayout extends LinearLayout {
		private static final int MAX_WIDTH_DP = 280;
		/**
		 * Pixels per dp, read once when the layout is created.
		 */
		final float SCALE = getContext().getResources().getDisplayMetrics().density;

		public LimitLinearLayout(Context context) {
			super(context);
		}

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			
			// The max width in pixels
			int maxWidth = (int)(MAX_WIDTH_DP * SCALE + 0.5f);
			// The limit is rounded to whole pixels, so density 2.0 gives 560; a narrower offered
			// width is kept unchanged.
			widthSize = Math.min(widthSize, maxWidth);
						
			// The incoming measure mode is kept; only the size is clamped.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
