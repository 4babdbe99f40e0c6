/*
 * Supplies a wheel picker with area titles loaded from AppAreaDb.searchSelect, plus an extra "All"
 * entry with id "0" placed first. getItemText returns titles for display, and getArea turns a
 * selected wheel index back into a numeric area id.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.sqlite.AppAreaDb;
import com.jaldavo.android.client.vo.SearchAreaVo;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter2;

public class SearchAreaAdapter extends AbstractWheelTextAdapter2 {

	// 지역 카테고리
	private ArrayList<SearchAreaVo> vo = new ArrayList<SearchAreaVo>();

	public SearchAreaAdapter(Context context) {
		super(context, R.layout.picker_left_layout, 0); 
		vo = new AppAreaDb().searchSelect(context);
		
		// 전체지역 데이터 추가.
		SearchAreaVo a = new SearchAreaVo();  
		a.setAreaId("0");
		a.setAreaTitle(context.getString(R.string.All)); 
		// Putting "All" at index 0 shifts every database row by one, so wheel index n shows
		// database row n-1; GlovalValue.themeCount receives the size including that extra entry.
		vo.add(0, a);
		GlovalValue.themeCount = vo.size();

		setItemTextResource(R.id.name);

	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		return vo.size();
	}
	 
	@Override
	protected CharSequence getItemText(int index) {
	 	
		return vo.get(index).getAreaTitle();
	}
	 
	public int getArea(int index){
		// The "All" entry yields 0. Any id that is not numeric makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(vo.get(index).getAreaId());
	}
	 
}
