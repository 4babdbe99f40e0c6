package com.jaldavo.android.client.glovalValue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.application.iTourSeoulApplication;

public class ImageSize implements ImageSizeDefine {

	/**
	 * baseWidth and baseHeight are the base width and height. The view is only resized when
	 * isChangedMenuSize() is true; otherwise its layout is untouched.
	 */
	public static void setMenuHeightSize(View view, int baseWidth, int baseHeight) {
		iTourSeoulApplication m_appMgr;
		m_appMgr = iTourSeoulApplication.sharedApplication();

		if(m_appMgr.isChangedMenuSize()) {
			int width = m_appMgr.getScreenSize()[0];
			int height = calcMenuHeight(baseWidth, baseHeight, width);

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
			int baseWidth = bitmap.getWidth();
			int baseHeight = bitmap.getHeight();

			DebugMgr.println("###################### bitmap.getWidth() : " + baseWidth + ", bitmap.getHeight() : " + baseHeight);

			int height = calcMenuHeight(baseWidth, baseHeight, width);

			DebugMgr.println("###################### resizeMenuHeight : " + height);

			ViewGroup.LayoutParams lpp = view.getLayoutParams();
			lpp.height = height;
			view.setLayoutParams(lpp);
		}
	}

	// scales the menu width from a 480px-wide base to the screen, keeping the aspect ratio
	public static int calcMenuHeight(int baseWidth, int baseHeight, int width) {
		// For example, baseWidth 96, baseHeight 89, screen 720: 480/96 = 5, so resize = 144; 144*89/96 =
		// 133.5, which gives 134. A baseWidth of 0 gives 0.
		int resize = (int) (width / (480f / baseWidth));
		// Rounding up keeps the view from being a pixel short.
		return (int) Math.ceil((double) (resize * baseHeight) / baseWidth);
	}

}
