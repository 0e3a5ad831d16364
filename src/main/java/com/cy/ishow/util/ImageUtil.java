/*
 * Builds storage paths for downloaded and cropped images, asks the media scanner to index files,
 * and works out timeline and details image sizes from the screen size. The size getters cache
 * their results in static fields, where 0 means "not yet computed", so each is worked out once per
 * process from the application instance's screen metrics.
 */
package com.cy.ishow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.StorageUtils;

import java.io.File;

public class ImageUtil {

	private static final String DOWNLOAD_IMAGE_EXTENSION = ".jpg";
	private static final String UPDATE_USERICON_EXTENSION = ".tmp";

	public static final String getDownLoadImageName(String url) {
		String filePath = StorageUtils.getSdCardPath() + "/iShow/Download"
				+ File.separator;
		// The same URL always maps to the same file name; hashCode can be negative, which gives a
		// name such as "-12345.jpg".
		return filePath + url.hashCode() + DOWNLOAD_IMAGE_EXTENSION;
	}

	public static final String getUploadCropImageName() {
		String filePath = StorageUtils.getSdCardPath() + "/iShow/Usericon"
				+ File.separator;
		// The name is a millisecond timestamp, so two calls in the same millisecond produce the
		// same path.
		return filePath + System.currentTimeMillis() + UPDATE_USERICON_EXTENSION;
	}

	/**
	 * 全盘扫描多媒体文件
	 * 
	 * @param context
	 */
	public static final void allScanMedia(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	/**
	 * 扫描当个文件
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void fileScanMedia(Context context, String filePath) {
		Uri data = Uri.fromFile(new File(filePath));
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				data));
	}

	private static final int TIMELINE_IMAGE_MARGIN_SPACE = 22;
	private static int TIMELINE_LARGE_IMAGE_CONTAINER_WIDTH = 0;
	private static int TIMELINE_MAX_IMAGE_CONTAINER_HEIGHT = 0;
	private static float MAX_IMAGE_HEIGHT_RATE = (float) 2 / 3;

	public static int getTimeLineWidth() {
		if (TIMELINE_LARGE_IMAGE_CONTAINER_WIDTH == 0) {
			// Example: on a 1080px screen, 22dp at density 3 is 66px, which leaves a width of
			// 1014.
			TIMELINE_LARGE_IMAGE_CONTAINER_WIDTH = DisplayUtils
					.getScreenWidth(IShowApplication.getInstance())
					- DisplayUtils.dipToPx(IShowApplication.getInstance(),
							TIMELINE_IMAGE_MARGIN_SPACE);
		}
		return TIMELINE_LARGE_IMAGE_CONTAINER_WIDTH;
	}

	private static int DETAILS_IMAGE_CONTAINER_WIDTH = 0;
	private static int TIMELINE_IMAGE_DETAILS_MARGIN_SPACE = 0;
	
	public static int getDatailsImageWidth() {
		if (DETAILS_IMAGE_CONTAINER_WIDTH == 0) {
			if(TIMELINE_IMAGE_DETAILS_MARGIN_SPACE == 0){
				// The padding dimension is doubled to cover both sides; 16px becomes 32, which
				// leaves 1048 on a 1080px screen.
				TIMELINE_IMAGE_DETAILS_MARGIN_SPACE = IShowApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.details_image_padding) * 2;
			}
			DETAILS_IMAGE_CONTAINER_WIDTH = DisplayUtils
					.getScreenWidth(IShowApplication.getInstance()) - TIMELINE_IMAGE_DETAILS_MARGIN_SPACE;
		}
		return DETAILS_IMAGE_CONTAINER_WIDTH;
	}

	public static int getTimeLineMaxHeight() {
		if (TIMELINE_MAX_IMAGE_CONTAINER_HEIGHT == 0) {
			// Two thirds of the screen height, truncated to int: 1920 gives 1280.
			TIMELINE_MAX_IMAGE_CONTAINER_HEIGHT = (int) (DisplayUtils
					.getScreenHeight(IShowApplication.getInstance()) * MAX_IMAGE_HEIGHT_RATE);
		}
		return TIMELINE_MAX_IMAGE_CONTAINER_HEIGHT;
	}

}
