/*
 * Shrinks an image file. compressImageTo700KB reads the bounds, picks an integer sample size
 * toward 720x1280, decodes, rotates by the EXIF orientation and writes the result. When writing
 * fails, it falls back to a plain byte copy. JPEG input is re-encoded as JPEG at the quality
 * getImageOptions finds to fit 700 KB; every other input is saved as PNG. The remaining methods
 * are the helpers it calls in that order, and they can also be used on their own.
 */
package com.cy.ishow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zenlanor.sdk.toolbox.tools.FileUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtils {
	
	/**
	 * 700 × 1024 = 716,800 bytes, compared against the encoded JPEG byte count.
	 */
	private static final long SIZE_700K = 700 * 1024;
	private static final int DEFAULT_BUFFER_SIZE = 8192;

	/**
	 * Judged only by the file extension, case-insensitively; a null or empty path gives false.
	 */
	public static boolean isJPG(String path) {
		if (!TextUtils.isEmpty(path)) {
			String extension = FileUtils.getFileExtension(path);
			return "jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)
					|| "jpe".equalsIgnoreCase(extension);
		}
		return false;
	}
	
	public static boolean isPNG(String path) {
		if (!TextUtils.isEmpty(path)) {
			String extension = FileUtils.getFileExtension(path);
			return "png".equalsIgnoreCase(extension);
		}
		return false;
	}
	
	public static boolean compressImageTo700KB(File oldFile, File newFile) {
		boolean result = false;
		// A missing input or a null output returns false without touching either file.
		if (null == oldFile || !oldFile.exists() || null == newFile) {
			return result;
		}
		// PNG is the default for any input not named as JPEG. PNG is lossless, so the quality of 0
		// is ignored.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 0;
		FileDescriptor fileDescriptor = null;
		FileInputStream fileInputStream = null;
		try {
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// 设置inJustDecodeBounds属性值为true，只会解析图片的对应的宽、高，不解析图片内容
			bitmapFactoryOptions.inJustDecodeBounds = true;
			fileInputStream = new FileInputStream(oldFile.getAbsolutePath());
			fileDescriptor = fileInputStream.getFD();
			// This first pass only fills outWidth and outHeight; with inJustDecodeBounds set, it
			// returns no bitmap.
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapFactoryOptions);
			// 开始解析图片内容
			bitmapFactoryOptions.inJustDecodeBounds = false;
			int width = 720;
			int height = 1280;
			// 根据自己想要的尺寸，进行计算得出inSampleSize的值
			bitmapFactoryOptions.inSampleSize = calculateInSampleSize(bitmapFactoryOptions, width, height);
			if (isJPG(oldFile.getAbsolutePath())) {
				format = Bitmap.CompressFormat.JPEG;
				// For JPEG the file is decoded once here to measure encoded sizes and again below
				// for saving.
				quality = getImageOptions(BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapFactoryOptions));
			}
			result = saveBitmapToFile(
					rotateBitMap(
							oldFile.getAbsolutePath(),
							BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapFactoryOptions)),
					format, quality, newFile);
			if (!result) {// 未压缩成功
				// The copy keeps the original bytes unchanged, so this output is not reduced to
				// 700 KB.
				result = copyFile(oldFile, newFile);
			}
		} catch (IOException e) {
			// An IOException, such as one from reading EXIF, returns false without trying the copy
			// fallback.
			LogUtils.e(e.toString());
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding or rotating also returns false; gc only
			// requests a collection.
			System.gc();
			LogUtils.e(e.toString());
		} finally {
			try {
				if (null != fileInputStream) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				LogUtils.e(e.toString());
			}
		}
		return result;
	}

	private static int calculateInSampleSize(BitmapFactory.Options bitmapFactoryOptions, int width, int height) {
		// Raw height and width of image
		int outHeight = bitmapFactoryOptions.outHeight;
		int outWidth = bitmapFactoryOptions.outWidth;
		int inSampleSize = 1;
		// Integer division from the raw size: 4000x3000 gives 4000 / 720 = 5, and 3000x4000 gives
		// 4000 / 1280 = 3. A square image matches neither branch and keeps 1.
		if (outWidth > outHeight && outWidth > width) {
			inSampleSize = outWidth / width;
		} else if (outWidth < outHeight && outHeight > height) {
			inSampleSize = outHeight / height;
		}
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	/**
	 * Encodes at 100 first. While the result is over 700 KB it re-encodes at 80, 75, 70 and so on.
	 * The buffer is reset each pass, so only the latest encoding is measured. Returns the quality
	 * that fit; a bitmap that could not be decoded (null) gets 100, and saveBitmapToFile then
	 * fails for it.
	 */
	private static int getImageOptions(Bitmap src) {
		int options = 80;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (src == null) {
			return 100;
		}
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length > SIZE_700K) {
			baos.reset();
			src.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 5;
		}
		// options is 5 below the last quality encoded; still 80 when 100 fit.
		return options == 80 ? 100 : options + 5;
	}
	
	/**
	 * Only EXIF orientations 90, 180 and 270 rotate. Undefined, normal and flipped values keep 0
	 * degrees. When a new bitmap is created, the input is recycled, so use only the returned
	 * bitmap. A null bitmap (one that could not be decoded) comes back null.
	 */
	public static Bitmap rotateBitMap(String filePath, Bitmap bitmap) throws IOException,
			OutOfMemoryError {
		if (bitmap == null) {
			return null;
		}
		ExifInterface exif;
		float degree = 0;
		// Tags are read from the file path, so the orientation comes from the original file, not
		// from the decoded bitmap.
		exif = new ExifInterface(filePath);
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
		// createBitmap can return the same object when nothing changes, which is why the recycling
		// below depends on identity.
		Bitmap dstBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (bitmap != dstBmp) {
			bitmap.recycle();
			bitmap = dstBmp;
		}
		return bitmap;
	}
	
	public static boolean copyFile(File sFile, File tFile) {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		// If the canonical path fails, path stays empty, lastIndexOf gives -1 and no parent
		// directory is made.
		String path = "";
		try {
			path = tFile.getCanonicalPath();
		} catch (IOException e) {
			LogUtils.e(e.toString());
		}
		// Creates the target's parent directories when the target does not yet exist;
		// FileOutputStream then creates the file itself.
		if (!tFile.exists()) {
			if (path.lastIndexOf(File.separator) >= 0) {
				path = path.substring(0, path.lastIndexOf(File.separator));
				File pFile = new File(path);
				if (!pFile.exists()) {
					pFile.mkdirs();
				}
			}
		}
		try {
			// 输入流
			is = new BufferedInputStream(new FileInputStream(sFile), DEFAULT_BUFFER_SIZE);
			// 输出流
			os = new BufferedOutputStream(new FileOutputStream(tFile), DEFAULT_BUFFER_SIZE);
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			int len = 0;
			// Copies in 8192-byte chunks; read returns -1 at the end of input.
			while ((len = is.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
			// Success is judged by equal byte lengths after the flush; any other outcome returns
			// false.
			if (sFile != null && sFile.length() == tFile.length()) {
				return true;
			}
		} catch (IOException e) {
			LogUtils.e(e.toString());
		} finally {
			// 关闭流
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				LogUtils.e(e.toString());
			}
		}
		return false;
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			// A recycled bitmap cannot be compressed, so it is rejected along with null inputs.
			if (file == null || bitmap == null || bitmap.isRecycled()) {
				return result;
			}
			// Makes the parent directories and an empty file first when the target is missing.
			if (!file.exists()) {
				String path = file.getCanonicalPath();
				if (path.lastIndexOf(File.separator) >= 0) {
					path = path.substring(0, path.lastIndexOf(File.separator));
					File pFile = new File(path);
					if (!pFile.exists()) {
						pFile.mkdirs();
					}
				}
				file.createNewFile();
			}
			if (file.exists()) {
				fos = new FileOutputStream(file);
				// The result is whatever compress reports; the bitmap is not recycled here, so the
				// caller still owns it.
				result = bitmap.compress(format, quality, fos);
				fos.flush();
			}
		} catch (IOException e) {
			LogUtils.e(e.toString());
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				LogUtils.e(e.toString());
			}
		}
		return result;
	}
}
