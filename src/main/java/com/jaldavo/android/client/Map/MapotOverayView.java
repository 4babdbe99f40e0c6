/*
 * Draws a see-through overlay on a map in one of two modes and moves it with the user's drag. In
 * walk mode it draws a dashed line with a distance label, two dashed range circles around a center
 * point, and an optional text panel along the bottom edge. In route mode it draws a bottom panel
 * with distance and estimated time. Callers set geometry and text through the setters, choose a
 * mode with setMode, and forward touch events to postTouched; onDraw then reads those fields. The
 * Delegate is told about size changes, and its postDidWindowMove runs 500 ms after a drag ends
 * while the line is shown.
 */
package com.jaldavo.android.client.Map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.itourseoul.R;

public class MapotOverayView extends View{
	/**
	 * Values for fMode; onDraw draws nothing for DEMO_NONE.
	 */
	public final static int DEMO_NONE 		= -1;
	public final static int DEMO_WALKVIEW = 0;
	public final static int DEMO_ROUTERECT = 1;

	/**
	 * Line start and end in view pixels; drags shift all four by the finger delta.
	 */
	private int			fLineSX;
	private int			fLineSY;
	private int			fLineEX;
	private int			fLineEY;
	
	/**
	 * Distance in the units Utilities.distanceToSymbolicString takes. It labels the line in walk
	 * mode and the panel in route mode; routeResult overwrites it.
	 */
	private int			fDistance;
	private int			fTime;
	private boolean		fInfoShown;
	private String		fContents;
	/**
	 * Height of the last bottom panel drawn. It is set only while drawing, so it stays 0 until a
	 * panel has been drawn, and postTouched hit-tests against it.
	 */
	private int			fInfoRectHeight;
	
	private int			fCircleCenterX;
	private int			fCircleCenterY;
	
	private int			fZoomLevel;
	private boolean		fLineShown;
	private int 			fMode;
	
	/**
	 * Last touch position of the current drag, reset on ACTION_DOWN and advanced on every
	 * ACTION_MOVE.
	 */
	private PointF fScrScrollPoint;
	/**
	 * True while a drag is in progress, so the line and circles are not drawn at stale positions.
	 */
	private boolean fHideOveray;
	public interface Delegate{
		public void	postDidWindowMove();
		
		public void postSizeChanged();
	}
	private Delegate		fDelegate;
	
	protected void	onSizeChanged (int w, int h, int oldw, int oldh){
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(fDelegate != null){
			fDelegate.postSizeChanged();
		}
	}
	
	public MapotOverayView(Context context, AttributeSet attrs){
		
		super(context, attrs);
			
		initView();
	}
	
	public MapotOverayView(Context context){
		super(context);
		
		initView();
	}

	private void	initView(){
		fDistance	= 300;
		fZoomLevel = 2;
		fLineShown = false;
		fInfoShown = false;
		fMode = DEMO_NONE;
		
		fScrScrollPoint = new PointF();
	}
	
	public void	initAndGone(){
		fLineShown = false;
		fMode = DEMO_NONE;
		
		this.setVisibility(View.GONE);
	}

	public void	setDelegate(Delegate d){fDelegate = d;}
	/**
	 * The panel text is rebuilt from the new distance only if a panel is already shown; otherwise
	 * only the geometry and fDistance change.
	 */
	public void setLine(int sX, int sY, int eX, int eY, int distance){
		
		fLineSX = sX;
		fLineSY = sY;
		
		fLineEX = eX;
		fLineEY = eY;
		
		fDistance = distance;
		if(fInfoShown){
			GeodelicSettings	s = GeodelicSettings.sharedInstance();
			fContents = String.format((String)getResources().getText(R.string.walk_limit_1), 
				Utilities.distanceToString(distance, s.getCurrentLocale())); 
		}
		
	}
	
	public void setLineVisibility(boolean show){
		fLineShown = show;
		
		// Showing the line also clears any drag-hide state left from an unfinished drag.
		if(show)
			fHideOveray = false;
	}
	
	public boolean getLineVisibility(){ return fLineShown; }
	
	public void	setMode(int mode){
		fMode = mode; 
	}
	public void	routeResult(int distance, int time){
		fDistance = distance;
		fTime = time;
	}
	
	public void setCircleCenter(int x, int y){
		fCircleCenterX = x;
		fCircleCenterY = y;
	}
	public void setLevel(int level){fZoomLevel = level; }
	
	/**
	 * Null or empty text hides the walk panel, and any other text shows it.
	 */
	public void setInformation(String contents){
		fContents = contents;
		
		if(contents != null && contents.length() != 0)
			fInfoShown = true;
		else
			fInfoShown = false;
	}
	
