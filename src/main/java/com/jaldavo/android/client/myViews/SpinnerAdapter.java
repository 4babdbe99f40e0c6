/*
 * An ArrayAdapter over a string array that can hide the array's first element. When
 * firstItemVisible is false, getCount reports one fewer row, and both getView and getDropDownView
 * read items[position + 1]. The closed spinner inflates c_spinner and the drop-down rows inflate
 * c_spinner_view, each reusing convertView when one is passed in. The two static factories choose
 * between the visible-first-item and hidden-first-item constructors.
 */
package com.jaldavo.android.client.myViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jaldavo.android.client.itourseoul.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    String[] items = null;
    boolean firstItemVisible = true;

    Context context;

    public  SpinnerAdapter( Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        items = objects;

        this.context = context;
    }

    public  SpinnerAdapter( Context context, int textViewResourceId, String[] objects, boolean firstItemVisible) {
        super(context, textViewResourceId, objects);

        this.firstItemVisible = firstItemVisible;

        items = objects;

        this.context = context;
    }


    @Override
    public int getCount() {
        int count = items.length;
        // With {"Select", "A", "B"} and the first item hidden, the count is 2, so positions 0 and
        // 1 map to "A" and "B".
        if( !firstItemVisible ) --count;

        return count;
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; only its text is replaced below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.c_spinner_view, parent, false);
        }

        CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.text1);

        tv.setText(items[position]);

        // when the first item is hidden, every position is shifted by one
        if( firstItemVisible )
        {
            tv.setText(items[position]);
        }
        else
        {
            tv.setText(items[position + 1]);
        }



        return convertView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.c_spinner, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.text1);

        if( firstItemVisible )
        {
            tv.setText(items[position]);
        }
        else
        {
            // Same shift as the drop-down: with {"Select", "A", "B"} hidden-first, position 1
            // shows "B".
            tv.setText(items[position + 1]);
        }

        return convertView;
    }


    /**
     * Uses the platform simple_spinner_item id for the superclass, but rows come from the inflated
     * c_spinner layouts.
     */
    public static SpinnerAdapter getSpinnerAdapter(Context context, String[] arr)
    {
        return new SpinnerAdapter(context, android.R.layout.simple_spinner_item, arr);
    }

    public static SpinnerAdapter getSpinnerAdapter_invisibleFirstItem(Context context, String[] arr)
    {
        return new SpinnerAdapter(context, android.R.layout.simple_spinner_item, arr, false);
    }
}
