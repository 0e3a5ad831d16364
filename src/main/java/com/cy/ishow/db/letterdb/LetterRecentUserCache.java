package com.cy.ishow.db.letterdb;

import com.cy.ishow.item.UnreadUserLetterInfo;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// SKELETON: filled in by a later change
public class LetterRecentUserCache {

	public static LetterRecentUserCache getIntance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public ConcurrentHashMap<String, MessageCenter> getUsersimpleinfomap() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Map<String, MessageCenter> getMap() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setUsersimpleinfomap(LetterItem item) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void remove(String udid) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setHaveReadUdid(String udid) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void clear() {
		throw new UnsupportedOperationException("skeleton");
	}

	public UnreadUserLetterInfo countUnreadLetterAndUser() {
		throw new UnsupportedOperationException("skeleton");
	}
}
