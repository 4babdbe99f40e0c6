/*
 * Shows VEBusResult entries from the inherited fData list. Every getView call creates a fresh
 * RouteMenuViewCell, does not reuse convertView, and passes the cell the item together with its
 * index.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.data.VEBusResult;
import com.jaldavo.android.client.views.cells.RouteMenuViewCell;

public class RouteMenuAdapter extends AbstractListAdapter<VEBusResult> {

    public RouteMenuAdapter(Context c) {
        super(c);
    }

    public void finish() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RouteMenuViewCell ret = new RouteMenuViewCell(fContext);
        ret.setRoutePointItem(fData.get(position),position);
        return ret;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * An index outside 0 to size minus 1 returns null; a valid index returns the stored entry.
     */
    public VEBusResult getItemByIndex(int i) {
        if (i >= 0 && i < fData.size())
            return fData.get(i);
        return null;
    }
}
