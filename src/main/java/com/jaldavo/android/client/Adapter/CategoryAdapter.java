/*
 * Shows category records loaded from the local database as rows, each with a title and a checkbox.
 * The rows' checked states are read from the hosting ListView on each bind, so selection lives in
 * the list view and not in the adapter. One constructor loads every category for a language; the
 * other picks a query by scope id. Both fill a parallel list with one true flag per category.
 */
package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.sqlite.CategoryDb;
import com.jaldavo.android.client.vo.CategoryVo;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TextView categoryName;
    private CheckBox checkBox;

    // 임시저장
    private ArrayList<Boolean> checkable;

    /**
     * Index i follows the same order as the rows, so a ListView position maps straight to its
     * theme id.
     */
    public String getThemeId(int i) {
        return categoryList.get(i).getAppThemeId();
    }

    public ArrayList<CategoryVo> categoryList;

    // constructor
    public CategoryAdapter(Activity c, String Lang) {

        categoryList = new CategoryDb().select(c, Lang);
        inflater = c.getLayoutInflater();
        checkable = new ArrayList<Boolean>();

        for (int i = 0; i < categoryList.size(); i++) {
            checkable.add(true);
        }

    }

    // Area constructor
    public CategoryAdapter(Activity c,String Lang,String scopeId) {

    	// Scope "0" uses the area-list query; any other scope id is passed to the scoped select.
    	if("0".equals(scopeId)){
    		categoryList = new CategoryDb().select_AreaList(c, scopeId, Lang);
    	}else{
    		categoryList = new CategoryDb().select(c, Lang,scopeId);
    	}
        DebugMgr.log_d("category", "################################### categoryList.size() : " + categoryList.size());
        inflater = c.getLayoutInflater();
        checkable = new ArrayList<Boolean>();
        
        for (int i = 0; i < categoryList.size(); i++) {
            checkable.add(true);

        }

    }

    public int getCount() {
        return categoryList.size();
    }

    public Object getItem(int item) {
        return null;
    }

    public long getItemId(int item) {
        return 0;
    }

    /**
     * Views are reused but the children are looked up on every bind. The adapter must be attached
     * to a ListView, or the cast of parent below throws.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sto_category_layout, null);
        }

        String name = categoryList.get(position).getAppThemeTitle();

        categoryName = (TextView) convertView.findViewById(R.id.categoryName);
        categoryName.setText(name);

        checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        // A checkbox in a recycled row is reset from the list's own checked state for this
        // position, so stale checks don't carry over.
        checkBox.setChecked(((ListView) parent).isItemChecked(position));

        // 체크 상태는 ListView 선택으로만 바뀐다.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);

        // The same drawable is set as both the button image and the background.
        checkBox.setButtonDrawable(R.drawable.checkboxstyle);
        checkBox.setBackgroundResource(R.drawable.checkboxstyle);

        return convertView;
    }
}
