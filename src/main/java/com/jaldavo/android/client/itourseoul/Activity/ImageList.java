/*
 * Shows the device's photos newest first in a grid of micro thumbnails. A tap reduces the chosen
 * photo with GalleryUtil, writes it as JPEG at quality 90 to one fixed file on external storage,
 * and closes the screen. The file is overwritten on every pick, and the screen closes even when
 * saving fails, so the reader of that file may find an older photo or none.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GalleryUtil;
import com.jaldavo.android.client.itourseoul.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 기존 사진 선택. The picked image is reduced and saved as JPEG where Report_Activity reads it,
 * then the screen finishes.
 */
public class ImageList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);

		// Only _ID is queried, so column 0 in bindView is the image id. Flags 0 register no
		// content observer, so photos added later do not appear until the screen reopens.
		Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, null, null, Media.DATE_TAKEN + " DESC");
		GridView gallery = (GridView) findViewById(R.id.gallery);
		gallery.setAdapter(new CursorAdapter(this, cursor, 0) {
			@Override
			public View newView(Context context, Cursor c, ViewGroup parent) {
				ImageView v = new ImageView(context);
				// 96 by 96 in pixels, not density units.
				v.setLayoutParams(new AbsListView.LayoutParams(96, 96));
				v.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return v;
			}

			@Override
			public void bindView(View view, Context context, Cursor c) {
				((ImageView) view).setImageBitmap(Thumbnails.getThumbnail(getContentResolver(), c.getLong(0), Thumbnails.MICRO_KIND, null));
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/img/camera/iTourSeoul_takeImage.jpg");
				// Creates the folder before writing; an existing folder is left alone.
				file.getParentFile().mkdirs();
				try {
					// If compressPhoto returns null, b.compress throws and the catch only logs it.
					Bitmap b = GalleryUtil.compressPhoto(getContentResolver(), ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id));
					FileOutputStream out = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					DebugMgr.log_e("imageList", e.toString());
				}
				finish();
			}
		});
	}
}
