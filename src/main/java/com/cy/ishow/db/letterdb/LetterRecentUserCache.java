/*
 * Keeps the current user's conversation list in a map, rebuilt from the recentUser table whenever
 * getIntance sees a different uid. setUsersimpleinfomap updates a partner's entry and saves its
 * row. setHaveReadUdid zeroes a count and marks letters read. getMap and countUnreadLetterAndUser
 * read the map for display.
 */
package com.cy.ishow.db.letterdb;

import android.text.TextUtils;

import com.cy.ishow.item.UnreadUserLetterInfo;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recent conversations of the current user, keyed by the partner's uid: kept in memory and in the
 * recentUser table of that user's letter database. Like LetterDBHelper it follows the user: a
 * new user gets a new instance loaded from its table. Everything locks LetterDBHelper.class, the
 * lock of the letter tables.
 */
public class LetterRecentUserCache {
	private static LetterRecentUserCache mInstance;

	private final String mUid;
	private final ConcurrentHashMap<String, MessageCenter> mUsersimpleinfomap = new ConcurrentHashMap<String, MessageCenter>();
	/** The conversation on screen, whose letters do not count as unread; "0" for none. */
	private String mHaveReadUdid = "0";

	/**
	 * With no user the uid is "0"; when user "123" then logs in, the old instance is replaced by
	 * one loaded from the database open at that moment.
	 */
	public static LetterRecentUserCache getIntance() {
		synchronized (LetterDBHelper.class) {
			User user = UserObservable.getInstance().getData();
			String uid = user == null ? "0" : user.getUid();
			if (mInstance == null || !TextUtils.equals(mInstance.mUid, uid)) {
				mInstance = new LetterRecentUserCache(uid);
			}
			return mInstance;
		}
	}

	/**
	 * Runs under the lock taken in getIntance, so the load cannot interleave with a letter being
	 * saved.
	 */
	private LetterRecentUserCache(String uid) {
		mUid = uid;
		for (MessageCenter messageCenter : LetterRecentUserDao.selectAll()) {
			mUsersimpleinfomap.put(messageCenter.getUdid(), LetterDao.selectLastLetterByUid(messageCenter));
		}
	}

	/**
	 * Returns the live map, not a copy; changes made through it skip the database.
	 */
	public ConcurrentHashMap<String, MessageCenter> getUsersimpleinfomap() {
		return mUsersimpleinfomap;
	}

	/**
	 * The conversations, newest first.
	 */
	public Map<String, MessageCenter> getMap() {
		// Sorts a copy by createtime descending and keeps that order in a LinkedHashMap: times 5,
		// 9, 7 come out 9, 7, 5.
		List<MessageCenter> list = new ArrayList<MessageCenter>(mUsersimpleinfomap.values());
		Collections.sort(list, new Comparator<MessageCenter>() {
			@Override
			public int compare(MessageCenter lhs, MessageCenter rhs) {
				return Long.compare(rhs.getCreatetime(), lhs.getCreatetime());
			}
		});
		Map<String, MessageCenter> map = new LinkedHashMap<String, MessageCenter>();
		for (MessageCenter messageCenter : list) {
			map.put(messageCenter.getUdid(), messageCenter);
		}
		return map;
	}

	/**
	 * Puts a stored letter into its partner's conversation: last content and time, the partner's
	 * name, avatar and sex (the sender's for a received letter, the receiver's for a sent one),
	 * and one more unread letter for a received one unless that conversation is on screen.
	 */
	public void setUsersimpleinfomap(LetterItem item) {
		synchronized (LetterDBHelper.class) {
			String udid = item.getTargetUid();
			MessageCenter messageCenter = mUsersimpleinfomap.get(udid);
			if (messageCenter == null) {
				messageCenter = new MessageCenter();
				messageCenter.setUdid(udid);
				mUsersimpleinfomap.put(udid, messageCenter);
			}
			// targetUid is always the partner; if it equals the sender, the letter was received
			// and the sender's name and avatar describe the partner.
			boolean received = udid.equals(item.getFromUid());
			String nickname = received ? item.getFromNickname() : item.getToNickname();
			String avatar = received ? item.getFromAvatar() : item.getToAvater();
			// Empty names, empty avatars and a sex of 0 keep the stored value instead of blanking
			// it.
			if (!TextUtils.isEmpty(nickname)) {
				messageCenter.setNickname(nickname);
			}
			if (!TextUtils.isEmpty(avatar)) {
				messageCenter.setHeadpic(avatar);
			}
			if (item.getSex() != 0) {
				messageCenter.setSex(item.getSex());
			}
			messageCenter.setContent(item.getContent());
			messageCenter.setCreatetime(item.getCreatetime());
			// An unread letter in a conversation with 2 unread makes 3, unless that conversation
			// is the one on screen.
			if (item.getIsread() == LetterItem.NO && !udid.equals(mHaveReadUdid)) {
				messageCenter.setUnreadLetterCount(messageCenter.getUnreadLetterCount() + 1);
			}
			// The unread count is not part of the saved row; it is recounted from the letter table
			// on the next load.
			LetterRecentUserDao.save(messageCenter);
		}
	}

	/**
	 * Drops the conversation and its letters.
	 */
	public void remove(String udid) {
		synchronized (LetterDBHelper.class) {
			mUsersimpleinfomap.remove(udid);
			LetterDao.deleteUserMessage(udid);
		}
	}

	/**
	 * Marks the conversation on screen ("0" for none); its letters become read.
	 */
	public void setHaveReadUdid(String udid) {
		synchronized (LetterDBHelper.class) {
			mHaveReadUdid = udid;
			MessageCenter messageCenter = mUsersimpleinfomap.get(udid);
			// With no entry for udid, only the on-screen conversation changes and nothing is
			// marked read.
			if (messageCenter != null) {
				messageCenter.setUnreadLetterCount(0);
				LetterDao.markRead(udid);
			}
		}
	}

	public void clear() {
		mUsersimpleinfomap.clear();
	}

	/**
	 * Conversations with unread letters, and the unread letters of all of them.
	 */
	public UnreadUserLetterInfo countUnreadLetterAndUser() {
		// Unread counts of 0, 2 and 3 give 2 conversations and 5 letters.
		int users = 0;
		int letters = 0;
		for (MessageCenter messageCenter : mUsersimpleinfomap.values()) {
			if (messageCenter.getUnreadLetterCount() > 0) {
				users++;
				letters += messageCenter.getUnreadLetterCount();
			}
		}
		return new UnreadUserLetterInfo(users, letters);
	}
}
