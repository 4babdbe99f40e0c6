/*
 * Draws a header bar with a hard-edged two-tone gradient, a centered bold title and, unless
 * single-line mode is on, a smaller subtitle in the lower band. setHeader and setLocation redraw
 * immediately. singleLineHeader and setFontSize only take effect on the next redraw. It overrides
 * draw without calling super, so the gradient replaces View's own background.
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

public class HeaderView extends View {
	public HeaderView(Context context) {
		super(context);
		initView();
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		fSingleLine = false;
		fTitle = "Your Surroundings";
		fSubTitle = "You are in Santa Monica";
		fFontSize = 18;
	}
	
	private String fTitle, fSubTitle;
	private int fFontSize;
	private boolean fSingleLine;
	
	public void setHeader(String header) {
		fTitle = header;
		invalidate();
	}
	
	public void setLocation(String location) {
		fSubTitle = location;
		invalidate();
	}
	
	public void singleLineHeader(boolean single) {
		fSingleLine = single;
	}
	
	public void setFontSize(int size) {
		fFontSize = size;
	}
	
	@Override
	public void draw(Canvas canvas) {
		final int h = getHeight();
		
		// The repeated 0.55 stop makes a hard edge: the top 55% is a light gradient and the bottom
		// 45% is flat grey.
		int[] cs = new int[]{0xFFFDFDFD, 0xFFECECEC, 0xFFD9D9D9, 0xFFD9D9D9};
		float [] ps = new float[] {0.0f, 0.55f, 0.55f, 1.0f};
		final LinearGradient bgGrad = new LinearGradient(0,  0, 0, h, cs, ps, Shader.TileMode.CLAMP);
		
		Paint p = new Paint();
		p.setShader(bgGrad);
		canvas.drawPaint(p);
		p.setShader(null);
		p.setAntiAlias(true);
		
		if (fTitle != null) {
			p.setColor(0xFF293540);
			p.setTypeface(Typeface.DEFAULT_BOLD);

			p.setTextSize(fFontSize);
			
			Paint.FontMetrics fm = p.getFontMetrics();
			
			float width = p.measureText(fTitle);
			float xpos = (getWidth() - width) / 2;
			// Centers the baseline in the top 55% band, plus 5px; for example, with height 60,
			// ascent -17 and descent 4, ypos is (33 + 17 - 4) / 2 + 5 = 28.
			float ypos = (getHeight() * 0.55f - fm.ascent - fm.descent) / 2 + 5;
			
			// With no subtitle below it, the title sits 8px lower.
			if (fSingleLine)
				ypos += 8;
			
			canvas.drawText(fTitle, xpos,  ypos, p);
		}
		
		if (fSubTitle != null && fSingleLine == false) {
			p.setColor(0xFF293540);
			p.setTypeface(Typeface.DEFAULT);
			
			p.setTextSize(11);
		
			Paint.FontMetrics fm = p.getFontMetrics();
			
			float width = p.measureText(fSubTitle);
			float xpos = (getWidth() - width) / 2;
			// Centers the subtitle within the lower 45% band, which starts at 55% of the height.
			float ypos = (getHeight() * 0.45f - fm.ascent - fm.descent) / 2 + getHeight() * 0.55f;

			canvas.drawText(fSubTitle, xpos, ypos,p);			
		}
		
	}
}
