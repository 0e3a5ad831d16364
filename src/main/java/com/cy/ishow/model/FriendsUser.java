/*
 * Extends User with an int add-friend marker that starts at 0, an is-friend flag and three string
 * fields, all exposed through plain getters and setters.
 */
package com.cy.ishow.model;

/**
 * 用户对象
 */
public class FriendsUser extends User {
	private static final long serialVersionUID = 1334345365465L;

	/*判断该朋友是否已经加过*/
	private int isAddFriend = 0;
	private String ct;
	private String ud;
	private String objId;
	/*是否已经是好友*/
	private boolean isFriend;
	
	public int getisAddFriend() {
		return isAddFriend;
	}
	public void setisAddFriend(int isAddFriend) {
		this.isAddFriend = isAddFriend;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getUd() {
		return ud;
	}
	public void setUd(String ud) {
		this.ud = ud;
	}
	
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	
	
}
