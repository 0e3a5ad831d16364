/*
 * Parses strings into long, int, float or double, returning 0 instead of throwing when the text is
 * null, empty or not a valid number.
 */
package com.zenlanor.sdk.toolbox.tools;

import android.text.TextUtils;

/**
 * 对象转换，防空指针
 */
public class ClassCastUtils {
	
	public static long stringToLong(String str) {
		long value = 0;
		try {
			// Checking emptiness first keeps null away from the parser, so "" and null both give
			// 0.
			if (!TextUtils.isEmpty(str)) {
				value = Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			value = 0;
		}
		return value;
	}
	
	public static int stringToInt(String str) {
		int value = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				// Out-of-range text such as "2147483648" throws NumberFormatException here and
				// becomes 0.
				value = Integer.parseInt(str);
			}
		} catch (NumberFormatException e) {
			value = 0;
		}
		return value;
	}
	
	public static float stringToFloat(String str) {
		float value = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				value = Float.parseFloat(str);
			}
		} catch (NumberFormatException e) {
			value = 0;
		}
		return value;
	}
	
	public static double stringToDouble(String str) {
		double value = 0;
		try {
			if (!TextUtils.isEmpty(str)) {
				value = Double.parseDouble(str);
			}
		} catch (NumberFormatException e) {
			value = 0;
		}
		return value;
	}
}
