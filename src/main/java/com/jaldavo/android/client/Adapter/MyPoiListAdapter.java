/*
 * Feeds a ListView with place rows built from a list of AppAreaListVo; when that list is empty it
 * reports a single disabled row that shows a not-found message. getView reuses row views through
 * an InnerItemVo holder kept in the view tag, then fills each row: a thumbnail file, a title that
 * becomes tappable when long, comment, category width chosen by grade, a grade icon for two theme
 * top ids, and field visibility chosen by content type and GPS state. Section headers appear at
 * the positions ListSectionClass.groupItem returns, but only while ListSectionClass.useKeyword is
 * set. setAreaList swaps the data, recomputes the empty flag and the section positions, then
 * notifies the list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.ListSectionClass;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.ImageListView_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;
import java.util.HashSet;

public class MyPoiListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, as both the constructor and setAreaList assign it
     * directly, so clearAdapter empties the caller's list object too.
     */
    private ArrayList<AppAreaListVo> AreaList = null;
    private LayoutInflater inflater = null;
    private String topId;
    /**
     * When true, getCount reports 1 and getView draws only the not-found message in that row.
     */
    private boolean empty = false;
    private HashSet<Integer> hash = new HashSet<Integer>();
    private Context context;
    private GPSUtil gpsUtil = null;
    /**
     * Row indexes that show a section header. The constructor leaves it null for an empty list,
     * which is harmless because getView reads it only when empty is false.
     */
    private ArrayList<Integer> sectionPosition;


    /*
     * 용도 : ListView 용 Adapter
     *
     * */

    public MyPoiListAdapter(Activity activity,
                            ArrayList<AppAreaListVo> AreaListVo, String topId) {

        this(activity, AreaListVo);
        this.topId = topId;
    }

    public MyPoiListAdapter(Activity activity,
                            ArrayList<AppAreaListVo> AreaListVo) {
        if (gpsUtil == null) {
            gpsUtil = GPSUtil.getInstance();
        }
        context = activity;
        inflater = activity.getLayoutInflater();
        AreaList = AreaListVo;

        // Example: an empty list sets empty, so getCount returns 1; a list of 5 items returns 5
        // rows, with section positions computed from that list.
        if (AreaList.size() == 0) {
            empty = true;
        } else {
            empty = false;
            sectionPosition = ListSectionClass.groupItem(AreaListVo);
        }

    }

    /**
     * Empties the list object the caller passed in, because it is the same reference, and then
     * drops the list and inflater references.
     */
    public void clearAdapter() {
        AreaList.clear();
        AreaList = null;
        inflater = null;
    }


    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public int getCount() {
        return empty ? 1 : AreaList.size();
    }

    // The not-found row opens nothing.
    @Override
    public boolean isEnabled(int position) {
        // Disables every row while the list is empty, so the single message row cannot be
        // selected.
        return !empty;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the long-title click handler finds its item through the
        // position stored in the title view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //ListView Row 생성.
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        /* Optimization of ListView by RecyclingView. */
        InnerItemVo item;
        // A view is inflated only when the ListView has no recycled row, and the holder saves the
        // findViewById lookups so they run once for each inflated view.
        if (row == null) {
            row = inflater.inflate(R.layout.area_detail_listview_layout, null);
            item = new InnerItemVo();

            item.areaIcon = (ImageView) row.findViewById(R.id.AreaIcon);
            item.areaTitle = (TextView) row.findViewById(R.id.AreaTitle);
            item.areaComment = (TextView) row.findViewById(R.id.AreaComment);
            item.areaCategory = (TextView) row.findViewById(R.id.AreaCategory);
            item.areaDistance = (TextView) row.findViewById(R.id.AreaDistance);
            item.arrowIMG = (ImageView) row.findViewById(R.id.arrowIMG);
            item.underLine = (ImageView) row.findViewById(R.id.underLine);
            item.areaGrade = (ImageView) row.findViewById(R.id.AreaGrade);
            item.selection = (TextView) row.findViewById(R.id.selection);

            row.setTag(item);
        } else {
            item = (InnerItemVo) row.getTag();
        }

        // Recycled rows may come from the not-found row or a tourtip with fields hidden, so every
        // field is made visible again before the per-row rules hide some of them.
        if (!empty) {
            // The thumbnail name is the image path with "th_" in front; for example, "a.jpg" is
            // read as GlovalValue.thumnailsPath + "th_a.jpg".
            String imgPath_sd = "th_" + AreaList.get(position).getAppContImgPath();
            String areaGrade = AreaList.get(position).getAppContgrade();

            item.areaIcon.setVisibility(View.VISIBLE);
            item.areaComment.setVisibility(View.VISIBLE);
            item.areaCategory.setVisibility(View.VISIBLE);
            item.areaDistance.setVisibility(View.VISIBLE);
            item.arrowIMG.setVisibility(View.VISIBLE);
            item.underLine.setVisibility(View.VISIBLE);
            item.selection.setVisibility(View.GONE);

            if(ListSectionClass.useKeyword){
		    	/*섹션 표시*/
                for (int i = 0; i < sectionPosition.size(); i++) {
                    // Compares each stored section index with this row; a match shows the header
                    // text taken from the item's group.
                    if (sectionPosition.get(i) == position) {

                        item.selection.setVisibility(View.VISIBLE);
                        item.selection.setText(AreaList.get(position).getAppContGroup());
                    }
                }
            }else{
                //섹션을 사용하지 않으면 Hide 처리.
                item.selection.setVisibility(View.GONE);
            }



            // 이미지 셋팅
            Bitmap icon = BitmapFactory.decodeFile(GlovalValue.thumnailsPath
                    + imgPath_sd);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // so setImageBitmap(null) leaves only the bg_thumbnail background showing.
            item.areaIcon.setBackgroundResource(R.drawable.bg_thumbnail);
            item.areaIcon.setImageBitmap(icon);

            // The title length limit is lower when the row has an X coordinate, because that row
            // also shows a distance, and lower again for any country code other than "en".
            // Example: "en" with a coordinate gives 16, so a 20-character title gets the ☞ marker.
            int limit;

            if ((AreaList.get(position).getAppContX() == null || AreaList.get(position).getAppContX()
                    .equals(""))) {
                // 거리정보가 없을시

                if (GlovalValue.COUNTRY_CODE.equals("en")) {
                    limit = 19;

                } else {
                    limit = 12;

                }
            } else {
                if (GlovalValue.COUNTRY_CODE.equals("en")) {
                    limit = 16;

                } else {
                    limit = 10;

                }
            }

            String t = AreaList.get(position).getAppContTitle();
            int total_length = t.length();
            // A title longer than the limit gets a ☞ prefix and a click handler that toasts the
            // full name and phone number.
            if (total_length > limit) {
                item.areaTitle.setText("☞" + t);
                item.areaTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag set on the title each time the row is
                        // bound, so a recycled view always reports the row it currently shows.
                        int position = (Integer) v.getTag();
                        String name;
                        String phone;

                        // A null title or phone number becomes "", so the toast never shows the
                        // text "null".
                        if (AreaList.get(position).getAppContTitle() != null) {
                            name = AreaList.get(position).getAppContTitle();
                        } else {
                            name = "";
                        }

                        if (AreaList.get(position).getAppContTel() != null) {
                            phone = AreaList.get(position).getAppContTel();
                        } else {
                            phone = "";
                        }
                        Toast.makeText(iTourSeoulApplication.sharedApplication().getApplicationContext(), name + "\n" + phone, Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                item.areaTitle.setText(AreaList.get(position).getAppContTitle());
            }

            item.areaTitle.setTag(position);
            item.areaComment.setText(AreaList.get(position).getAppContComment());

            item.areaCategory.setText(AreaList.get(position).getAppThemeTitle());

            // The category is 132dp wide when the grade parses to an int of 5 or less, and 211dp
            // otherwise. Example: "3" gives 132; "7" gives 211; "abc" throws NumberFormatException
            // and the catch also uses 211.
            try {
                if ((AreaList.get(position).getAppContgrade() != null && !AreaList.get(position).getAppContgrade().equals("")) && (Integer.parseInt(AreaList.get(position).getAppContgrade()) <= 5)) {

                    // 평가등급이 있을시 가로넓이 132
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(DisplayUtil
                            .PixelFromDP(context, 132),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    item.areaCategory.setLayoutParams(llp);

                } else {
                    // 평가등급이 없을시
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(DisplayUtil
                            .PixelFromDP(context, 211),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    item.areaCategory.setLayoutParams(llp);
                }

            } catch (Exception e) {

                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(DisplayUtil
                        .PixelFromDP(context, 211),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                item.areaCategory.setLayoutParams(llp);

            }

            // 등급 아이콘은 테마 2600, 2800 에서만 표시
            if ("2600".equals(AreaList.get(position).getAppThemeTopId()) || "2800".equals(AreaList.get(position).getAppThemeTopId())) {

                if (areaGrade == null || areaGrade.equals("") || GlovalValue.THEMEID.equals("2803")) {

                    item.areaGrade.setVisibility(View.GONE);
                } else {
                    item.areaGrade.setVisibility(View.VISIBLE);
                    // For top id "2600" only grades "1" to "5" have a thumb icon, and any other
                    // value hides the icon.
                    if ("2600".equals(AreaList.get(position).getAppThemeTopId())) {

                        if (areaGrade.equals("1")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_thumbpoint_01);
                        } else if (areaGrade.equals("2")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_thumbpoint_02);
                        } else if (areaGrade.equals("3")) {

                            item.areaGrade
                                    .setImageResource(R.drawable.icon_thumbpoint_03);
                        } else if (areaGrade.equals("4")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_thumbpoint_04);
                        } else if (areaGrade.equals("5")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_thumbpoint_05);
                        } else {
                            item.areaGrade.setVisibility(View.GONE);
                        }
                    } else if ("2800".equals(AreaList.get(position).getAppThemeTopId())) {
                        // For "2800" the star icons also accept "0", so grades "0" to "5" each map
                        // to one icon.
                        if (areaGrade.equals("0")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_00);
                        } else if (areaGrade.equals("1")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_01);
                        } else if (areaGrade.equals("2")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_02);
                        } else if (areaGrade.equals("3")) {

                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_03);
                        } else if (areaGrade.equals("4")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_04);
                        } else if (areaGrade.equals("5")) {
                            item.areaGrade
                                    .setImageResource(R.drawable.icon_starpoint_05);
                        } else {

                            item.areaGrade.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                item.areaGrade.setVisibility(View.GONE);
            }


            // Visibility depends on content type. "I" hides comment, category, distance and arrow.
            // "G" hides only distance. The static ImageListView_Activity.recommandChk flag hides
            // category and distance. Any other row shows distance only when an X coordinate
            // exists.
            if ("I".equals(AreaList.get(position).getAppContType()))
                // Tourtip은 설명,카테고리,거리,화살표표시 안함
            {
                item.areaComment.setVisibility(View.GONE);
                item.areaCategory.setVisibility(View.GONE);
                item.areaDistance.setVisibility(View.GONE);
                item.arrowIMG.setVisibility(View.GONE);
            } else if ("G".equals(AreaList.get(position).getAppContType())) {//가이드는 거리만 표시 안함.

                item.areaDistance.setVisibility(View.GONE);

            } else if (ImageListView_Activity.recommandChk) {// 추천

                item.areaCategory.setVisibility(View.GONE);
                item.areaDistance.setVisibility(View.GONE);

            } else { // 추천아니면 설명,카테고리,화살표 표시

                item.areaComment.setVisibility(View.VISIBLE);
                item.areaCategory.setVisibility(View.VISIBLE);
                item.arrowIMG.setVisibility(View.VISIBLE);
                DebugMgr.log_i(null, "lat : " + GPSUtil.current_lat + ", lon : " + GPSUtil.current_lon);
                if ((AreaList.get(position).getAppContX() == null || AreaList
                        .get(position).getAppContX().equals(""))) {
                    // 거리정보가 없을시
                    item.areaDistance.setVisibility(View.GONE);

                } else {
                    // 현재 위치를 알 때만 거리 표시
                    if (GPSUtil.current_lat != 0 && GPSUtil.current_lon != 0) {
                        // A latitude or longitude of exactly 0 counts as an unknown position.
                        // Otherwise the stored distance is shown with a suffix, for example "1.2
                        // km".
                        item.areaDistance.setVisibility(View.VISIBLE);
                        item.areaDistance.setText(AreaList.get(position).getAreaDistance() + " km");
                    } else {
                        item.areaDistance.setVisibility(View.GONE);
                    }
                }
            }
        } else
        // ListView가 비었을 경우 찾은 내용이 없습니다. 표시.
        {
            // The not-found row hides every field except the title and removes any click handler
            // left on a recycled long-title view.
            item.areaIcon.setVisibility(View.GONE);
            item.areaComment.setVisibility(View.GONE);
            item.areaCategory.setVisibility(View.GONE);
            item.areaDistance.setVisibility(View.GONE);
            item.arrowIMG.setVisibility(View.GONE);
            item.underLine.setVisibility(View.GONE);
            item.areaGrade.setVisibility(View.GONE);
            item.selection.setVisibility(View.GONE);
            item.areaTitle.setText(context.getString(R.string.notFoundResult));
            item.areaTitle.setOnClickListener(null);
        }

        return row;
    }

    /**
     * 설명이 37자를 넘으면 잘라서 "..."을 붙인다.
     *
     * @param str
     * @return String
     */
    public String subComment(String str) {
        String comment;
        // Example: a 40-character comment becomes its first 37 characters plus "...", which is 40
        // characters; a comment of exactly 37 characters is returned unchanged.
        if (str.length() > 37) {
            comment = str.substring(0, 37) + "...";
        } else {
            comment = str;
        }
        return comment;
    }

    /**
     * 리스트를 새 데이터로 다시 불러올 때 사용된다.
     *
     * @param AreaList
     */
    public void setAreaList(ArrayList<AppAreaListVo> AreaList) {
        // The fields are updated before notifyDataSetChanged, so the ListView's new getCount and
        // getView calls already see the new list; groupItem runs here even for an empty list.
        this.AreaList = AreaList;
        if (AreaList.size() == 0) {
            empty = true;
        } else {
            empty = false;
        }
        sectionPosition = ListSectionClass.groupItem(AreaList);
        this.notifyDataSetChanged();
    }

    //ListView Item 항목 Value Holding 을 위한 Class
    class InnerItemVo {

        /**
         * Each field is looked up once when its row is inflated, then reused for every bind of
         * that row.
         */
        ImageView areaIcon = null;
        TextView areaTitle = null;
        TextView areaComment = null;
        TextView areaCategory = null;
        TextView areaDistance = null;
        ImageView arrowIMG = null;
        ImageView underLine = null;
        ImageView areaGrade = null;
        TextView selection = null;
    }
}
