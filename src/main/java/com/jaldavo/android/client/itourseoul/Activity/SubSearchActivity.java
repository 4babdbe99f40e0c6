/*
 * Full-screen list of search categories backed by CategoryLabelListAdapter. onCreate builds the
 * ListView in code and shows the top level, and each call to doDrillDown replaces the adapter's
 * data with the children of the given category.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.jaldavo.android.client.Adapter.CategoryLabelListAdapter;
import com.jaldavo.android.client.application.SearchInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search categories; a category's drill-down arrow lists its sub-categories.
 */
public class SubSearchActivity extends Activity {
	private CategoryLabelListAdapter fAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		fAdapter = new CategoryLabelListAdapter(this);
		list.setAdapter(fAdapter);
		setContentView(list);
		doDrillDown(null);
	}

	// null lists the top level
	public void doDrillDown(SearchInformation.Category category) {
		List<SearchInformation.Category> children = SearchInformation.getInstance().getCategoryForParent(category);
		// The children are copied into a fresh ArrayList so the adapter never holds
		// SearchInformation's own list; a null answer reaches the adapter as null.
		fAdapter.setData(children == null ? null : new ArrayList<SearchInformation.Category>(children));
	}
}
