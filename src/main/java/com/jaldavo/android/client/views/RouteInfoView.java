/*
 * Draws up to four text fields of a VEBusDeResult (title, subway, down, othinfo) as stacked white
 * text, indented 40dp from the left margin. Each drawMultiLineString call returns the y for the
 * next field, so empty fields take no space. That helper wraps text character by character and
 * draws each overflowing prefix as its own line. It then recurses on the rest, and the final piece
 * gets an ellipsis. With no item set, only the base View drawing happens.
 */
package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.VEBusDeResult;

public class RouteInfoView extends View {
	public RouteInfoView(Context ctx) {
		super(ctx);
	}

	public RouteInfoView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * While this is null, onDraw draws nothing beyond the base View.
	 */
	private VEBusDeResult fItem;
	
	public void setRoutePointItem(VEBusDeResult item) {
		fItem = item;
		invalidate();
	}
	
    protected void onDraw(Canvas canvas) {
		if (fItem == null) {
			super.onDraw(canvas);
		}
		else {
			String title = fItem.title;
			String kmtime = fItem.subway;
			String down = fItem.down;
			String info = fItem.othinfo;
			
			TextPaint tp = new TextPaint();
			tp.setAntiAlias(true);
			tp.setStyle(Paint.Style.FILL);
			tp.setLinearText(false);

			// right is counted from where the fields start (left + 40 dp).
			int top = 20, left = 8, right = getWidth() - left - DisplayUtil.PixelFromDP(getContext(), 40);

			tp.setTypeface(Typeface.DEFAULT_BOLD);

			BoringLayout.Metrics metrics = new BoringLayout.Metrics();

			// The title wraps 45px narrower than the other fields (right - 65 against right - 20);
			// every field starts 5dp below the previous top, at 10dp text size.
			if (title != null && title.length() > 0) {
				top = RouteInfoView.drawMultiLineString(canvas, tp, metrics,
						title, left + DisplayUtil.PixelFromDP(getContext(), 40),
						top + DisplayUtil.PixelFromDP(getContext(), 5),
						DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 10),
						right - 65, Color.WHITE);
			}

			if (kmtime != null && kmtime.length() > 0) {
				top = RouteInfoView.drawMultiLineString(canvas, tp, metrics,
						kmtime, left + DisplayUtil.PixelFromDP(getContext(), 40),
						top + DisplayUtil.PixelFromDP(getContext(), 5),
						DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 10),
						right - 20, Color.WHITE);
			}
			
			if (down != null && down.length() > 0) {
				top = RouteInfoView.drawMultiLineString(canvas, tp, metrics,
						down, left + DisplayUtil.PixelFromDP(getContext(), 40),
						top + DisplayUtil.PixelFromDP(getContext(), 5),
						DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 10),
						right - 20, Color.WHITE);
			}			

			if (info != null && info.length() > 0) {
				// Its returned top is not needed because nothing is drawn below it.
				RouteInfoView.drawMultiLineString(canvas, tp, metrics,
						info, left + DisplayUtil.PixelFromDP(getContext(), 40),
						top + DisplayUtil.PixelFromDP(getContext(), 5),
						DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 10),
						right - 20, Color.WHITE);

			}	
		}
    }
	
	/**
	 * Returns the y at which the next text should start; for null or empty input it returns top
	 * unchanged.
	 */
	public static int drawMultiLineString(Canvas canvas, TextPaint tp,
			BoringLayout.Metrics metrics, String string, int left, int top,
			int textSize, int width, int color) {
		if (null == string || string.length() == 0)
			return top;

		tp.setTextSize(textSize);
		int len = string.length();
		// Measures each growing prefix until one is wider than width; that prefix, including the
		// character that pushed it over, becomes one line.
		for (int i = 0; i < len; i++) {
			String str = string.substring(0, i + 1);
			int l = (int) tp.measureText(str);
			
			if (l > width) {
				BoringLayout secondLayout = new BoringLayout(str, tp, width,
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
						null, width);
				tp.setTextSize(textSize);
				tp.setColor(color);
				canvas.save();
				canvas.translate(left, top);
				secondLayout.draw(canvas);
				canvas.restore();

				// The line advances 15dp when textSize is under 15dp and 19dp otherwise; onDraw
				// passes 10dp, so it advances 15dp.
				top += (textSize < DisplayUtil.PixelFromDP(iTourSeoulApplication.sharedApplication(), 15) ? DisplayUtil
						.PixelFromDP(iTourSeoulApplication.sharedApplication(), 15) : DisplayUtil
						.PixelFromDP(iTourSeoulApplication.sharedApplication(), 19));
				
				if (i + 1 > len) {
					return top;
				}
				
				// Continues with the characters after the drawn line, at the advanced top.
				return RouteInfoView.drawMultiLineString(canvas, tp, metrics,
						string.substring(i + 1), left, top, textSize, width,
						color);
			}
		}
		
		// The string or remaining piece fits, so it is drawn in one line with an ellipsis at
		// width.
		BoringLayout whole = new BoringLayout(string, tp, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
				TextUtils.TruncateAt.END, width);

		// The paint is read at draw time, so setting color and size after building the layout
		// still applies.
		tp.setColor(color);
		tp.setTextSize(textSize);
		canvas.save();
		canvas.translate(left, top);
		whole.draw(canvas);

		canvas.restore();
		// This final advance is 15 raw pixels, not dp, unlike the wrapped-line advance.
		top += 15;

		return top;
	}
}
