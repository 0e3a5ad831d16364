/*
 * Maps a LetterItem onto a ContentValues row for the partner's letter table. Only the fields the
 * item actually holds are written, so the same method serves inserts and partial updates.
 */
package com.cy.ishow.db.letterdb;

import android.content.ContentValues;

import com.cy.ishow.db.letterdb.LetterDao.LETTER;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.LetterItem;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a letter into the columns of its row.
 */
public class MyMessageDataChanges {

	/**
	 * Fields the letter leaves unset (null, createtime -1, no image) are left out, so an update
	 * with a partial letter keeps what the row holds. Images are stored as their url; the local
	 * picture as {"url","width","height"}, the form LetterItem.setMyPictureJson reads.
	 */
	public static ContentValues cleanUpContentValues(LetterItem item) {
		ContentValues values = new ContentValues();
		putIfSet(values, LETTER.TARGET_UID, item.getTargetUid());
		putIfSet(values, LETTER.FROM_UID, item.getFromUid());
		putIfSet(values, LETTER.TO_UID, item.getToUid());
		putIfSet(values, LETTER.CONTENT, item.getContent());
		if (item.getCreatetime() != -1) {
			values.put(LETTER.CREATETIME, item.getCreatetime());
		}
		putIfSet(values, LETTER.FROM_NICKNAME, item.getFromNickname());
		putIfSet(values, LETTER.FROM_AVATAR, item.getFromAvatar());
		// These four are ints with no unset marker, so they are always written and do overwrite
		// the row on update.
		values.put(LETTER.ISREAD, item.getIsread());
		values.put(LETTER.TYPE, item.getType());
		values.put(LETTER.SEND_STATE, item.getSendState());
		values.put(LETTER.RANDOW_NUM, item.getRandowNum());
		// An image whose url is null is skipped the same way as a missing image.
		if (item.getImgpImage() != null) {
			putIfSet(values, LETTER.IMGP, item.getImgpImage().getUrl());
		}
		if (item.getBimgpImage() != null) {
			putIfSet(values, LETTER.BIMGP, item.getBimgpImage().getUrl());
		}
		Image localImage = item.getLocalImage();
		if (localImage != null) {
			try {
				values.put(LETTER.MYPICTURE, new JSONObject().put("url", localImage.getUrl())
						.put("width", localImage.getWidth()).put("height", localImage.getHeight()).toString());
			} catch (JSONException e) {
				LogUtils.printStackTrace(e);
			}
		}
		return values;
	}

	/**
	 * Only null is skipped: an empty string is written and clears the column.
	 */
	private static void putIfSet(ContentValues values, String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}
}
