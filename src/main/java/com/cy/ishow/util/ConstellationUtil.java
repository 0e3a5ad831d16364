/*
 * Maps a birth date to one of twelve zodiac-sign string resources or background drawables, using
 * the usual Western date boundaries. Both long-based entry points format the epoch milliseconds as
 * "yyyy/MM/dd" and take the month and day from that text, so the result follows the device's
 * default time zone. The int overload and the image method then run the same chain of month/day
 * range tests, where the first match wins.
 */
package com.cy.ishow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.cy.ishow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConstellationUtil {
	@SuppressLint("SimpleDateFormat")
	public static String getConstellation(Context mContext, long birthdy) {
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date mDate = new Date(birthdy);
		// Splitting "1990/02/19" on "/" gives ["1990","02","19"]; indexes 1 and 2 parse to month 2
		// and day 19, and Integer.valueOf drops the leading zeros.
		String[] sDateTimes = mFormat.format(mDate).split("/");
		return getConstellation(mContext,Integer.valueOf(sDateTimes[1]),Integer.valueOf(sDateTimes[2]));
	}

	/**
	 * month is 1-based, so 1 is the first month. Each branch covers the tail of one month and the
	 * head of the next. For 2/19 the first test fails because day <= 18 does not hold, and the
	 * second test passes. A month outside 1 to 12, or a day that falls in no range, returns the
	 * empty string.
	 */
	public static String getConstellation(Context mContext, int month, int day) {
		String star = "";
		if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
			star = mContext.getResources().getString(R.string.shui_ping);
		} else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
			star = mContext.getResources().getString(R.string.shuang_yu);
		} else if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			star = mContext.getResources().getString(R.string.bai_yang);
		} else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
			star = mContext.getResources().getString(R.string.jin_niu);
		} else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
			star = mContext.getResources().getString(R.string.shuang_zi);
		} else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
			star = mContext.getResources().getString(R.string.ju_xie);
		} else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
			star = mContext.getResources().getString(R.string.shi_zi);
		} else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
			star = mContext.getResources().getString(R.string.chu_nv);
		} else if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
			star = mContext.getResources().getString(R.string.tian_ping);
		} else if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
			star = mContext.getResources().getString(R.string.tian_xie);
		} else if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
			star = mContext.getResources().getString(R.string.she_shou);
		} else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
			star = mContext.getResources().getString(R.string.mo_xie);
		}
		return star;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String constellationImageView(Context mContext, ImageView constellationImg,long birthdy) {
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date mDate = new Date(birthdy);
		String[] sDateTimes = mFormat.format(mDate).split("/");
		String star = "";
		int month = Integer.valueOf(sDateTimes[1]);
		int day = Integer.valueOf(sDateTimes[2]);
		if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_shui_ping);
		} else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_shuang_yu);
		} else if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_bai_yang);
		} else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_jin_niu);
		} else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_shuang_zi);
		} else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_ju_xie);
		} else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_shi_zi);
		} else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_chu_nv);
		} else if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_tian_ping);
		} else if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_tian_xie);
		} else if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_she_shou);
		} else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
			constellationImg.setBackgroundResource(R.drawable.constellation_mo_xie);
		}
		return star;
	}
}
