/*
 * Feeds icon cells to an adapter view from category rows: the constructor reads the categories for
 * GlovalValue.COUNTRY_CODE through CategoryDb once, getCount follows that list's size, and getView
 * returns the recycled ImageView or a new one without binding any image to it. getItem returns
 * null and getItemId returns 0 for every position.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.sqlite.CategoryDb;
import com.jaldavo.android.client.vo.CategoryVo;

import java.util.ArrayList;

public class ArCategoryIconAdapter extends BaseAdapter{

	private Context context;
	
	public ArrayList<CategoryVo> categoryList = null;
	
	public ArCategoryIconAdapter(Context context) {
		this.context = context;
	    
		CategoryDb categorySQL = new CategoryDb();
		// Read once at construction, so later database changes show up only in a new adapter.
		categoryList = categorySQL.select(context,GlovalValue.COUNTRY_CODE);
	}
	
	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mIcon;
		
		// A recycled cell is reused as it stands and keeps whatever state it had.
		if( convertView == null ) {
			mIcon = new ImageView(context);
		} else {
			mIcon = (ImageView)convertView;
		}
		
		
		return mIcon;
	}

}
