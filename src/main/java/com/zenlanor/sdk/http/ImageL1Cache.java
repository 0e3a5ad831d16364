package com.zenlanor.sdk.http;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory level of the image cache, bounded by the bitmaps' size in bytes.
 */
public class ImageL1Cache extends LruCache<String, Bitmap> {

	public ImageL1Cache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
