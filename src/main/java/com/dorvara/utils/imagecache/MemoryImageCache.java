/*
 * Keeps decoded bitmaps in an LruCache under string keys, with size counted in whole kilobytes.
 * Every addBitmap overload decodes or creates a bitmap and routes it through put, which skips a
 * null key or a failed decode instead of storing it. getBitmap returns null for a key that was
 * never added or has been evicted.
 */
package com.dorvara.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.jaldavo.android.client.application.iTourSeoulApplication;

import java.io.File;
import java.io.InputStream;

/**
 * 메모리에 비트맵을 보관하는 캐시. 크기는 KB 단위이며 넘치면 가장 오래 쓰지 않은 것부터 버린다.
 */
public class MemoryImageCache implements ImageCache {
	private final LruCache<String, Bitmap> cache;

	public MemoryImageCache(int cacheSizeKB) {
		// The capacity is in the same unit that sizeOf returns, so cacheSizeKB 4096 holds four
		// 1024 KB bitmaps before the least recently used one is evicted.
		cache = new LruCache<String, Bitmap>(cacheSizeKB) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Integer division: a 512x512 ARGB_8888 bitmap is 1048576 bytes, which counts as
				// 1024. Anything under 1024 bytes counts as 0 and so adds nothing toward eviction.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	private void put(String key, Bitmap bitmap) {
		// LruCache.put throws on a null key or value, and the decoders return null when they
		// cannot decode, so this check turns an unreadable image into a silent no-op.
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void clear() {
		cache.evictAll();
	}

	public void addBitmap(String key, int bitmapId) {
		put(key, BitmapFactory.decodeResource(iTourSeoulApplication.sharedApplication().getResources(), bitmapId));
	}

	public void addBitmap(String key, int bitmapWidth, int bitmapHeight, Bitmap.Config config) {
		put(key, Bitmap.createBitmap(bitmapWidth, bitmapHeight, config));
	}

	public void addBitmap(String key, File file) {
		put(key, BitmapFactory.decodeFile(file.getAbsolutePath()));
	}

	public void addBitmap(String key, InputStream is, BitmapFactory.Options options) {
		put(key, BitmapFactory.decodeStream(is, null, options));
	}

	public void addBitmap(String key, String filePath, BitmapFactory.Options options) {
		put(key, BitmapFactory.decodeFile(filePath, options));
	}

	public void addBitmap(String key, String filePath) {
		put(key, BitmapFactory.decodeFile(filePath));
	}

	public void addBitmap(String key, byte[] data, BitmapFactory.Options options) {
		// A null data array throws NullPointerException at data.length, before any decoding.
		put(key, BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	public void addBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	public Bitmap getBitmap(String key) {
		// LruCache.get throws NullPointerException for a null key.
		return cache.get(key);
	}
}
