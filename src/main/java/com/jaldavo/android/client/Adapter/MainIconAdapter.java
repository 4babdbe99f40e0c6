/*
 * Supplies the main screen's menu icons as image views, one per theme record. Decoded bitmaps are
 * kept in the application's memory image cache under a key of "main", the country code and the
 * position, so each icon is decoded once per country and slot. The decode sample size depends on
 * whether the application reports a changed menu size.
 */
package com.jaldavo.android.client.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.AppMainIconVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainIconAdapter extends BaseAdapter {
	private Context context;
	iTourSeoulApplication application = null;

	ArrayList<AppMainIconVo> mainIcon;

	public MainIconAdapter(Context c, ArrayList<AppMainIconVo> mainIcons) {
		context = c;
		mainIcon = mainIcons;

		application = iTourSeoulApplication.sharedApplication();
	}

	public int getCount() {
		return mainIcon.size();
	}

	public Object getItem(int item) {
		return null;
	}

	public long getItemId(int item) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView iconImage;

		// 메인화면 이미지 리소를 불러오는 구간.
		if (convertView == null) {
			iconImage = new ImageView(context);
		} else {
			iconImage = (ImageView) convertView;
		}

		try {
			// 메모리 캐시에 없으면 아이콘 데이터를 디코딩해 캐시에 넣는다.
			if (application.getMemoryImageCache().getBitmap(("main" + GlovalValue.COUNTRY_CODE) + (position)) == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; 1
                // keeps full size.
                if( application.isChangedMenuSize())
                    options.inSampleSize = 1;
                else
                    options.inSampleSize = 2;
                    
			    application.putMemoryImageCache(("main" + GlovalValue.COUNTRY_CODE) + (position), BitmapFactory.decodeByteArray(mainIcon.get(position).getAppThemeIcon(), 0, mainIcon.get(position).getAppThemeIcon().length, options));

			}
			iconImage.setImageBitmap(application.getMemoryImageCache().getBitmap(("main" + GlovalValue.COUNTRY_CODE) + (position)));

			// The theme id must parse as an integer. If it doesn't, the exception is caught below
			// and the view keeps its image with its previous id.
			iconImage.setId(Integer.parseInt(mainIcon.get(position).getAppThemeId()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iconImage;
	}

	/**
	 * Creates the file if needed and writes the bitmap as PNG; the quality value has no effect on
	 * PNG output. The stream is closed in finally, whether the write succeeds or fails.
	 */
	private void saveBitmapToFile(Bitmap bitmap, String strFilePath) {
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
