/*
 * Supplies a wheel picker with grade labels from a caller-supplied string list, with "All"
 * inserted first. getGrade maps a chosen index back to a grade code by matching the label.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.itourseoul.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter2;

public class SearchGradeAdapter extends AbstractWheelTextAdapter2 {

	private ArrayList<String> gradeList;

	public SearchGradeAdapter(Context context, ArrayList<String> strList) {
		super(context, R.layout.picker_left_layout, 0);
		gradeList = strList;
		// Inserts into the caller's own list, because the reference is kept as-is, so that list
		// also gains the "All" entry at index 0.
		gradeList.add(0, context.getString(R.string.All));
		setItemTextResource(R.id.name);
	} 

	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		return gradeList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {

		return gradeList.get(index);
	}

	public String getGrade(int index) {
		// The code is the number of filled stars in the label, so "★★★☆☆" gives "3". "All" and any
		// unmatched label keep the default "0".
		String grade = "0";
		if (gradeList.get(index).equals("★☆☆☆☆"))
			grade = "1";
		else if (gradeList.get(index).equals("★★☆☆☆"))
			grade = "2";
		else if (gradeList.get(index).equals("★★★☆☆"))
			grade = "3";
		else if (gradeList.get(index).equals("★★★★☆"))
			grade = "4";
		else if (gradeList.get(index).equals("★★★★★"))
			grade = "5";

		return grade;
	}
}
