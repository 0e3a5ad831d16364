/*
 * Points the inherited FileContentProvider at one fixed JPEG in the app's private files directory,
 * published under a single constant content URI.
 */
package com.cy.ishow.provider;

import android.net.Uri;

/**
 * 系统相机上传图片
 */
public class CropedImageFileProvider extends FileContentProvider {

	public final static Uri CONTENT_URI = Uri.parse("content://com.cy.ishow.camera_upload");

	@Override
	protected String getPath() {
		return getContext().getFilesDir()+ "/iShow/Usericon/syscamera_upload.jpg";
	}

	@Override
	protected Uri getUri() {
		return CONTENT_URI;
	}

}
