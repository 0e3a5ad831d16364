/*
 * Blurs a bitmap cheaply. apply centre-crops and shrinks the source into a small ARGB copy, runs
 * blurRows twice per axis on its pixel array, and scales the result up to the size asked for.
 * blurRows writes its output transposed, so each call blurs the other axis, and every pair of
 * calls restores the original orientation.
 */
package com.cy.ishow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片高斯模糊（个人主页头部背景）
 * <p>
 * A software box blur, run twice each way, on a copy scaled down by SCALE; the result is scaled
 * back up, which smooths it further.
 */
public class Blur {

	/**
	 * Shrink factor: a larger value is faster and blurrier.
	 */
	private static final int SCALE = 8;
	private static final int RADIUS = 3;
	private static final int PASSES = 2;

	/**
	 * Returns a new width x height bitmap holding the middle of bitmap, cropped to that aspect and
	 * blurred. The source bitmap is left unchanged.
	 */
	public static Bitmap apply(Context context, Bitmap bitmap, int width, int height) {
		// At least 1 px, so even tiny targets get a valid bitmap. Example: 720x300 gives 90x37.
		int w = Math.max(1, width / SCALE);
		int h = Math.max(1, height / SCALE);
		// Cover scale for the small size. Example: a 1000x1000 source to 90x37 gives max(0.09,
		// 0.037) = 0.09.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// Source rectangle with the target's aspect. In the example it is 90 / 0.09 = 1000 by
		// round(37 / 0.09) = 411, and its top is (1000 - 411) / 2 = 294.
		int srcW = Math.round(w / scale);
		int srcH = Math.round(h / scale);
		int left = (bitmap.getWidth() - srcW) / 2;
		int top = (bitmap.getHeight() - srcH) / 2;

		// ARGB_8888, so getPixels and setPixels carry all four channels at 8 bits each.
		Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(small).drawBitmap(bitmap, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, w, h),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		int[] pixels = new int[w * h];
		// A second buffer of the same size, because blurRows cannot work in place.
		int[] transposed = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			blurRows(pixels, transposed, w, h);
			// The dimensions are swapped because the first call wrote columns; after this call the
			// array is back in w x h order.
			blurRows(transposed, pixels, h, w);
		}
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		// Filtering while scaling up smooths the blocky small image.
		return Bitmap.createScaledBitmap(small, width, height, true);
	}

	/**
	 * Averages each pixel of every row of in (w x h) with RADIUS neighbours on each side, edges
	 * repeated, and writes the rows as columns of out (h x w). Two calls blur both ways.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h) {
		// Window size, which is 7 with a RADIUS of 3.
		int div = 2 * RADIUS + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			// Fills the window for x = 0. The left neighbours clamp to the first pixel, so that
			// pixel counts 4 times.
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = in[row + clamp(i, w)];
				// Unsigned shift for alpha, because its top bit is the int's sign bit.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Integer division truncates. Each channel stays within 0..255 because it is an
				// average of 7 such values.
				out[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				// Slides the window right by adding the pixel that enters at x + RADIUS + 1 and
				// dropping the one that leaves at x - RADIUS, both clamped to the row.
				int add = in[row + clamp(x + RADIUS + 1, w)];
				int drop = in[row + clamp(x - RADIUS, w)];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		// Indices outside 0..size-1 map to the nearest edge pixel.
		return Math.min(Math.max(i, 0), size - 1);
	}
}
