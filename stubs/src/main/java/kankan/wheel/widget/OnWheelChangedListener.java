package kankan.wheel.widget;

/**
 * Stand-in for the kankan Android wheel widget (kankan.wheel.widget), which no package registry
 * serves: the listener told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
