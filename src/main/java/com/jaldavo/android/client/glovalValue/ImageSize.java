package com.jaldavo.android.client.glovalValue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.application.iTourSeoulApplication;

public class ImageSize implements ImageSizeDefine {

	/**
	 * left and right are the base width and height. The view is only resized when
	 * isChangedMenuSize() is true; otherwise its layout is untouched.
	 */
	public static void setMenuHeightSize(View view, int left, int right) {
		iTourSeoulApplication m_appMgr;
		m_appMgr = iTourSeoulApplication.sharedApplication();

		if(m_appMgr.isChangedMenuSize()) {
			int width = m_appMgr.getScreenSize()[0];
			int height = calcMenuHeight(left, right, width);

			ViewGroup.LayoutParams lpp = view.getLayoutParams();
			lpp.height = height;
			view.setLayoutParams(lpp);
		}
	}

	/**
	 * The bitmap's own width and height serve as the base size.
	 */
	public static void setMenuHeightSize(View view, Bitmap bitmap) {
		iTourSeoulApplication m_appMgr;
		m_appMgr = iTourSeoulApplication.sharedApplication();

		if(m_appMgr.isChangedMenuSize()) {

			int width = m_appMgr.getScreenSize()[0];
			int left = bitmap.getWidth();
			int right = bitmap.getHeight();

			DebugMgr.println("###################### bitmap.getWidth() : " + left + ", bitmap.getHeight() : " + right);

			int height = calcMenuHeight(left, right, width);

			DebugMgr.println("###################### resizeMenuHeight : " + height);

			ViewGroup.LayoutParams lpp = view.getLayoutParams();
			lpp.height = height;
			view.setLayoutParams(lpp);
		}
	}

	// scales the menu width from a 480px-wide base to the screen, keeping the aspect ratio
	public static int calcMenuHeight(int left, int right, int width) {
		// For example, left 96, right 89, screen 720: 480/96 = 5, so resize = 144; 144*89/96 =
		// 133.5, which gives 134. A left of 0 gives 0.
		int resize = (int) (width / (480f / left));
		// Rounding up keeps the view from being a pixel short.
		int height = (int) Math.ceil((double) (resize * right) / left);
		return height;
	}

}
