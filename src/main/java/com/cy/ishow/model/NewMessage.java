/*
 * Serializable holder of new-message counters for topics, friends, chat and friend details,
 * together with a udid, a type code, and the gender and icon of the last message's sender. Every
 * counter starts at 0, and each setter stores its value unchanged except the icon setter.
 */
package com.cy.ishow.model;

import android.text.TextUtils;

import java.io.Serializable;

public class NewMessage implements Serializable{

    private static final long serialVersionUID = 179563616161L;

    private int newTopicMsgCount;
	
	private int newFriendsMsgCount;
	
	private int newChatMsgCount;
	
	private int newFriendsDetailCount;

	private String udid;

	private int type;

	/**
	 * A plain int that starts at 0; this class gives no meaning to particular values.
	 */
	private int lastMsgUserGender;

	private String lastMsgUserIcon;
	
	public int getNewTopicMsgCount() {
		return newTopicMsgCount;
	}

	public void setNewTopicMsgCount(int newTopicMsgCount) {
		this.newTopicMsgCount = newTopicMsgCount;
	}
	
	public String getLastMsgUserIcon() {
		return lastMsgUserIcon;
	}

	public void setLastMsgUserIcon(String lastMsgUserIcon) {
		// An empty icon string is stored as null, the same rule LetterItem.setFromAvatar uses, so
		// readers need only a null check.
		this.lastMsgUserIcon = TextUtils.isEmpty(lastMsgUserIcon)?null:lastMsgUserIcon;
	}

	public int getNewChatMsgCount() {
		return newChatMsgCount;
	}

	public void setNewChatMsgCount(int newChatMsgCount) {
		this.newChatMsgCount = newChatMsgCount;
	}

	public int getNewFriendsMsgCount() {
		return newFriendsMsgCount;
	}

	public void setNewFriendsMsgCount(int newFriendsMsgCount) {
		this.newFriendsMsgCount = newFriendsMsgCount;
	}

	public int getNewFriendsDetailCount() {
		return newFriendsDetailCount;
	}

	public void setNewFriendsDetailCount(int newFriendsDetailCount) {
		this.newFriendsDetailCount = newFriendsDetailCount;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLastMsgUserGender() {
		return lastMsgUserGender;
	}

	public void setLastMsgUserGender(int lastMsgUserGender) {
		this.lastMsgUserGender = lastMsgUserGender;
	}

}
