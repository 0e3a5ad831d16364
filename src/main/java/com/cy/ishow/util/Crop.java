/*
 * Wraps an implicit crop Intent in a chainable builder. The constructor fills in defaults: a 1:1
 * aspect, JPEG written to the cropped-image provider URI, no bitmap in the result, scaling on and
 * a 150dp output size. Each setter overwrites the matching extras, and start launches the intent
 * with REQUEST_CROP so the caller's onActivityResult can match the reply and read getOutput or
 * getError from it. handleCrop then loads and rotates the cropped file from the fixed upload path.
 */
package com.cy.ishow.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.config.Contants;
import com.cy.ishow.provider.CropedImageFileProvider;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.File;
import java.io.IOException;

public class Crop {
    private static final String TAG = Crop.class.getSimpleName();
	/**
	 * A single intent that every builder call changes; when the same extra is set twice, the later
	 * call wins.
	 */
	private Intent cropIntent;
	interface Extra {
		String ASPECT_X = "aspectX";
		String ASPECT_Y = "aspectY";
		String OUTPUT_FORMAT = "outputFormat";
		String NO_FACE_DETECTION = "noFaceDetection";
		String OUTPUT_X = "outputX";
		String OUTPUT_Y = "outputY";
		String ERROR = "error";
		String SCALE = "scale";
		String RETURN_DATA = "return-data";
		String CROP = "crop";
	}
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;
	private Uri source;
	public Crop(Uri source) {
		this.cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(source, "image/*");
		asSquare();
		output(CropedImageFileProvider.CONTENT_URI);
		cropIntent.putExtra(Extra.OUTPUT_FORMAT, Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra(Extra.NO_FACE_DETECTION, true); // no face
		// With return-data false the cropper is asked to write to the EXTRA_OUTPUT URI rather than
		// put a bitmap in the result intent.
		cropIntent.putExtra(Extra.RETURN_DATA, false);
		cropIntent.putExtra(Extra.SCALE, true);
		// Converted to pixels through the application context; for example, 150dp at density 2.0
		// gives 300px for both sides.
		int width = DisplayUtils.dipToPx(IShowApplication.getInstance(), 150);
		withOutSize(width, width);
		this.source = source;
	}
	public Crop output(Uri to) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, to);
		return this;
	}

	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(Extra.ASPECT_X, x);
		cropIntent.putExtra(Extra.ASPECT_Y, y);
		return this;
	}

	public Crop withOutSize(int width, int height) {
		cropIntent.putExtra(Extra.OUTPUT_X, width);
		cropIntent.putExtra(Extra.OUTPUT_Y, height);
		return this;
	}
	public Crop asSquare() {
		cropIntent.putExtra(Extra.ASPECT_X, 1);
		cropIntent.putExtra(Extra.ASPECT_Y, 1);
		cropIntent.putExtra(Extra.CROP, true);
		return this;
	}
	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void start(Context context, Fragment fragment) {
		fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
	}
	/**
	 * Returns the shared intent as built; the context is not used.
	 */
	Intent getIntent(Context context) {
		return cropIntent;
	}
	/**
	 * {@code null} if no output specified.
	 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/**
	 * Only present when #RESULT_ERROR is returned.
	 */
	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(Extra.ERROR);
	}

	/**
	 * Reads the bitmap, rotates it through CompressImageUtils and shows it when a view is given.
	 * OutOfMemoryError and IOException are only logged, and the file is returned in every case, so
	 * a returned file does not mean the image was shown.
	 */
	public static File handleCrop(ImageView imageView) {
		File file = new File(Contants.PACH.CAMERA_AVATAR_FILE_UPLOAD_PATH);
		Bitmap bm = BitmapUtil.getBitmapFromFile(file.getAbsolutePath());
		try {
			bm = CompressImageUtils.rotateBitMap(file.getAbsolutePath(), bm);
			if (imageView != null) {
				imageView.setImageBitmap(bm);
			}
		} catch (OutOfMemoryError error) {
			LogUtils.e(TAG,error.toString());
		} catch (IOException error) {
			LogUtils.e(TAG,error.toString());
		}
		return file;
	}
}
