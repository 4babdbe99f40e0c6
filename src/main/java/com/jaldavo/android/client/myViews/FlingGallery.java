/*
 * Single-view pager. showPosition is the only place that changes mCurrentPosition and the shown
 * child, and setAdapter, moveNext and the fling handler all go through it. Touches reach the
 * gesture detector only through onGalleryTouchEvent, which the owner must call from its own touch
 * handling.
 */
package com.jaldavo.android.client.myViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time. A fling to the left shows the next one, to the right
 * the previous one; in a circular gallery the ends wrap around. Without an adapter nothing moves.
 */
public class FlingGallery extends FrameLayout {

	private Adapter mAdapter;
	private int mCurrentPosition = 0;
	private boolean mIsGalleryCircular = true;
	private GestureDetector mGestureDetector;

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onGalleryTouchEvent return true, so the caller
				// keeps receiving the gesture through to the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityX means the finger moved left; zero, as in a straight
				// vertical fling, counts as previous.
				if (velocityX < 0) {
					moveNext();
				} else {
					movePrevious();
				}
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showPosition(0);
	}

	public void setIsGalleryCircular(boolean isGalleryCircular) {
		mIsGalleryCircular = isGalleryCircular;
	}

	public void moveNext() {
		showPosition(mCurrentPosition + 1);
	}

	private void movePrevious() {
		showPosition(mCurrentPosition - 1);
	}

	private void showPosition(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		if (position < 0 || position >= count) {
			if (!mIsGalleryCircular) {
				return;
			}
			// Wraps by one lap: with 5 items, -1 becomes 4 and 5 becomes 0. Only one step past
			// either end ever arrives from moveNext or movePrevious.
			position = (position + count) % count;
		}
		mCurrentPosition = position;
		removeAllViews();
		addView(mAdapter.getView(position, null, this));
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
