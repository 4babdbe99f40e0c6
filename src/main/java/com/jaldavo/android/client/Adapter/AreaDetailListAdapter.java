package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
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

public class AreaDetailListAdapter extends BaseAdapter{
	
	/**
	 * True when the list has no rows; no placeholder row is appended here, so getCount returns 0
	 * in that case.
	 */
	private boolean empty = false;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only by the three-argument constructor and null otherwise.
	 */
	private String topId;
	private HashSet<Integer> hash = new HashSet<Integer>();
	private ArrayList<AppAreaListVo> AreaList;
	private GPSUtil gpsUtil = null;
	
	/**
	 * Group start positions from ListSectionClass.groupItem; null after an empty constructor list
	 * until setAreaList runs.
	 */
	private ArrayList<Integer> sectionPosition; 
	
	public AreaDetailListAdapter(Activity context, ArrayList<AppAreaListVo> AreaList, String topId) {
		// Runs the two-argument constructor first, then records topId.
		this(context, AreaList);
		
		this.topId=topId;
	}
	
	public AreaDetailListAdapter(Activity context, ArrayList<AppAreaListVo> AreaList) {
		
		// gpsUtil is still null at this point, so the singleton is always fetched.
		if(gpsUtil == null) {
			gpsUtil = GPSUtil.getInstance();
		}
		
		this.context = context;
		inflater = context.getLayoutInflater();
		this.AreaList = AreaList;
		
		if( AreaList.size() == 0 ) {
			empty = true;
		} else {
			empty = false;
			sectionPosition = ListSectionClass.groupItem(AreaList);
		}
	}
	
	/**
	 * Clears the caller's list object itself and drops the references; getCount and getView read
	 * both, so call this only after the adapter is no longer displayed.
	 */
	public void clearAdapter() {
		AreaList.clear();
		AreaList = null;
		inflater = null;
	}
	
	@Override
	public boolean isEmpty() {
		// Reports the flag set by the constructor or setAreaList, not a fresh check of the list.
		return empty;
	}
	
	@Override
	public int getCount() {
		return AreaList.size();
	}

	@Override
	public Object getItem(int item) {
		return null;
	}

	@Override
	public long getItemId(int item) {
		return 0;
	}

