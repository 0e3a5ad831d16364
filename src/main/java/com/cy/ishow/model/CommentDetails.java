/*
 * Holds one comment as filled from the comment API, with a text and a numeric form of the creation
 * time kept side by side.
 */
package com.cy.ishow.model;

/**
 * 评论数据对象
 */
public class CommentDetails {

	/**
	 * createTime is the text form of the time and createTimeLong the numeric one; the two are set
	 * separately and nothing here keeps them in step.
	 */
	private String createTime;
	private long createTimeLong;
	private String tid;
	private String cid;
	private String uid;
	private String uname;
	private String upic;
	private int gender;
	private String commentContent;
	/** 楼层 */
	private int floor;
	private String model;
	private String syn;
	private String starLevel;
	private String flag;
	/** 评论接口返回的状态码，217 表示重复评论 */
	private int code;
	/** 是否有表情 */
	private boolean hasEmotion;
	/** 评论图片，接口没有返回，一直为空 */
	private String myPicture;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	/**
	 * tid, model, syn, starLevel, flag and createTime have only setters, so nothing reads them
	 * back through this class.
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSyn(String syn) {
		this.syn = syn;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Returns 0 until setCode is called.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isHasEmotion() {
		return hasEmotion;
	}

	public void setHasEmotion(boolean hasEmotion) {
		this.hasEmotion = hasEmotion;
	}

	/**
	 * There is no setter, so this returns null for every instance.
	 */
	public String getMyPicture() {
		return myPicture;
	}
}
