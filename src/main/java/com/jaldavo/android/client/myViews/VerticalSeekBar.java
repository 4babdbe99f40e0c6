/*
 * Upright SeekBar. It swaps width and height wherever the base class measures, lays out or draws,
 * and it computes progress from touches itself. Its own listener interface replaces the inherited
 * one, whose slot is fixed to a forwarder set in the constructor.
 */
package com.jaldavo.android.client.myViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the bottom is 0 and the top is getMax().
 */
public class VerticalSeekBar extends SeekBar {
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener fListener;
	private boolean fTouching;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Touch progress goes through setProgress, which the base class reports as not
				// from the user, so fTouching marks those changes as user changes. Start and stop
				// are reported by onTouchEvent instead.
				if (fListener != null) fListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || fTouching);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		fListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Measures with the specs swapped, then swaps the result back, so a bar the base class
		// measures 200 wide and 40 tall ends up 40 wide and 200 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// Maps the base class's x to screen y = height - x. With height 200, the track start x = 0
		// lands at the bottom and x = 200 at the top.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 썸 위치를 다시 계산한다.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break here: the down event falls through to the move case, so the first touch
			// already sets progress.
			fTouching = true;
			if (fListener != null) fListener.onStartTrackingTouch(this);
		case MotionEvent.ACTION_MOVE:
			// y is measured from the top, hence the inversion. With max 100 and height 200, a
			// touch at y = 50 gives 100 - 25 = 75.
			if (getHeight() > 0) setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fTouching = false;
			if (fListener != null) fListener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}
}
