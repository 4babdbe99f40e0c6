/*
 * Draws a header band: a light grey gradient background, a bold 18-size title centred in the upper
 * 55% of the height and an 11-size subtitle centred in the lower 45%. setHeader and setLocation
 * store the text and invalidate so the next draw picks it up; a null title or subtitle is simply
 * not drawn.
 */
package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class ExperienceHeaderView extends View {

	private String fTitle;
	private String fSubTitle;

	public ExperienceHeaderView(Context context) {
		super(context);
		initView();
	}

	public ExperienceHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		fTitle = "Select an Experience";
		fSubTitle = "";
	}

	public void setHeader(String header) {
		fTitle = header;
		invalidate();
	}

	public void setLocation(String location) {
		fSubTitle = location;
		invalidate();
	}

	public void draw(Canvas canvas) {

		int height = getHeight();

		int bgcolors[] = {
				0xfffdfdfd, 0xffececec, 0xffd9d9d9, 0xffd9d9d9
		};

		// Two stops at 0.55 make a hard edge: the top part fades from near-white to light grey,
		// then the rest is flat darker grey.
		float bgpos[] = {
				0.0f, 
				(float)0.55,
				(float)0.55,
				(float)1.0
		};

		LinearGradient bg = new LinearGradient(0, 0, 0, height, bgcolors, bgpos, Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setShader(bg);
		canvas.drawPaint(p);
		p.setShader(null);

		p.setAntiAlias(true);

		if (fTitle != null) {
			p.setColor(0xff293540);
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextSize(18);
			Paint.FontMetrics fm = p.getFontMetrics();
			float width = p.measureText(fTitle);
			float xpos = (getWidth() - width) / 2;
			// Centres the baseline in the top band, since ascent is negative: for a view 100 high
			// the band is 55, and the text's box sits midway in it, shifted down 2 pixels.
			float ypos = (getHeight() * 0.55f - fm.ascent - fm.descent)/2 + 2;
			canvas.drawText(fTitle, xpos, ypos, p);
		}

		if (fSubTitle != null) {
			p.setColor(0xff293540);
			p.setTypeface(Typeface.DEFAULT);
			p.setTextSize(11);
			Paint.FontMetrics fm = p.getFontMetrics();
			float width = p.measureText(fSubTitle);
			float xpos = (getWidth() - width) / 2;
			// Same centring inside the lower 45% band, then offset down by the 55% taken by the
			// title band.
			float ypos = (getHeight() * 0.45f - fm.ascent - fm.descent )/2 + getHeight() * 0.55f;
			canvas.drawText(fSubTitle, xpos, ypos, p);
		}
	}
}