	/**
	 * 리스트뷰에 출력될 아이템을 지정한다.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		InnerItemVo item;
		
		// Inflate and look up children only for a new row; recycled rows reuse the holder stored
		// as the tag.
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.area_detail_listview_layout, null);
			 
			 item = new InnerItemVo();
			 
			 item.areaIcon = (ImageView)convertView.findViewById(R.id.AreaIcon);
			 item.areaTitle = (TextView) convertView.findViewById(R.id.AreaTitle);		
			 item.areaComment = (TextView)convertView.findViewById(R.id.AreaComment);
			 item.areaCategory = (TextView)convertView.findViewById(R.id.AreaCategory);
			 item.areaDistance = (TextView)convertView.findViewById(R.id.AreaDistance);
			 item.arrowIMG = (ImageView)convertView.findViewById(R.id.arrowIMG);
			 item.underLine = (ImageView)convertView.findViewById(R.id.underLine);
			 item.areaGrade = (ImageView)convertView.findViewById(R.id.AreaGrade);
			 item.selection=(TextView)convertView.findViewById(R.id.selection);
			 
			 convertView.setTag(item);
		} else {
			item = (InnerItemVo)convertView.getTag();
		}
		
		// All views are made visible again on each bind, since a recycled row may come from a row
		// type that hid them; later branches hide what this row lacks.
		if(!empty) {
			String imageName = "th_"+AreaList.get(position).getAppContImgPath();
			String grade = AreaList.get(position).getAppContgrade();
			
			
			item.areaIcon.setVisibility(View.VISIBLE);
			item.areaComment.setVisibility(View.VISIBLE);
			item.areaCategory.setVisibility(View.VISIBLE);
			item.areaDistance.setVisibility(View.VISIBLE);
			item.arrowIMG.setVisibility(View.VISIBLE);
			item.underLine.setVisibility(View.VISIBLE);
			item.selection.setVisibility(View.GONE);
			
			if(ListSectionClass.useKeyword){
				for (int idx = 0; idx < sectionPosition.size(); idx++) {
					// The header shows only at group start positions, with the row's group name;
					// Integer unboxing makes == compare values.
					if (sectionPosition.get(idx) == position) {
						item.selection.setVisibility(View.VISIBLE);
						item.selection.setText(AreaList.get(position).getAppContGroup());
					}
				}
			}
			else{
				item.selection.setVisibility(View.GONE);
			}
			
			item.areaIcon.setBackgroundResource(R.drawable.bg_thumbnail);

			// The thumbnail th_ plus the image path is loaded from a local file URI under
			// GlovalValue.thumnailsPath.
			ImageLoader.getInstance().displayImage("file:///"+GlovalValue.thumnailsPath +imageName, item.areaIcon);
			
			DebugMgr.log_d(GlovalValue.thumnailsPath + imageName);
			
			// 거리 표시 여부에 따른 제목 최대 길이
			int len = 0;
						
			// The title limit shrinks when a distance may be shown: 10 characters (16 for en) with
			// an X coordinate and GPS on, otherwise 12 (19 for en). Example: an 11-character
			// non-en title exceeds 10 and gets the ☞ prefix and toast listener when distance
			// applies, but fits within 12 without it.
			if ((AreaList.get(position).getAppContX() != null) && !(AreaList.get(position).getAppContX().equals("")) 
				&&  GPSUtil.isGpsEnable()) {
				if(GlovalValue.COUNTRY_CODE.equals("en")) {
					len = 16;
				}else{
					len = 10;
				}			
			} else {
				if(GlovalValue.COUNTRY_CODE.equals("en")) {
					len = 19;
				}else{
					len = 12;
				}
			}
				
			String title = AreaList.get(position).getAppContTitle();
			
			// The title must be non-null here, as its length is read.
			int titleLength = title.length();

			if (titleLength > len) {

				item.areaTitle.setText("☞" + title);
				item.areaTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index comes from the tag so a recycled view reports the row it shows
						// now, not the one it was first bound to.
						int index = (Integer) v.getTag();

						String title = AreaList.get(index).getAppContTitle() != null ? AreaList.get(index).getAppContTitle() : "";
						String tel = AreaList.get(index).getAppContTel() != null ? AreaList.get(index).getAppContTel() : "";
						
						Toast.makeText(iTourSeoulApplication.sharedApplication().getApplicationContext(), title + "\n" + tel, Toast.LENGTH_LONG).show();
					}
				});
				
				
			} else {
				item.areaTitle.setText(AreaList.get(position).getAppContTitle());
			}
			// Rewritten on every bind for the title tap listener.
			item.areaTitle.setTag(position);

			
			item.areaComment.setText(AreaList.get(position).getAppContComment());
			
			item.areaCategory.setText(AreaList.get(position).getAppThemeTitle());
			
			try{
				// Category width is 132dp when the grade parses to 5 or less, leaving room for the
				// grade icon, else 211dp. Example: grade 3 gives 132dp and an empty grade 211dp. A
				// non-numeric grade makes parseInt throw, so the catch also applies 211dp.
				if((AreaList.get(position).getAppContgrade() != null) && !(AreaList.get(position).getAppContgrade().equals("")) 
						&&  Integer.parseInt(AreaList.get(position).getAppContgrade())<=5) {							
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(context,132),RelativeLayout.LayoutParams.WRAP_CONTENT);
					item.areaCategory.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(context,211),RelativeLayout.LayoutParams.WRAP_CONTENT);
					item.areaCategory.setLayoutParams(params);
				}							
			}catch(Exception e){
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(context,211),RelativeLayout.LayoutParams.WRAP_CONTENT);
					item.areaCategory.setLayoutParams(params);
			}
			
			// Grade icons apply only to rows whose top theme id is 2600 or 2800; every other row
			// hides areaGrade so a recycled icon never lingers.
			if(("2600").equals(AreaList.get(position).getAppThemeTopId())||("2800").equals(AreaList.get(position).getAppThemeTopId())){
				// The icon needs a non-empty grade and a GlovalValue.THEMEID other than 2803;
				// under 2600, grades 1 to 5 pick thumb icons, and any other value hides it.
				if (grade != null && !grade.equals("")&&!GlovalValue.THEMEID.equals("2803")) {
					item.areaGrade.setVisibility(View.VISIBLE);
					if(("2600").equals(AreaList.get(position).getAppThemeTopId())){
						if(grade.equals("1"))
							item.areaGrade.setImageResource(R.drawable.icon_thumbpoint_01);
						else if(grade.equals("2"))
							item.areaGrade.setImageResource(R.drawable.icon_thumbpoint_02);
						else if(grade.equals("3"))
							item.areaGrade.setImageResource(R.drawable.icon_thumbpoint_03);
						else if(grade.equals("4"))
							item.areaGrade.setImageResource(R.drawable.icon_thumbpoint_04);
						else if(grade.equals("5"))
							item.areaGrade.setImageResource(R.drawable.icon_thumbpoint_05);
						else
							item.areaGrade.setVisibility(View.GONE);	
					}else if(("2800").equals(AreaList.get(position).getAppThemeTopId())){
						// Star icons cover grades 0 to 5, while the 2600 thumb icons start at 1,
						// so grade 0 hides the icon there but not here.
						if(grade.equals("0"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_00);
						else if(grade.equals("1"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_01);
						else if(grade.equals("2"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_02);
						else if(grade.equals("3"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_03);
						else if(grade.equals("4"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_04);		
						else if(grade.equals("5"))
							item.areaGrade.setImageResource(R.drawable.icon_starpoint_05);
						else
							item.areaGrade.setVisibility(View.GONE);
					}
				} else {
					item.areaGrade.setVisibility(View.GONE);
				}
			}else{
				item.areaGrade.setVisibility(View.GONE);
			}
			
			if ("I".equals(AreaList.get(position).getAppContType())) {
				item.areaComment.setVisibility(View.GONE);
				item.areaCategory.setVisibility(View.GONE);
				item.areaDistance.setVisibility(View.GONE);

				item.arrowIMG.setVisibility(View.GONE);
				
			} else if( "G".equals(AreaList.get(position).getAppContType())) {
				// Type G keeps everything but the distance.
				item.areaDistance.setVisibility(View.GONE);
			} else {
				// For other rows, the static ImageListView_Activity.recommandChk flag hides
				// category and distance.
				if( ImageListView_Activity.recommandChk ) {
					item.areaCategory.setVisibility(View.GONE);
					item.areaDistance.setVisibility(View.GONE);
				} else {
					item.areaComment.setVisibility(View.VISIBLE);
					item.areaCategory.setVisibility(View.VISIBLE);
					item.arrowIMG.setVisibility(View.VISIBLE);
					
					DebugMgr.log_i(null, "lat : "+GPSUtil.current_lat+", lon : "+GPSUtil.current_lon);
					
					if ((AreaList.get(position).getAppContX() != null) && !(AreaList.get(position).getAppContX().equals(""))) {
						// Distance needs GPS enabled and a nonzero current latitude and longitude;
						// either coordinate equal to 0 hides it, as does a missing X on the row.
						if (gpsUtil.isGpsEnable() && GPSUtil.current_lat != 0 && GPSUtil.current_lon != 0) {
							item.areaDistance.setVisibility(View.VISIBLE);
							item.areaDistance.setText(AreaList.get(position).getAreaDistance() + " km");
						} else {
							item.areaDistance.setVisibility(View.GONE);
						}
					} else {
						item.areaDistance.setVisibility(View.GONE);
					}
				}
				
			}
			
				
		} else {
			// Empty branch: only the title stays, showing the not-found text.
			item.areaIcon.setVisibility(View.GONE);
			item.areaComment.setVisibility(View.GONE);
			item.areaCategory.setVisibility(View.GONE);
			item.areaDistance.setVisibility(View.GONE);
			
			item.arrowIMG.setVisibility(View.GONE);
			item.underLine.setVisibility(View.GONE);
			item.areaGrade.setVisibility(View.GONE);
			item.selection.setVisibility(View.GONE);
			
			item.areaTitle.setText(context.getString(R.string.notFoundResult));
		}
		
		return convertView;
	}
	
	/**
	 * Cuts text longer than 37 characters to its first 37 plus ..., so a 50-character comment
	 * becomes 40 characters; shorter text comes back unchanged.
	 */
	public String subComment(String comment) {
		String subComment;
		if (comment.length() > 37) {
			subComment = comment.substring(0, 37) + "...";
		} else {
			subComment = comment;
		}
		return subComment;
	}
	
	public void setAreaList(ArrayList<AppAreaListVo> AreaList) {
		// Replaces the data without padding, recomputes group starts even for an empty list, and
		// calls notifyDataSetChanged so the view re-reads everything.
		this.AreaList = AreaList;
		
		if( AreaList.size() == 0 ) {
			empty = true;
		} else {
			empty = false;
		}
		
		sectionPosition = ListSectionClass.groupItem(AreaList);
		notifyDataSetChanged();
	}
	
	/**
	 * View holder kept as the row's tag, caching the child views found once at inflation.
	 */
	class InnerItemVo {
		ImageView areaIcon = null;
		TextView areaTitle = null;
		TextView areaComment = null;
		TextView areaCategory= null;
		TextView areaDistance = null;
		ImageView arrowIMG = null;
		ImageView underLine = null;
		ImageView areaGrade = null;
		TextView selection = null;
	}
}
