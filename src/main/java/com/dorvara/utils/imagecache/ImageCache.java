package com.dorvara.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * 비트맵 리소스를 Caching 할수 있는 interface
 * 
 */
public interface ImageCache {
	/**
	 * 비트맵리소스를 모두 비우기
	 */
	void clear();
	/**
	 * Set an image for this cache. Note: implementation is up to subclass
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * key - the cache key to map this bitmapId to
	 * bitmapId -  the resource id for the Bitmap
	 */
	void addBitmap(String key, final int bitmapId);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 지정한 크기와 설정의 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final int bitmapWidth, final int bitmapHeight,
			final Bitmap.Config config);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 파일에 대한 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final File file);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 입력 스트림에 대한 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final InputStream is,
			final BitmapFactory.Options options);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 파일 경로에 대한 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final String filePath,
			final BitmapFactory.Options options);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 파일 경로에 대한 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final String filePath);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * byte array에 대한 비트맵으로 추가하기.
	 */
	void addBitmap(String key, final byte[] data,
			final BitmapFactory.Options options);
	/**
	 * 비트맵 캐시맵에 아이템으로 추가하기.
	 * 비트맵 그자체로 추가. 
	 */
	void addBitmap(String key, final Bitmap bitmap);
	/**
	 * 비트맵 아이템으로 가져오기.
	 * Get the bitmap that mapped to this key.
	 */
	Bitmap getBitmap(String key);
}
