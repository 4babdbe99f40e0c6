/*
 * Shows local image files as gallery pages, one page per path in the list it was given. Each page
 * is an ImageView inside a FrameLayout, and loading is handed to the shared Universal Image Loader
 * instance.
 */
package com.jaldavo.android.client.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FlingGalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> ImageList;

	public FlingGalleryAdapter(Activity c, ArrayList<String> imageList) {

		ImageList = imageList;
		context = c;

	}

	public int getCount() {
		return ImageList.size();
	}

	public Object getItem(int item) {
		return null;
	}

	public long getItemId(int item) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FrameLayout l = new FrameLayout(context);
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageView i = new ImageView(context);
		imageLoader.displayImage("file:///" + ImageList.get(position), i);
		l.addView(i);

		return l;
	}

}
