/*
 * Lazily created singleton that loads images through Volley's ImageLoader, backed by a started
 * RequestQueue with a disk cache and an ImageLruCache, both rooted at the same SD-card directory.
 * initiate must run before any request method, because the loader and cache fields stay null until
 * then. Requested width and height are appended to the URL as w and h query parameters, so each
 * size has its own cache key. Besides network loads, the class reads bitmaps only from cache and
 * decodes local files, caching them under the same key scheme.
 */
package com.cy.ishow.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.zenlanor.sdk.http.CacheUtil;
import com.zenlanor.sdk.http.ImageLruCache;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.StorageUtils;

import java.io.File;

public class ImageTask {
    private static final String TAG = "ImageLoader";
    
    /**
     * Size passed to ImageLruCache: 10 * 1024 * 1024 = 10485760.
     */
    private static final int IMAGE_L1_CACHE_SIZE = 10 * 1024 * 1024;
    
    private RequestQueue mRequestQueue;
    
    private ImageCache mImageCache = null;
    
    private ImageLoader mImageLoader = null;
    
    //默认缓存地址:"sdcard/iShow/ImageCache
    private static final String defaultCachePath = StorageUtils.getSdCardPath() + "/iShow/ImageCache";
        
    private static ImageTask instance = null;
    
    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized ImageTask getInstance(){
    	if (instance == null) {
			instance = new ImageTask();
		}

    	return instance;
    }
    
    private ImageTask() {

    }
    
