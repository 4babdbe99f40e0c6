/*
 * Binds a list of area records to rows of the area list layout. The constructor keeps the caller's
 * list by reference, and getView reuses row views through a tag holder, decodes each record's icon
 * bytes into a bitmap on every bind, and shows the current-location marker only on the first row.
 * clearAdapter empties that shared list and drops the list and inflater, so no count or bind may
 * follow it.
 */
package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.AppAreaVo;

import java.util.ArrayList;

public class AreaListAdapter extends BaseAdapter {

    public ArrayList<AppAreaVo> AreaList;
    private GPSUtil gpsUtil = null;
    private LayoutInflater inflater;
    private Context context;

    public AreaListAdapter(Activity c, ArrayList<AppAreaVo> areaList) {

        // The field is always null when the constructor runs, so the shared GPS utility instance
        // is fetched here for every adapter.
        if (gpsUtil == null)
            gpsUtil = GPSUtil.getInstance();

        inflater = c.getLayoutInflater();
        AreaList = areaList;
        context = c;
    }

    // array list clear
    public void clearAdapter() {
        // The list is the caller's own object, so clearing it also empties the caller's list;
        // after the nulls below, getCount and getView would throw.
        AreaList.clear();
        AreaList = null;
        inflater = null;
    }

    public int getCount() {
        return AreaList.size();
    }

    public Object getItem(int item) {
        return null;
    }

    public long getItemId(int item) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        InnerItemVo itemVo;

        // A new row inflates the layout and caches its four child views in a holder stored as the
        // view's tag, so recycled rows skip the lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.area_listview_layout, null);
            itemVo = new InnerItemVo();

            itemVo.AreaIcon = (ImageView) convertView
                    .findViewById(R.id.AreaIcon);
            itemVo.AreaTitle = (TextView) convertView
                    .findViewById(R.id.AreaTitle);
            itemVo.AreaComment = (TextView) convertView
                    .findViewById(R.id.AreaComment); // 설명문
            itemVo.CurrentIcon = (ImageView) convertView
                    .findViewById(R.id.CurrentIcon);

            convertView.setTag(itemVo);
        } else {

            itemVo = (InnerItemVo) convertView.getTag();
        }

        // 영역 미리보기 이미지
        Bitmap icon = BitmapFactory.decodeByteArray(
                AreaList.get(position).getAreaIconData(), 0,
                AreaList.get(position).getAreaIconData().length);

        // The bitmap is decoded from bytes on every bind with no cache, so scrolling repeats the
        // decode work.
        itemVo.AreaIcon.setImageBitmap(icon);

        itemVo.AreaTitle.setText(AreaList.get(position).getAreaTitle());
        itemVo.AreaComment.setText(AreaList.get(position).getAreaComment());

        // For example, row 0 at distance 2.5 shows the marker, while row 0 at distance 4 or any
        // later row hides it.
        if (GPSUtil.isGpsEnable() && position == 0
                && AreaList.get(position).getAreaDistance() <= 3) {
            // 맨상단 현위치 부분 position == 0 이고 셋팅에서 gps 가 사용 가능하며 3km 이내 일때 셋팅

            itemVo.CurrentIcon.setVisibility(View.VISIBLE);

        } else {
            // 아니면 그냥 노출 안함.
            itemVo.CurrentIcon.setVisibility(View.GONE);

        }

        return convertView;

    }

    // 에리어 설명부분 내용 자름.
    public String subComment(String desc) {

        String subStr = desc;
        // A 50-character text becomes its first 37 characters plus "...", 40 in all; text of 37
        // characters or fewer is returned unchanged, and null input throws.
        if (desc.length() > 37) {

            subStr = desc.substring(0, 37);
            subStr += "...";
        }

        return subStr;
    }

    /**
     * Holder kept as each row view's tag, with the icon, title, comment and current-location
     * views.
     */
    class InnerItemVo {
        private ImageView AreaIcon, CurrentIcon;
        private TextView AreaTitle;
        private TextView AreaComment;
    }
}
