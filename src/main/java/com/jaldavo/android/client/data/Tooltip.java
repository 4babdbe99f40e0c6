/*
 * Keeps the text and state of a balloon tip drawn at a chosen point, and records the rectangle it
 * was drawn in so the caller can test taps. Passing the same contents again steps to the next
 * string instead of resetting. draw relies on the anchor and forced offset being set beforehand.
 */
package com.jaldavo.android.client.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.application.iTourSeoulApplication;

public class Tooltip {
	private String[] fContents;
	private int fToggle;
	private boolean fVisible;
	private Rect fBound;
	/**
	 * Anchor point, which stays -1 until initDrawingOffset is called.
	 */
	private int fDrawX = -1;
	private int fDrawY = -1;
	private int fOffsetX = 0;
	private int fOffsetY;

	public Tooltip(){
		fOffsetX = 1;
	}

	/**
	 * When Utilities.equalsStringArrays reports a match, the toggle advances, so repeated calls
	 * with one array cycle through its strings. A different array restarts at the first string.
	 */
	public void initContents(String[] contents){
		if (Utilities.equalsStringArrays(fContents, contents)){
			toggleContents();
		} else {
			initToggle();
			fContents = contents;
		}
	}
	// forced offset applied to the balloon bounds when drawing
	public void setForcedOffset(int x, int y){
		fOffsetX = x;
		fOffsetY = y;
	}
	
	public void initDrawingOffset(int x, int y){
		fDrawX = x;
		fDrawY = y;
	}
	public void setVisivility(boolean visible){
		fVisible = visible;
	}
	public boolean isShown(){
		return fVisible;
	}

	public void initToggle(){
		fToggle = 0;
	}
	public void toggleContents(){
		fToggle++;
	}
	public String getContents(){
		// The modulo wraps the ever-growing toggle, so with three strings, toggles 0 to 5 show
		// indexes 0, 1, 2, 0, 1, 2. draw checks the length first because an empty array would
		// divide by zero here.
		return fContents == null ? null : fContents[fToggle % fContents.length];
	}
	// draw and compute tap area
	public void draw(Canvas canvas, Rect outbound){
		// Cleared on each call. outbound is written only when text is drawn, so otherwise the
		// caller's rectangle keeps its old values.
		fBound = null;
		if (fVisible && fContents != null && fContents.length > 0){
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 14));
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setStrokeWidth(1.0f);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setAntiAlias(true);
			String text = getContents();
			if (text.length() > 0){
				// The box spans from 60dp to 34dp above the anchor and from 5dp left of it to 3dp
				// past the text width. At 1px per dp, with anchor (100,200) and width 50, that
				// gives left 95, top 140, right 153 and bottom 166.
				fBound = new Rect(fDrawX - DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 5),
						fDrawY - DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 60),
						(fDrawX + (int) textPaint.measureText(text)) + DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 3),
						(fDrawY - DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 34)));
				fBound.offset(fOffsetX, fOffsetY);
				DrawingSupport.drawBalloonTip(canvas, textPaint, fBound, text, 0xFF111111);
				outbound.left = fBound.left;
				outbound.top = fBound.top;
				outbound.right = fBound.right;
				outbound.bottom = fBound.bottom;
			}
		}
	}
}
