package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the array adapter of the kankan Android wheel widget (kankan.wheel.widget), which
 * no package registry serves: one plain text item per array element.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter2 {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
