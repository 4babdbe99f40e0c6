/*
 * Shows VEBusDeResult entries from the fData list held by AbstractListAdapter. getView builds a
 * new RouteListViewCell on every call, ignores convertView, and hands the cell the item and its
 * index.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.data.VEBusDeResult;
import com.jaldavo.android.client.views.cells.RouteListViewCell;

public class RouteListAdapter extends AbstractListAdapter<VEBusDeResult> {

    public RouteListAdapter(Context c) {
        super(c);
    }

    public void finish() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteListViewCell ret = new RouteListViewCell(fContext);
        ret.setRoutePointItem(fData.get(position),position);
        return ret;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns null for any index outside 0 to size minus 1 instead of throwing; for example, -1 or
     * fData.size() both give null.
     */
    public VEBusDeResult getItemByIndex(int i) {
        if (i >= 0 && i < fData.size())
            return fData.get(i);
        return null;
    }
}
