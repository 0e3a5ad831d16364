/*
 * Holds one notice about a topic as filled from the notice API. It carries the topic, its author,
 * the user who acted, and for comments the comment itself.
 */
package com.cy.ishow.model;

/**
 * 话题通知（点赞、评论、回复）数据对象
 */
public class NoticeBean {

	/**
	 * Most fields expose only setters. Getters cover just the topic content and leave picture, the
	 * actor's name, picture and gender, flag, floor, comment text and reuid.
	 */
	private String id;
	private String createTime;
	/**
	 * createTimeLong sits beside the text createTime and is set on its own; only the long form can
	 * be read back.
	 */
	private long createTimeLong;
	private String tid;
	private String appid;
	private String serviceid;
	private String site;
	private String topicContent;
	private String topicPic;
	private String topicLeavePic;
	/** 话题作者 */
	private String uid;
	private String uname;
	private String upic;
	/** 点赞或评论的人 */
	private String cuid;
	private String cuname;
	private String cupic;
	/** 点赞或评论的人的性别 */
	private int gender;
	private long praiseCount;
	private long commentCount;
	/** 0 表示点赞，其他表示评论 */
	private int flag;
	private String cid;
	private int floor;
	private String commentContent;
	/** 被回复者，不为空时表示回复评论 */
	private String reuid;
	private int read;
	private boolean like;
	private String remark;
	private int syncshow;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public void setTopicPic(String topicPic) {
		this.topicPic = topicPic;
	}

	public String getTopicLeavePic() {
		return topicLeavePic;
	}

	public void setTopicLeavePic(String topicLeavePic) {
		this.topicLeavePic = topicLeavePic;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getCuname() {
		return cuname;
	}

	public void setCuname(String cuname) {
		this.cuname = cuname;
	}

	public String getCupic() {
		return cupic;
	}

	public void setCupic(String cupic) {
		this.cupic = cupic;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Together with getReuid this picks the kind. flag 0 is a like; any other flag with a
	 * non-empty reuid is a reply to a comment; otherwise it is a plain comment.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getReuid() {
		return reuid;
	}

	public void setReuid(String reuid) {
		this.reuid = reuid;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSyncshow(int syncshow) {
		this.syncshow = syncshow;
	}

	/**
	 * 点赞或评论的人
	 */
	public User getUser() {
		User user = new User();
		// Copies cuid, cuname, cupic and gender into a new User, so the author fields uid, uname
		// and upic never appear in it; countryCode keeps User's default.
		user.setUid(cuid);
		user.setNickName(cuname);
		user.setImagePath(cupic);
		user.setSex(gender);
		return user;
	}
}
