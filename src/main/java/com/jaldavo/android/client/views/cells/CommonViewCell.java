/*
 * Base view for the list cells. It overrides only measuring, giving each row a default size of 120
 * by 44 px. A parent's limit can shrink that default, and an exact size replaces it.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CommonViewCell extends View {

	public CommonViewCell(Context context) {
		super(context);
	}

	public CommonViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		// Default size, used as is when the parent leaves a dimension UNSPECIFIED.
		int w = 120;
		int h = 44;

		switch (wMode) {
		case MeasureSpec.UNSPECIFIED:
			break;
		// AT_MOST never grows past the default. A limit of 100 gives w=100, but a limit of 300
		// still gives 120.
		case MeasureSpec.AT_MOST:
			int measureW = MeasureSpec.getSize(widthMeasureSpec);
			w = Math.min(w, measureW);
			break;
		case MeasureSpec.EXACTLY:
			w = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		switch (hMode) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			int measureH = MeasureSpec.getSize(heightMeasureSpec);
			h = Math.min(h, measureH);
			break;
		case MeasureSpec.EXACTLY:
			h = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		setMeasuredDimension(w, h);
	}
}
