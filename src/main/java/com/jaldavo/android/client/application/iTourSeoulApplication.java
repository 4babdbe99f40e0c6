/*
 * Sets up application-wide services when the process starts and exposes them to the rest of the
 * app. The constructor records the single instance in a static field and prepares the UI-thread
 * handler and exception handler. Android then calls onCreate, which configures Universal Image
 * Loader, measures the screen once, sizes and creates the in-memory bitmap cache, and touches the
 * debug and GPS singletons. The putMemoryImageCache overloads and clearMemoryImageCache all pass
 * straight to that cache, so they only work after onCreate has run.
 */
package com.jaldavo.android.client.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.dorvara.utils.imagecache.MemoryImageCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.ExceptionHandler;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.UIThread;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;

import java.io.InputStream;

public class iTourSeoulApplication extends Application {
	/**
	 * Written by the constructor and returned by sharedApplication; it stays null until Android
	 * instantiates this class.
	 */
	private static iTourSeoulApplication gApplication = null;
	
	private MemoryImageCache memoryImageCache = null;
	private int[] screensize;
	private boolean isChangedMenuSize = false;
	
	public static boolean gTitleShowed = false;
	
	private GPSUtil gpsUtil = null;

	
	@Override
	public void onCreate() {
		super.onCreate();

		GlovalValue.isTstoreApk = false;
		GlovalValue.isTransInfo = true;
		
		
		  //imageLoader initialize
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.bg_thumbnail)
                .showImageForEmptyUri(R.drawable.bg_thumbnail)
                .showImageOnFail(R.drawable.bg_thumbnail)
                .build();

		// LIFO makes the most recently queued image loads run first. The memory cache and the disk
		// cache are each 2 MB, and the disk cache is also limited to 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .threadPriority(Thread.NORM_PRIORITY - 2)
		        .memoryCacheSize(2 * 1024 * 1024)
		        .denyCacheImageMultipleSizesInMemory()
		        .defaultDisplayImageOptions(options)
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .discCacheSize(1 * 1024 * 1024 * 2)
		        .discCacheFileCount(100)
		        .build();
		ImageLoader.getInstance().init(config); // Do it on Application start

		
		
		// The size is measured only here, so getScreenSize keeps returning the startup values. The
		// menu flag compares pixel counts: 720x1280 gives 921600, which exceeds 384000 and sets
		// true, while exactly 480x800 sets false.
		screensize = ScreenSize();
		if(screensize[0] * screensize[1] > 480 * 800)
			isChangedMenuSize = true;
		else
			isChangedMenuSize = false;
		
		// maxMemory is in bytes, so it is divided into kilobytes. For example, a 64 MB heap gives
		// 65536 KB, and an eighth of that, 8192, is handed to the cache.
		int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
		int cacheSize = maxMemory / 8;
		DebugMgr.println("############################ maxMemory : " + maxMemory);
		DebugMgr.println("############################ cacheSize : " + cacheSize);
		
		initImageCache(cacheSize);

		DebugMgr.getInstance();

		GPSUtil.getInstance();

	}
	
	public int[] ScreenSize() 
	{
		 int[] size = new int[2];
		 Display dp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 size[0] = dp.getWidth();
		 size[1] = dp.getHeight();
		 return size;
	}
	
	public int[] getScreenSize()
	{
		return screensize;
	}
	
	public boolean isChangedMenuSize()
	{
		return isChangedMenuSize;
	}
	
	public void initImageCache(int cacheSize)
	{
		memoryImageCache = new MemoryImageCache(cacheSize);
	}
	/**
	 * Android runs the constructor before onCreate, so the static instance, UI handler and
	 * exception handler exist before any onCreate setup.
	 */
	public iTourSeoulApplication()
	{
		super();
		gApplication = this;

		UIThread.initializeHandler();
		ExceptionHandler.initialize();
	}
	
	public static iTourSeoulApplication sharedApplication() 
	{
		return gApplication;
	}


	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public MemoryImageCache getMemoryImageCache()
	{
		return memoryImageCache;
	}
	
	/**
	 * memoryImageCache is only created in onCreate, so calling any of these overloads earlier
	 * throws a NullPointerException.
	 */
	public void putMemoryImageCache(String key, int img)
	{
		memoryImageCache.addBitmap(key, img);
	}

	public void putMemoryImageCache(String key, Bitmap img)
	{
		memoryImageCache.addBitmap(key, img);
	}
	
	public void putMemoryImageCache(String key, InputStream img, BitmapFactory.Options options)
	{
		memoryImageCache.addBitmap(key, img, options);
	}
	
	public void putMemoryImageCache(String key, String filePath)
	{
		memoryImageCache.addBitmap(key, filePath);
	}
	
	public void putMemoryImageCache(String key, String filePath, BitmapFactory.Options options) 
	{
		memoryImageCache.addBitmap(key, filePath, options);
	}
	
	public void putMemoryImageCache(String key, byte[] data, BitmapFactory.Options options)
	{
		memoryImageCache.addBitmap(key, data, options);
	}
	

	public void putMemoryImageCache(String key, byte[] data)
	{
		// Fresh default Options, so the bytes decode with no sampling or config overrides.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		putMemoryImageCache(key, data, options);
	}
	
	public void putMemoryImageCache(String key, int width, int height, Bitmap.Config config)
	{
		memoryImageCache.addBitmap(key, width, height, config);
	}
	
	public void clearMemoryImageCache()
	{
		memoryImageCache.clear();
	}
}
