/*
 * Lists the titles from the infoTitle string array resource, one text row per entry. The count
 * field in each row is always hidden.
 */
package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldavo.android.client.itourseoul.R;

public class InfoAdapter extends BaseAdapter {

    Context context;
    Resources res;
    LayoutInflater inflater;
    String[] arrString;

    /**
     * The context must be an Activity, since its layout inflater is taken through a cast. The
     * titles are read once here, so the row count is fixed for the adapter's life.
     */
    public InfoAdapter(Context context) {
        this.context = context;
        res = context.getResources();
        inflater =((Activity)context).getLayoutInflater();
        arrString = res.getStringArray(R.array.infoTitle);
    }

    @Override
    public int getCount() {
        return arrString.length;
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

        
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.text_list_row, null);
        }
        String name = arrString[position];
        TextView maincontent = (TextView)convertView.findViewById(R.id.maincontent);
        TextView count = (TextView)convertView.findViewById(R.id.count);

        // The row layout is shared with other lists that show a count; it is hidden here because
        // these rows are titles only.
        count.setVisibility(View.GONE);        
        maincontent.setText(name);
        return convertView;
    }
}