	public boolean isInfoShown(){return fInfoShown;}
	
	private String distanceToString(double m){
		GeodelicSettings s = GeodelicSettings.sharedInstance();
		
		return Utilities.distanceToSymbolicString(m, s.getCurrentLocale());
	}
	
	/**
	 * Touch events come from the caller, not from this view's own onTouchEvent. Y coordinates are
	 * compared against the bottom fInfoRectHeight pixels, so a tap there counts as a tap on the
	 * panel.
	 */
	public void postTouched(MotionEvent e){
		if(fMode == DEMO_ROUTERECT){
			if(e.getAction() == MotionEvent.ACTION_UP){
				// In route mode, releasing inside the panel dismisses the whole overlay.
				if(e.getY() > this.getHeight() - fInfoRectHeight){
					fMode = DEMO_NONE;
					this.setVisibility(View.GONE);
				}
			}
			
			
		}else if(fMode == DEMO_WALKVIEW){
			if(e.getAction() == MotionEvent.ACTION_UP){
				if(e.getY() > this.getHeight() - fInfoRectHeight){
					fInfoShown = false;
				}
				
				// Releasing ends the drag, so the line and circles can be drawn again.
				fHideOveray = false;
				if(fLineShown && fDelegate != null){
					
					// The Handler is bound to the looper of the thread delivering touches. The
					// delegate is called half a second later rather than at once.
					new Handler().postDelayed(new Runnable() {
					     public void run() {
					    	 fDelegate.postDidWindowMove(); 
					     }
					}, 500);
				}
			}else if(e.getAction() == MotionEvent.ACTION_DOWN){
				// Records the drag origin that the first ACTION_MOVE measures from.
				fScrScrollPoint = new PointF(e.getX(), e.getY());
			}else if(e.getAction() == MotionEvent.ACTION_MOVE){
				fHideOveray = true;
				// shift the overlay along with the scroll
				PointF diff = new PointF();
				diff.x = e.getX() - fScrScrollPoint.x;
				diff.y = e.getY() - fScrScrollPoint.y;
				
				fScrScrollPoint.x = e.getX();
				fScrScrollPoint.y = e.getY();
				
				// Truncating each step to int drops fractions per move. For example, two moves of
				// 0.6 px each shift the line by 0 px, not 1.
				fLineSX = (int)(fLineSX + diff.x);
				fLineSY = (int)(fLineSY + diff.y);
				
				fLineEX = (int)(fLineEX + diff.x);
				fLineEY = (int)(fLineEY + diff.y);
				
				fCircleCenterX = (int)(fCircleCenterX + diff.x);
				fCircleCenterY = (int)(fCircleCenterY + diff.y);
			}
		}
	}
	
