package kankan.wheel.widget;

/**
 * Stand-in for the kankan Android wheel widget (kankan.wheel.widget), which no package registry
 * serves: the listener told when a drag of a WheelView starts and when it ends.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
