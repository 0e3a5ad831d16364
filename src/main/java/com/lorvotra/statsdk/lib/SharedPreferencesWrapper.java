/*
 * Stores a list of strings as one preference value joined with "&", and reads it back by splitting
 * and dropping empty pieces.
 */
package com.lorvotra.statsdk.lib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesWrapper {

	final static String regularEx = "&";
	
	public static List<String> getStringSet(SharedPreferences sp, String key) {
		List<String> resultLists = new ArrayList<String>();
		// A missing key gives an empty list. "a&b&" gives [a, b]. An item that itself contains "&"
		// comes back as two items.
		String set = sp.getString(key, "");
		if (!TextUtils.isEmpty(set)) {
			String[] tempList = set.split(regularEx);
			for (String temp : tempList) {
				if (!TextUtils.isEmpty(temp))
					resultLists.add(temp);
			}
			return resultLists;
		}
		return resultLists;
	}

	public static SharedPreferences.Editor putStringSet(
			SharedPreferences.Editor ed, String key, List<String> lists) {
		// Each item is followed by "&", so [a, b] becomes "a&b&". A null list leaves the key
		// untouched, and an empty list stores "". The caller must still commit or apply the
		// returned editor.
		String set = "";
		if (lists != null) {
			for (Object str : lists.toArray()) {
				set += str.toString();
				set += regularEx;
			}
			ed.putString(key, set);
		}
		return ed;
	}

}
