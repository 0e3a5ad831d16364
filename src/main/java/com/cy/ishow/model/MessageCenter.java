/*
 * Holds one private-message conversation: the other side's profile, the last letter with its time,
 * and the unread count. It is Serializable so a list of them can be stored or passed whole.
 */
package com.cy.ishow.model;

import java.io.Serializable;

/**
 * 私信会话（最近联系人）数据对象
 */
public class MessageCenter implements Serializable {

	/**
	 * Changing this value makes lists serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4028194771635270930L;

	/** 对方的uid */
	private String udid;
	private String nickname;
	private String headpic;
	private int sex;
	/** 最后一条私信 */
	private String content;
	/** 最后一条私信的时间，毫秒 */
	private long createtime;
	/**
	 * Count of unread letters in this conversation; 0 until set.
	 */
	private int unreadLetterCount;

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getUnreadLetterCount() {
		return unreadLetterCount;
	}

	public void setUnreadLetterCount(int unreadLetterCount) {
		this.unreadLetterCount = unreadLetterCount;
	}

	/**
	 * 会话对方
	 */
	public User getUser() {
		// Builds a new User on each call from four fields, so changes to it do not reach this
		// object, and countryCode keeps User's default.
		User user = new User();
		user.setUid(udid);
		user.setNickName(nickname);
		user.setImagePath(headpic);
		user.setSex(sex);
		return user;
	}
}
