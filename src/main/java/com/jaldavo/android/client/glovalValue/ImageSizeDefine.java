/*
 * Fixed pixel width and height pairs for the main-tab and info images.
 */
package com.jaldavo.android.client.glovalValue;

public interface ImageSizeDefine {
	public static final int TAB_MAIN_IMAGE_WIDTH = 96;
	public static final int TAB_MAIN_IMAGE_HEIGHT = 89;
	
	
	public static final int INFO_IMAGE_WIDTH = 450;
	public static final int INFO_IMAGE_HEIGHT = 52;
		
}
