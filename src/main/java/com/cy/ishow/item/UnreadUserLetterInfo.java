/*
 * Immutable pair of counts set once in the constructor; two conversations with 3 and 4 unread
 * letters give (2, 7).
 */
package com.cy.ishow.item;

/**
 * 未读私信统计：有未读私信的会话数和未读私信总数
 */
public class UnreadUserLetterInfo {

	private int mTotalUnreadUser;

	private int mTotalUnreadLetter;

	public UnreadUserLetterInfo(int totalUnreadUser, int totalUnreadLetter) {
		this.mTotalUnreadUser = totalUnreadUser;
		this.mTotalUnreadLetter = totalUnreadLetter;
	}

	public int getmTotalUnreadUser() {
		return mTotalUnreadUser;
	}

	public int getmTotalUnreadLetter() {
		return mTotalUnreadLetter;
	}
}
