/*
 * Static helpers for screen size, network availability, relative time and date strings,
 * large-number formatting, the channel id read from assets, soft keyboard control and
 * drawable-to-bitmap conversion. displaySize is filled once when the class loads, using the
 * application context. CHANNEL_ID and SCREEN_SIZE keep their first computed value for the life of
 * the process.
 */
package com.cy.ishow.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Util {
	/**
	 * Caches: once set, getChannelId and getScreenSize return them without reading again.
	 */
	private static String CHANNEL_ID;
	private static String SCREEN_SIZE;
	/**
	 * Public and mutable. It stays 0x0 if the display lookup fails.
	 */
	public static Point displaySize = new Point();

	static {
		checkDisplaySize(IShowApplication.getInstance());
	}

	@SuppressLint("NewApi")
	public static void checkDisplaySize(Context ctx) {
		try {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				if (display != null) {
				        // getSize only exists from API 13, so older devices use the deprecated
				        // getWidth and getHeight.
				        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { // API 13
					                                          // 以前没有getSize()获取屏幕分辨率
					        displaySize.set(display.getWidth(), display.getHeight());
					} else {
						display.getSize(displaySize);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
	}

	/**
	 * 检查网络链接是否可用
	 */
	public static boolean isNetWorkAvailable() {
		boolean result = false;
	        ConnectivityManager connectivityManager = (ConnectivityManager) IShowApplication.getInstance()
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获得当前格式的时间
	 * 
	 * @param time
	 *                要转换的时间
	 */
	public static String getDate(long time) {
	        // time is in seconds, so multiplying by 1000 gives milliseconds. A time on the same
	        // calendar day as now (default time zone) prints as HH:mm, such as "09:05"; any other
	        // day prints as MM-dd.
	        Date date = new Date(1000 * (time));
		Date currentDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat simpleDateFormat = null;
	        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (currentDateFormat.format(date).equals(currentDateFormat.format(currentDate))) {
			simpleDateFormat = new SimpleDateFormat("HH:mm");
		} else {
		        simpleDateFormat = new SimpleDateFormat("MM-dd");
		}
		return simpleDateFormat.format(date);
	}

	/**
	 * 获取距今的发布时间描述
	 * 
	 * @param timeMillis
	 */
	public static String getPublishedTime(Context context, long timeMillis) {
		long currentTime = System.currentTimeMillis();
	        long gap = currentTime - timeMillis;
		String returnValue = "";
		long dayMillis = 24 * 60 * 60 * 1000;
	        long hourMillis = 60 * 60 * 1000;
	        long minuteMillis = 60 * 1000;
		// A gap of 24 hours or more counts whole days, over one hour counts whole hours, and
		// anything else counts minutes. For example 90,000,000 ms is 1.04 days, which gives 1 and
		// the singular string. Exactly 3,600,000 ms falls through to the minutes branch as 60
		// minutes.
		if (gap >= dayMillis) {
	                int day = (int) Math.floor((double) gap / dayMillis);
			if (day == 1) {
			        returnValue = String.format(context.getString(R.string.x_day_ago), day);
			} else {
			        returnValue = String.format(context.getString(R.string.x_days_ago), day);
			}
		} else if (gap > hourMillis) {
	                int hour = (int) Math.floor((double) gap / hourMillis);
			if (hour == 1) {
			        returnValue = String.format(context.getString(R.string.x_hour_ago), hour);
			} else {
			        returnValue = String.format(context.getString(R.string.x_hours_ago), hour);
			}
		} else {
	                int minute = (int) Math.floor((double) gap / minuteMillis);
			// A gap under a minute, or a negative one for a future time, is shown as 1 minute.
			minute = (minute > 0) ? minute : 1;
			if (minute == 1) {
			        returnValue = String.format(context.getString(R.string.x_min_ago), minute);
			} else {
			        returnValue = String.format(context.getString(R.string.x_mins_ago), minute);
			}
		}
		return returnValue;
	}

	/**
	 * 
	 * @param num
	 *                观看人数
	 * @return 超过1000000显示多少m
	 */
	public static String getNumFormat(long num) {
		// Below one million the number prints as is. Otherwise it is divided by a million with one
		// decimal, so 1,234,567 becomes "1.2", which is passed to format_num_m_count.
		return num < 1000000 ? String.valueOf(num) : IShowApplication.getInstance().getString(R.string.format_num_m_count,
		    new DecimalFormat("#.0").format((float) num / 1000000));
	}

	/** 获得渠道号 */
	public static String getChannelId(Context context) {
		// Returns empty only for a null context. Otherwise it returns the cached id, the first
		// entry of channel_ids in assets/channel.properties, or "10004".
		String channelId = "";
		// Get the channel_id value from the property.
		if (context == null)
			return channelId;
		if (!TextUtils.isEmpty(CHANNEL_ID))
			return CHANNEL_ID;
		else
		        channelId = "10004";
		try {
			Properties properties = new Properties();
			try {
				// If the file can't be read, the properties stay empty and value is null, so
				// contains throws. The outer catch then leaves "10004` as the result without
				// caching it, and the next call reads again.
				InputStream in = context.getAssets().open("channel.properties");
			        properties.load(in);
				in.close();
			} catch (IOException e) {
				LogUtils.e(e.toString());
			}
			String value = properties.getProperty("channel_ids");
		        // Only the first comma-separated id is kept, so "123,456" becomes "123".
		        if (value.contains(",")) {
				value = value.substring(0, value.indexOf(","));
			}

			if (TextUtils.isEmpty(value)) {
			        value = "10004";
			}
		        CHANNEL_ID = value;
			channelId = CHANNEL_ID;
		} catch (Exception e) {
		}

		return channelId;
	}

	public static String getScreenSize(Context context) {
		// The first call builds "width_height", for example "1080_1920", and caches it; later
		// calls ignore the context.
		if (!TextUtils.isEmpty(SCREEN_SIZE))
			return SCREEN_SIZE;
		else {
		        SCREEN_SIZE = new StringBuilder(String.valueOf(DisplayUtils.getScreenWidth(context))).append("_")
			    .append(DisplayUtils.getScreenHeight(context)).toString();
			return SCREEN_SIZE;
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyBoard(Activity context) {
		// Any failure, such as no focused view, is logged at info level and otherwise ignored.
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
			    InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		        LogUtils.i(e.getLocalizedMessage());
		}
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyBoard(Activity context, EditText et) {
		// Unlike hideKeyBoard, errors here reach the caller.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(et, 0);
	}

	/**
	 * 切换键盘
	 */
	public static void toggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Shows the keyboard if it is hidden and hides it if it is shown.
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size. It uses ARGB_8888 unless the drawable is
		// opaque, in which case RGB_565 uses half the bytes per pixel. A drawable with no
		// intrinsic size (-1) makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),

		drawable.getIntrinsicHeight(),

		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

		: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		// setBounds changes the drawable's own bounds, and they stay changed after this call
		// returns.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

		drawable.getIntrinsicHeight());

		drawable.draw(canvas);

		return bitmap;

	}

}
