package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldavo.android.client.itourseoul.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter2;

/**
 * Stand-in for the WheelView of the kankan Android wheel widget (kankan.wheel.widget), which no
 * package registry serves. It shows the visible items around the current one (the current one in
 * the middle, on wheel_val), a vertical drag moves one item per row height, a tap on another row
 * moves to it. Every change of the current item goes to the changing listeners; a drag or tap is
 * framed by onScrollingStarted / onScrollingFinished. setCurrentItem tells only the changing
 * listeners.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter2 viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float startY;
	private int startItem;
	private boolean scrollingPerformed;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter2 viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void buildItems() {
		removeAllViews();
		for (int idx = currentItem - visibleItems / 2; idx < currentItem - visibleItems / 2 + visibleItems; idx++) {
			View item = viewAdapter == null ? null : viewAdapter.getItem(idx, null, this);
			if (item == null) {
				item = new View(getContext());
			}
			if (idx == currentItem) {
				item.setBackgroundResource(R.drawable.wheel_val);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		int rowHeight = Math.max(1, getHeight() / visibleItems);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((startY - event.getY()) / rowHeight);
			if (steps != 0 || scrollingPerformed) {
				scrollTo(startItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!scrollingPerformed) {
				// a tap moves to the tapped row
				scrollTo(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (scrollingPerformed) {
				scrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void scrollTo(int index) {
		index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		if (!scrollingPerformed && index != currentItem) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		setCurrentItem(index);
	}
}
