/*
 * Receives the bitmap from ImageTask.startImageRequest, or a failure signal without detail.
 */
package com.cy.ishow.http;

import android.graphics.Bitmap;

public interface ImageResponseListener {
	
	/**
	 * 请求成功调用
	 * @param bitmap
	 */
	void onSuccess(Bitmap bitmap);
	
	/**
	 * 请求失败时调用
	 */
	void onFailure();

}
