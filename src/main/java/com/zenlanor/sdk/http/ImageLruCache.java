package com.zenlanor.sdk.http;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;
import com.zenlanor.sdk.toolbox.tools.FileUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLruCache implements ImageLoader.ImageCache {

	private static final String TAG = ImageLruCache.class.getSimpleName();

	private static final int MB = 1024 * 1024;

	/**
	 * Minimum free external storage before a cache file is written: 10 * 1048576 = 10485760 bytes.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = (10 * MB);

	private ImageL1Cache imageCache;

	private String mRootDirectory;

	/**
	 * 
	 * @param defaultCachePath
	 *            本地缓存目录
	 * @param maxSize
	 *            LRU缓存的大小
	 */
	public ImageLruCache(String defaultCachePath,int maxSize) {
		// 初始化LRU缓存
		imageCache = new ImageL1Cache(maxSize);
		mRootDirectory = defaultCachePath;
	}

	@Override
	public Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		// A null or empty URL counts as a miss.
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}

		// 首先从第L1缓存获取(也就是LRU)
		bitmap = getImageFromL1Cache(imageUrl);
		// 其次从本地文件获取
		if (bitmap == null) {
			bitmap = getImageFromLocalFile(imageUrl);
		}
		return bitmap;
	}

	/**
	 * 从第L1缓存获取
	 * 
	 * @param key
	 * @return
	 */
	private Bitmap getImageFromL1Cache(String key) {
		// 从LRU一级缓存中获取
		return imageCache.get(key);
	}

	/**
	 * 从本地文件夹中获取
	 * 
	 * @param key
	 * @return
	 */
	private Bitmap getImageFromLocalFile(String key) {
		Bitmap bitmap;
		// 首先根据key,获取本地文件路径
		String filePath = getCacheFilePath(key);

		// 根据文件路径，获取bitmap
		bitmap = BitmapUtil.getBitmapFromFile(filePath);
		if (bitmap != null) {
			// 把从本地文件里获得的bitmap放入一级缓存
			putImageInL1Cache(key, bitmap);
			LogUtils.d(TAG, "get bitmap from local");
		} else {
			LogUtils.d(TAG, "no bitmap in local");
		}

		return bitmap;
	}

	/**
	 * 获取mCacheFilePath
	 * 
	 * @param key
	 * @return
	 */
	private String getCacheFilePath(String key) {
		return mRootDirectory + File.separator
				+ CacheUtil.getFilenameForKey(key);
	}

	/**
	 * 保存在LRU缓存里面
	 * 
	 * @param key
	 * @param value
	 */
	protected void putImageInL1Cache(String key, Bitmap value) {
		imageCache.put(key, value);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		// 保存在LRU缓存里，让它自动去掉过期的bitmap
		putImageInL1Cache(key, bitmap);
		// 同时保存到本地文件
		savePngToStorage(key, bitmap);
	}

	/**
	 * 保存bmp到存储中 <p>
	 * If the free space of the disk is at least 10MB and the file does not
	 * exist yet, the bitmap is written in a background thread and true is
	 * returned. If the file already exists, only its modified time is updated.
	 * Otherwise return false.
	 * 
	 * @param key
	 * @param bitmap
	 * @return
	 */
	private boolean savePngToStorage(final String key, final Bitmap bitmap) {
		// 判断输入参数的合法性
		if (bitmap == null || TextUtils.isEmpty(key)) {
			return false;
		}

		// 判断本地文件是否已存在
		final File localFile = new File(getCacheFilePath(key));
		// The space check runs first, so with less than 10 MB free nothing is deleted or touched.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE <= getSDCardFreeSpace()
				&& localFile != null) {
			// An empty file is removed so the exists check below rewrites it instead of only
			// updating its time.
			if (localFile.length() == 0) {
				localFile.delete();
			}
			// 修改该文件最后被修改的时间，
			if (localFile.exists()) {
				// 为了LRU
				updateFileModifiedTime(key);
			} else {
				// 过滤无效的值
				if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
					return false;
				}
				// 本地文件不存在，就创建这个文件，并写入文件
				// 在后台线程中保存bimap
				Thread saveThread = new Thread() {
					@Override
					public void run() {
						FileOutputStream out = null;
						try {
							// 创建本地文件
							FileUtils.makeDIRAndCreateFile(localFile);

							out = new FileOutputStream(localFile);
							// 把bitmap数据写入该文件
							bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						} catch (IOException e) {
							LogUtils.e(TAG, e.toString());
						} finally {
							try {
								if (out != null) {
									out.flush();
									out.close();
								}
							} catch (IOException e) {
								LogUtils.e(TAG, e.toString());
							}
						}
					}
				};

				// True means the write has started, not that it finished; write errors are only
				// logged.
				saveThread.start();
				return true;
			}
		}

		return false;
	}

	/**
	 * Update file last modified time. Can be used in LRU operation.
	 *
	 * @param key the key used to form the file name
	 * 
	 * @return false if the key is empty, else true
	 */
	private boolean updateFileModifiedTime(final String key) {
		if (TextUtils.isEmpty(key)) {
			LogUtils.d(TAG, "cacheKey is empty!!!");
			return false;
		}

		File localFile = new File(getCacheFilePath(key));

		// Setting the time to now marks the file as most recently used. The setLastModified result
		// is ignored, so true is returned even when no file exists.
		long newModifiedTime = System.currentTimeMillis();
		localFile.setLastModified(newModifiedTime);

		return true;
	}

	/**
	 * 获取sd卡剩余空间
	 *
	 * @return SD卡的剩余空间，单位为byte
	 */
	private int getSDCardFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Multiplying in double keeps blocks times block size from overflowing int.
		double sdFreeBytes = (double)stat.getAvailableBlocks() * stat.getBlockSize();
		// The cast to int caps any value above Integer.MAX_VALUE (about 2 GB) at that maximum.
		return (int)sdFreeBytes;
	}

}
