/*
 * ImageLoader calls getBitmap before a fetch and putBitmap after decoding. Entries are keyed by
 * the string it passes, and the least recently used are evicted first.
 */
package com.app.hongbaoyibai.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache for Volley's ImageLoader, bounded to 10 MB of bitmaps.
 */
public class BitmapCache implements ImageCache {
	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs each entry in bytes. For example, a 100×100 ARGB_8888 bitmap has 400-byte
				// rows, so it counts 40,000 toward the 10,485,760 limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
