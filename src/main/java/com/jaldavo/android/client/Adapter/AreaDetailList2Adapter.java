/*
 * Binds place rows (AppAreaListVo) to the area_detail_listview_layout2 row, which holds a
 * thumbnail, theme title, name, phone number, distance, map and call buttons, and a group header
 * text. An empty list given to the constructor or to setAreaList gets one placeholder row carrying
 * the not-found string. The empty flag then makes getView hide everything but the title.
 * ListSectionClass.groupItem supplies the header positions, which show only while
 * ListSectionClass.useKeyword is set. Button taps dial the row's number or open RouteBrowser with
 * the current and target coordinates, and a long title adds a toast with the name and number.
 */
package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.ListSectionClass;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.RouteBrowser;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class AreaDetailList2Adapter extends BaseAdapter{
	
	/**
	 * Set when the list given had no rows and the placeholder row was appended; isEmpty and
	 * getView read this flag instead of checking the list.
	 */
	private boolean empty = false;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AppAreaListVo> areaList = null;
	/**
	 * Shared GPSUtil instance, asked by getView whether GPS is enabled before a distance is shown.
	 */
	private GPSUtil gpsUtil = null;

	/**
	 * Positions that start a group and show a header; stays null after an empty constructor list
	 * until setAreaList computes it, and getView reads it only for non-empty data.
	 */
	private ArrayList<Integer> sectionPosition; 
	
	public AreaDetailList2Adapter(Activity context, ArrayList<AppAreaListVo> AreaList) {
		
		// Field initializers have already set gpsUtil to null, so this always fetches the
		// singleton.
		if(gpsUtil == null) {
			gpsUtil = GPSUtil.getInstance();
		}
		
		this.context = context;
		inflater = context.getLayoutInflater();
		areaList = AreaList;
		
		// The caller's own list is modified: an empty list gets one row holding only the not-found
		// title, so getCount returns 1 and the view shows a message row. Example: passing an empty
		// list leaves it with size 1 and empty set to true.
		if( AreaList.size() == 0 ) {
			empty = true;
			
			AppAreaListVo vo = new AppAreaListVo();
			vo.setAppContTitle(context.getString(R.string.notFoundResult));
			AreaList.add(vo);
		} else {
			empty = false;
			sectionPosition = ListSectionClass.groupItem(AreaList);
		}
	}
	
	/**
	 * Clears the same list object the caller passed in, then drops the references; getCount and
	 * getView read areaList and inflater, so call this only once the adapter is no longer
	 * displayed.
	 */
	public void clearAdapter() {
		areaList.clear();
		areaList = null;
		inflater = null;
	}
	
	@Override
	public boolean isEmpty() {
		return empty;
	}
	
	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int item) {
		return null;
	}

	@Override
	public long getItemId(int item) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		InnerItemVo item;
		
		// Inflate and look up children only for a new row; the holder stored as the tag lets
		// recycled rows skip findViewById.
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.area_detail_listview_layout2, null);
			 
			 item = new InnerItemVo();
			 //--- LAYOUT1 ---
			 item.areaIcon = (ImageView)convertView.findViewById(R.id.AreaIcon);
			 item.areaCategory = (TextView)convertView.findViewById(R.id.AreaCategory);
			 
			 item.areaTitle = (TextView) convertView.findViewById(R.id.AreaTitle);		
			 item.areaComment = (TextView)convertView.findViewById(R.id.AreaComment);
			 
			 item.areaDistance = (TextView)convertView.findViewById(R.id.AreaDistince);
			 item.underLine =(ImageView)convertView.findViewById(R.id.underLine);
			 item.mapBtn = (ImageView)convertView.findViewById(R.id.mapBtn);
			 item.callBtn = (ImageView)convertView.findViewById(R.id.callBtn);
			 item.selection=(TextView)convertView.findViewById(R.id.selection);
			 
			 convertView.setTag(item);
		} else {
			item = (InnerItemVo)convertView.getTag();
		}
		
		//mapBtn, callBtn 이미지 변경
		item.mapBtn.setBackgroundResource(R.drawable.btn_map_nor);
		// Reset both buttons to their normal image first, since a recycled row may still show the
		// pressed image from an earlier touch.
		item.callBtn.setBackgroundResource(R.drawable.btn_call_nor);
			
		if(!empty) {
			// Thumbnail files carry a th_ prefix, so an image path a.jpg is looked up as th_a.jpg
			// under GlovalValue.thumnailsPath.
			String imageName = "th_"+areaList.get(position).getAppContImgPath();
			String title = areaList.get(position).getAppContTitle();
			
			//--- LAYOUT1 ---
			item.areaIcon.setVisibility(View.VISIBLE);
			item.areaComment.setVisibility(View.VISIBLE);
			item.areaCategory.setVisibility(View.VISIBLE);
			item.areaDistance.setVisibility(View.VISIBLE);
			item.underLine.setVisibility(View.VISIBLE);
			item.mapBtn.setVisibility(View.VISIBLE);
			item.callBtn.setVisibility(View.VISIBLE);
			// Every view's visibility is set again on each bind because a recycled row may come
			// from the placeholder, which hid them; the header starts hidden and is turned on
			// below only at group starts.
			item.selection.setVisibility(View.GONE);
			
			//좌표(X, Y)가 없을 경우 지도 버튼 Visibility 처리
			if (((areaList.get(position).getAppContY() == null) || ("".equals(areaList.get(position).getAppContY())))
					|| ((areaList.get(position).getAppContX() == null) || ("".equals(areaList.get(position).getAppContX())))) {
				// A null or empty X or Y hides the map button, since its click handler parses both
				// coordinates with Double.parseDouble.
				item.mapBtn.setVisibility(View.GONE);
			}
			
			if(ListSectionClass.useKeyword) {
				// Linear scan of the group start positions; the Integer unboxes for ==, so
				// positions compare by value, and a match shows the row's group name.
				for(int idx = 0; idx < sectionPosition.size(); idx++) {
					if (sectionPosition.get(idx) == position) {
						item.selection.setVisibility(View.VISIBLE);
			        	item.selection.setText(areaList.get(position).getAppContGroup());
					}
				}
			}else{
				item.selection.setVisibility(View.GONE);
			}
		    
			item.areaIcon.setBackgroundResource(R.drawable.bg_thumbnail);

			// Loads the thumbnail from a local file URI through the shared ImageLoader, drawn over
			// the bg_thumbnail background.
			ImageLoader.getInstance().displayImage("file:///"+GlovalValue.thumnailsPath +imageName, item.areaIcon);
			
			DebugMgr.log_d(GlovalValue.thumnailsPath + imageName);

			item.areaCategory.setText(areaList.get(position).getAppThemeTitle());

			// Longest title shown plainly: 9 characters, or 16 when the country code is en.
			// Example: a 12-character title fits for en but not otherwise, and then gets one
			// ellipsized line, a ☞ prefix and a tap listener.
			int len = 9;
			if (GlovalValue.COUNTRY_CODE.equals("en"))
				len = 16;
			if (title.length() > len) {
				item.areaTitle.setEllipsize(TextUtils.TruncateAt.END);
				item.areaTitle.setSingleLine();
				item.areaTitle.setText("☞" + title);
				item.areaTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row index comes from the view tag, not the captured position,
						// because the tag is rewritten on every bind of this recycled view.
						int index = (Integer) v.getTag();

						// A null name or number becomes an empty string so the toast text never
						// contains null.
						String title = areaList.get(index).getAppContTitle() != null ? areaList.get(index).getAppContTitle() : "";
						String tel = areaList.get(index).getAppContTel() != null ? areaList.get(index).getAppContTel() : "";
						
						Toast.makeText(iTourSeoulApplication.sharedApplication().getApplicationContext(), title + "\n" + tel, Toast.LENGTH_LONG).show();
					}
				});
				
			} else {
				item.areaTitle.setText(areaList.get(position).getAppContTitle());				
			}
			
			// Stored on every bind so the title tap listener reads the row this view currently
			// shows.
			item.areaTitle.setTag(position);

			item.areaComment.setEllipsize(TextUtils.TruncateAt.END);
			item.areaComment.setLines(2);

			// The comment line shows the phone number, up to two lines with an ellipsis.
			item.areaComment.setText(areaList.get(position).getAppContTel());
			
			// 거리
			if ((areaList.get(position).getAppContX() != null) && !(areaList.get(position).getAppContX().equals(""))) {
				// Distance shows only when the row has an X coordinate and GPS is enabled; the km
				// value comes ready from getAreaDistance.
				if (gpsUtil.isGpsEnable()) {
					item.areaDistance.setVisibility(View.VISIBLE);
					item.areaDistance.setText(areaList.get(position).getAreaDistance() + " km");
				} else {
					item.areaDistance.setVisibility(View.GONE);
				}
			} else {
				item.areaDistance.setVisibility(View.GONE);
			}

			// 전화걸기
			item.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// ACTION_CALL places the call directly with the row's number; position is
						// the final parameter captured at bind time, and each bind installs a new
						// listener.
						Intent i = new Intent(android.content.Intent.ACTION_CALL, Uri
								.parse("tel:"+areaList.get(position).getAppContTel()));
						context.startActivity(i);
				}
			});
			// Final copy of the holder so the anonymous touch listeners can swap the button
			// images.
			final InnerItemVo vo = item;
			item.callBtn.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View c, MotionEvent evt) {
					// Pressed image on down, normal on any other
					// action. Returning false lets the click listener still fire.
					if(evt.getAction() == MotionEvent.ACTION_DOWN) {
						vo.callBtn.setBackgroundResource(R.drawable.btn_call_pre);
					} else {
						vo.callBtn.setBackgroundResource(R.drawable.btn_call_nor);
					}
					
					return false;
				}
			});
			
			// 지도보기
			item.mapBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RouteBrowser gets the current GPS position as the base and the row's
					// position as the target; the row's Y goes out as longitude and its X as
					// latitude.
					Intent intent = new Intent(context,RouteBrowser.class);
					intent.putExtra("baseLng", GPSUtil.current_lon);
					intent.putExtra("baseLat", GPSUtil.current_lat);
					intent.putExtra("targetLng", Double.parseDouble(areaList.get(position).getAppContY()));
					intent.putExtra("targetLat",  Double.parseDouble(areaList.get(position).getAppContX()));
					intent.putExtra("poiname",  areaList.get(position).getAppContTitle());
					intent.putExtra("poiaddress",  areaList.get(position).getAppContAddr1());
					intent.putExtra("choice", "mapBtn");
					context.startActivity(intent);
				}
			});
			item.mapBtn.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View c, MotionEvent evt) {
					if(evt.getAction() == MotionEvent.ACTION_DOWN) {
						vo.mapBtn.setBackgroundResource(R.drawable.btn_map_pre);
					} else {
						vo.mapBtn.setBackgroundResource(R.drawable.btn_map_nor);
					}
					
					return false;
				}
			});
			
		} else {
			//--- LAYOUT1 ---
			item.areaIcon.setVisibility(View.GONE);
			// Placeholder row: hide everything except the title, which shows the not-found text.
			item.areaComment.setVisibility(View.GONE);
			item.areaCategory.setVisibility(View.GONE);
			item.areaDistance.setVisibility(View.GONE);		
			item.underLine.setVisibility(View.GONE);
			
			item.areaTitle.setText(context.getString(R.string.notFoundResult));
			// Drop any long-title listener left on a recycled view so tapping the message does
			// nothing.
			item.areaTitle.setOnClickListener(null);
			item.selection.setVisibility(View.GONE);
			item.mapBtn.setVisibility(View.GONE);
			item.callBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Cuts text longer than 37 characters to its first 37 plus ..., so a 50-character comment
	 * becomes 40 characters; 37 or fewer come back unchanged.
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
	
	/**
	 * Replaces the data and pads an empty list with the placeholder as the constructor does, then
	 * recomputes group starts and calls notifyDataSetChanged so the view re-reads the count and
	 * rows.
	 */
	public void setAreaList(ArrayList<AppAreaListVo> AreaList) {
		areaList = AreaList;
		
		if( AreaList.size() == 0 ) {
			empty = true;
			
			AppAreaListVo vo = new AppAreaListVo();
			vo.setAppContTitle(context.getString(R.string.notFoundResult));
			AreaList.add(vo);
		} else {
			empty = false;
		}
		
		// Unlike the constructor, this runs groupItem for the placeholder list as well.
		sectionPosition = ListSectionClass.groupItem(AreaList);
		notifyDataSetChanged();
	}
	
	/**
	 * View holder kept as the row's tag, caching the child views found once at inflation.
	 */
	class InnerItemVo {
		ImageView areaIcon = null;
		TextView areaCategory = null;
		TextView areaTitle = null;
		TextView areaComment = null;
		TextView areaDistance = null;
		ImageView mapBtn = null;
		ImageView callBtn = null;
		ImageView underLine = null;
		
		TextView selection = null;
	}
}
