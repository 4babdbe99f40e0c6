/*
 * Binds search categories to SearchViewCell rows on the subsearch screen, using the data list and
 * context kept by the base adapter. Each bind hands the screen to the cell as its category
 * callback.
 */
package com.jaldavo.android.client.Adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.application.SearchInformation;
import com.jaldavo.android.client.itourseoul.Activity.SubSearchActivity;
import com.jaldavo.android.client.views.cells.SearchViewCell;

public class CategoryLabelListAdapter extends AbstractListAdapter<SearchInformation.Category> {
    private SubSearchActivity fActivity;

    public CategoryLabelListAdapter(SubSearchActivity as) {
        super(as);
        fActivity = as;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the categories' own idents, which is what hasStableIds below promises.
        return fData.get(position).getIdent();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        SearchViewCell ret;
        // Reuses the recycled view only if it is already a SearchViewCell; anything else is
        // replaced by a new cell.
        if (v instanceof SearchViewCell) ret = (SearchViewCell) v;
        else ret = new SearchViewCell(fContext);

        ret.setCategory(fData.get(position));
        ret.setCategoryCallback(fActivity);
        return ret;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
