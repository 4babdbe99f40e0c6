/*
 * Holds the rows for a BaseAdapter: subclasses supply the views, while count and item come from
 * fData, and an item's id is simply its position.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters that keep their rows in fData; setData replaces the rows and
 * refreshes the list.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {
    protected Context fContext;
    protected ArrayList<T> fData = new ArrayList<T>();

    public AbstractListAdapter(Context c) {
        fContext = c;
    }

    public void setData(ArrayList<T> data) {
        // A null list becomes an empty one so getCount never meets null. A non-null list is kept
        // as is, not copied, so later edits show only after another notify.
        fData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public int getCount() {
        return fData.size();
    }

    public Object getItem(int position) {
        return fData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