	private void drawLine(Canvas canvas){
		Paint paint = new Paint();;	
		paint.setColor(0xFFFF0000);
		// Dash pattern of 5 px on and 5 px off, started 4 px into the pattern.
		paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 4));
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		
		Path path = new Path();
		path.moveTo(fLineSX, fLineSY);
		path.lineTo(fLineEX, fLineEY);
		
		canvas.drawPath(path, paint);
		
		DebugMgr.log_v("Mapot", String.format("%d, %d, %d, %d", 
			fLineSX, fLineSY, fLineEX, fLineEY)); 
		
		// The same Paint is reused for the label, so the dash effect and stroke style must be
		// cleared or the box and text would draw dashed.
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DisplayUtil.PixelFromDP(getContext(), 14));
		paint.setStrokeWidth(1);
		
		paint.setColor(0xCC385D87);
		
		String dist = distanceToString(fDistance);
		int textWidth = (int)paint.measureText(dist);
		
		// The label box is centered on the line's start point and hangs 25 px below it. For a 40
		// px wide text the box spans startX-25 to startX+25.
		RectF  where = new RectF(fLineSX - textWidth/2 - 5, fLineSY, fLineSX+textWidth/2 + 5, fLineSY+25);
		DrawingSupport.drawRoundRect(canvas, paint, where, 0x80385D87);
		
		paint.setColor(0xFF000000);
		canvas.drawText(dist, where.left+6, where.top+18, paint);
	}
	
	private void drawCircle(Canvas canvas){
		// The labels are the distances that 80 and 160 pixels cover at the current zoom level, as
		// computed by Utilities.CalDistanceByPixel.
		int cir1 = (int)Utilities.CalDistanceByPixel(80, fZoomLevel);
		int cir2 = (int)Utilities.CalDistanceByPixel(160, fZoomLevel);
		String scir1 = distanceToString(cir1);
		String scir2 = distanceToString(cir2);
		
		DebugMgr.log_v("Walk", String.format("Center (%d,%d), circle (%d,%d)", fCircleCenterX, fCircleCenterY,  cir1, cir2));
		
		Paint paint = new Paint();

		paint.setColor(0x99405D85);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 4));
		
		canvas.drawCircle(fCircleCenterX, fCircleCenterY, 74, paint);
		canvas.drawCircle(fCircleCenterX, fCircleCenterY, 156, paint);
		
		paint.setTextSize(DisplayUtil.PixelFromDP(getContext(), 14));
		paint.setPathEffect(null);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setColor(0xCC405D85);
		// Each label is right-aligned 3 px inside its circle's right edge and sits 6 px above the
		// center line.
		canvas.drawText(scir1,fCircleCenterX+74-(int)paint.measureText(scir1)-3,fCircleCenterY-6, paint);
		canvas.drawText(scir2,fCircleCenterX+156-(int)paint.measureText(scir2)-3,fCircleCenterY-6, paint);
		
		
	}
	/**
	 * Fills a full-width band of the given height along the bottom of the view, and records that
	 * height for postTouched.
	 */
	private void	drawInfoRect(Canvas canvas, int rectHeight){
		fInfoRectHeight = rectHeight;
		
		int right = getWidth();
		int bottom = getHeight();
		int top = bottom - fInfoRectHeight;
		
		Paint paint = new Paint();
		paint.setColor(0x59262626);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		RectF where = new RectF(0, top, right, bottom);
		canvas.drawRect(where, paint);
	}
	private void drawRouteInfo(Canvas canvas){
		drawInfoRect(canvas, 60);
		
		// fTime is in seconds. For example, 3725 gives 1 hour 2 minutes, while anything under 60
		// seconds is shown as 1 minute rather than 0.
		int nHour = fTime/3600;
		int nMinute = (fTime%3600)/60;
		String time;
		if(nHour > 0)
			time = String.format("%d%s %d%s", nHour, getResources().getText(R.string.time), nMinute, getResources().getText(R.string.minute));
		else{
			if(nMinute < 1)
				time = String.format("1%s", getResources().getText(R.string.minute));
			else
				time = String.format("%d%s", nMinute, getResources().getText(R.string.minute));
		}

		
		String message = String.format("%s: %s   %s: %s",
			getResources().getText(R.string.Moving_distance), distanceToString(fDistance),
			getResources().getText(R.string.Estimated_time), time);
		
		int left = 0;
		int right = getWidth();
		int bottom = getHeight();
		int top = bottom - fInfoRectHeight;
		
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setLinearText(false);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		int paddingSide = 6;
		int paddingTop = 10;
		
		left += paddingSide;
		// Text starts 40 px below the panel's top, which is 20 px above the bottom for the 60 px
		// route panel.
		top += 4*paddingTop;
		right -= (2*paddingSide);
		
		BoringLayout.Metrics m = new BoringLayout.Metrics();
		
		DrawingSupport.drawMultiLineString(canvas, paint, m, message,
				left, 0, top, DisplayUtil.PixelFromDP(getContext(), 14), right, 0xFFFFFFFF);
		
	}
	/**
	 * Draws an 80 px panel with fContents wrapped in 12 dp bold white text, starting 15 px below
	 * the panel's top. Nothing is drawn when fContents is null.
	 */
	private void drawWalkInfo(Canvas canvas){
		if(fContents != null){
			
			fInfoRectHeight = 80;
			
			drawInfoRect(canvas, fInfoRectHeight);
			
			int left = 0;
			int right = getWidth();
			int bottom = getHeight();
			int top = bottom - fInfoRectHeight;
			
			TextPaint textpaint = new TextPaint();
			textpaint.setAntiAlias(true);
			textpaint.setStyle(Paint.Style.FILL);
			textpaint.setLinearText(false);
			textpaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			int paddingSide = 6;
			int paddingTop = 15;
			
			left += paddingSide;
			top += paddingTop;
			right -= (2*paddingSide);
			
			BoringLayout.Metrics m = new BoringLayout.Metrics();
			
			DrawingSupport.drawMultiLineString(canvas, textpaint, m, fContents,
					left, 0, top, DisplayUtil.PixelFromDP(getContext(), 12), right, 0xFFFFFFFF);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Walk mode hides the line and circles while dragging but still draws the panel if one is
		// shown.
		switch (fMode){
			case DEMO_NONE:
				break;
				
			case DEMO_WALKVIEW:
				if(!fHideOveray && fLineShown){
					drawLine(canvas);
					drawCircle(canvas);
				}
				
				if(fInfoShown)
					drawWalkInfo(canvas);
				break;
				
			case DEMO_ROUTERECT:
				drawRouteInfo(canvas);
				break;
		}
	}
	

}
