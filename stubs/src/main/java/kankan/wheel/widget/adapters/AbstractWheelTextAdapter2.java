package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the text adapter of the kankan Android wheel widget (kankan.wheel.widget), which no
 * package registry serves. Each item is the given layout (or a plain TextView for layout 0) with
 * getItemText(index) put into the TextView of the item text id (or the item itself for id 0).
 */
public abstract class AbstractWheelTextAdapter2 {

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;

	protected AbstractWheelTextAdapter2(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == 0) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(0xFF000000);
				convertView = text;
			} else {
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView text = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return convertView;
	}
}