    /**
     * Only the first call builds and starts the queue; later calls keep the existing queue, cache
     * and loader and ignore their Context argument.
     */
    public synchronized void initiate(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(defaultCachePath)), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
            mImageCache = new ImageLruCache(defaultCachePath, IMAGE_L1_CACHE_SIZE);
            mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
        }
    }
    
	/**
	 * 仅从缓存获取图片，不发请求
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap startImageRequestFromCacheOnly(String url) {
		return startImageRequestFromCacheOnly(url, 0, 0);
	}

	/**
	 * 仅从缓存获取图片，不发请求
	 * 
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public Bitmap startImageRequestFromCacheOnly(String url, int maxWidth,
			int maxHeight) {
		Bitmap bitmap = null;
		if (checkImageRequestParams(url, maxWidth, maxHeight)) {
			String requestUrl = getImageRequestUrl(url, maxWidth, maxHeight);
			// The key is derived from the size-adjusted URL, so a bitmap stored for 100x100 is not
			// found by a request with no size, and the reverse.
			String imageKey = CacheUtil.getFilenameForKey(requestUrl);
			bitmap = mImageCache.getBitmap(imageKey);
		}
		return bitmap;
	}

    public Bitmap startImageRequest(String url,
            ImageResponseListener imageResponseListener) {
        return startImageRequest(url, 0, 0, imageResponseListener);
    }
    
    public Bitmap startImageRequest(String url, int maxWidth, int maxHeight,
			final ImageResponseListener imageResponseListener) {
		Bitmap bitmap = null;
		if (!checkImageRequestParams(url, maxWidth, maxHeight)) {
			LogUtils.e(TAG, "image request params is not valid");
		} else if (imageResponseListener == null) {
			LogUtils.e(TAG, "image request response listener is null");
		} else {
			final String requestUrl = getImageRequestUrl(url, maxWidth,
					maxHeight);
			// Volley's ImageLoader answers at once with whatever the cache holds; the returned
			// container's bitmap is the value this method returns. The listener is called again
			// later when a network result arrives.
			ImageContainer imageContainer = mImageLoader.get(requestUrl,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							imageResponseListener.onFailure();
						}

						@Override
						public void onResponse(ImageContainer response,
								boolean isImmediate) {
							// A response without a bitmap, such as the immediate reply on a cache
							// miss, is ignored. This means onSuccess may be called synchronously
							// during this call when the image is already cached.
							if (response.getBitmap() != null) {
								imageResponseListener.onSuccess((response
										.getBitmap()));
							}
						}
					});
			bitmap = imageContainer.getBitmap();
		}
		return bitmap;
	}

	public void startImageRequest(String url, ImageView imageView,
			int defaultImageResId, int errorImageResId) {
		startImageRequest(url, imageView, defaultImageResId, errorImageResId, 0, 0);
	}
	
	/**
	 * 进行图片请求，并将图片显示到ImageView
	 * @param url
	 * @param imageView
	 * @param defaultImageResId 默认图片
	 * @param errorImageResId   错误图片
	 * @param maxWidth  宽
	 * @param maxHeight 高
	 */
	public void startImageRequest(String url, ImageView imageView,
			int defaultImageResId, int errorImageResId,
			int maxWidth, int maxHeight) {
		if (!checkImageRequestParams(url, maxWidth, maxHeight)) {
			LogUtils.e(TAG, "image request params is not valid");
		} else {
			String requestUrl = getImageRequestUrl(url, maxWidth,
					maxHeight);
			ImageListener listener = ImageLoader.getImageListener(imageView,
					defaultImageResId, errorImageResId);
			// The listener from Volley's ImageLoader.getImageListener shows defaultImageResId
			// while loading and errorImageResId on error. A resource id of 0 skips that image.
			mImageLoader.get(requestUrl, listener);
		}
	}

    /**
     * 根据地址加载本地图片
     * @param pathString
     * @return
     */
    public Bitmap startImageRequestFromLocal(String pathString) {
        return startImageRequestFromLocal(pathString, 0, 0);
    }
    
    public Bitmap startImageRequestFromLocal(String pathString, int maxWidth, int maxHeight) {
        return startImageRequestFromLocal(pathString, maxWidth, maxHeight, true);
    }
    
	/**
	 * Checks the memory cache first and decodes the file with BitmapUtil at the given maximum size
	 * only on a miss. needCache=false still reads the cache but never stores the decoded bitmap.
	 */
	public Bitmap startImageRequestFromLocal(String pathString, int maxWidth,
			int maxHeight, boolean needCache) {
		Bitmap bitmap = null;
		if (checkImageRequestParams(pathString, maxWidth, maxHeight)) {
			String requestUrl = getImageRequestUrl(pathString, maxWidth,
					maxHeight);
			String imageKey = CacheUtil.getFilenameForKey(requestUrl);
			bitmap = mImageCache.getBitmap(imageKey);
			if (bitmap == null) {
				bitmap = BitmapUtil.getBitmapFromFile(pathString, maxWidth,
						maxHeight);
				if (needCache && (bitmap != null)) {
					mImageCache.putBitmap(imageKey, bitmap);
				}
			}
		}

		return bitmap;
	}

    /**
     * 根据请求加图片的请求参数，生成新的url，生成规则如下：
     * 如果url为：http://203.0.113.32:8888/test.png
     * 则生成的新的url为：http://203.0.113.32:8888/test.png?w=100&h=100
     * 如果url为：http://203.0.113.32:8888/test.png?（后面带一个“?”的情况）
     * 那么生成的新的图片地址为：http://203.0.113.32:8888/test.png?w=100&h=100
     * 如果url为：http://203.0.113.32:8888/test.png?test=test;
     * 那么生成的新的图片地址为：http://203.0.113.32:8888/test.png?test=test&w=100&h=100
     * 
     * 如果在请求时不添加以上参数，新生成的地址是一样的，这样使用的都是缓存数据
     * 
     * 对请求的图片根据需求，调整大小；如果没指定宽度和高度直接请求原图
     * 
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private String getImageRequestUrl(String url, int maxWidth, int maxHeight) {
        String requestUrl = url;
        // The URL is changed only when both dimensions are non-zero; for example, 100x0 keeps the
        // original URL and requests the full-size image.
        if (maxWidth != 0 && maxHeight != 0) {
            StringBuilder urlBuilder = new StringBuilder(url);
            // url包含"?"符号
            if (url.contains("?")) {
                // url中"?"符号 不等于 url length -1
                if (url.lastIndexOf("?") != url.length() - 1) {
                    urlBuilder.append("&");
                }
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append("w=").append(maxWidth).append("&h=")
                    .append(maxHeight);
            requestUrl = urlBuilder.toString();
        }
        
        return requestUrl;
    }
    
    /**
     * 检查发起图片请求时的参数
     * 
     * @param url
     * @return
     */
    private boolean checkImageRequestParams(String url, int maxWidth, int maxHeight) {
        boolean paramsIsOk = true;
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "image url is null");
            paramsIsOk = false;
        }
        
        // Zero is allowed and means the original size. Each failed check is logged on its own
        // before false is returned.
        if (maxWidth < 0 || maxHeight < 0) {
            LogUtils.e(TAG, " image width < 0 or height < 0");
            paramsIsOk = false;
        }
        return paramsIsOk;
    }

	/**
	 * Returns null until initiate has run.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
    
}
