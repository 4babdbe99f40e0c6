/*
 * Feeds the theme wheel picker. Each item is the name of one PickerVo, shown in the R.id.name text
 * view of the left picker layout.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.PickerVo;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter2;

public class SearchThemeAdapter extends AbstractWheelTextAdapter2 {

	// 테마 picker 항목
	private ArrayList<PickerVo> themeList;

	public SearchThemeAdapter(Context context, ArrayList<PickerVo> list) {
		super(context, R.layout.picker_left_layout, 0);
		// The list is kept by reference; a null list throws on the first getItemsCount.
		themeList = list;
		setItemTextResource(R.id.name);
	}

	@Override
	public int getItemsCount() {
		return themeList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return themeList.get(index).getName();
	}
}
