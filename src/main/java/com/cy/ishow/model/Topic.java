/*
 * Holds one topic, both from the server feed and while the user is still sending it. Server fields
 * come in through setters, while myPicture, localImage, state and _id cover the local copy kept
 * while sending. TopicHttpManager changes liked and the counts on the very object the lists hold.
 * equals matches a topic without a tid by creation time.
 */
package com.cy.ishow.model;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;

import java.io.Serializable;

/**
 * 话题（动态）数据对象
 */
public class Topic implements Serializable {

	/**
	 * Changing this value makes topics serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 8120449376518432417L;

	/** 本地数据库中的行id */
	private long _id;
	/**
	 * tid identifies the topic once the server has it and drives equals; topicId has only a
	 * setter.
	 */
	private String tid;
	private String topicId;
	private String uid;
	private String uname;
	private String upic;
	private int sex;
	private String topicContent;
	private String topicPic;
	private String topicLeavePic;
	/** 本地图片路径，发送中的话题保存在数据库中 */
	private String myPicture;
	private String createTime;
	private long createTimeLong;
	private long commentCount;
	private long praiseCount;
	private boolean liked;
	private String site;
	private int status;
	/** 数据状态，2 表示自己的话题（显示删除入口） */
	private int dataState;
	/** 1 已收藏，0 未收藏 */
	private int isFavorite;
	/** 发送状态 */
	private int state;
	/** 服务端的话题均为已发送 */
	public static final int STATE_SENT = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_FAILED = 2;
	/**
	 * image, leaveImage and localImage are set apart from the path strings, except that
	 * setMyPicture rebuilds localImage.
	 */
	private Image image;
	private Image leaveImage;
	private Image localImage;

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getTopicPic() {
		return topicPic;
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

	public String getMyPicture() {
		return myPicture;
	}

	/**
	 * Keeps the raw local path and, as LetterItem.setMyPicture does, rebuilds localImage from it
	 * with the size read from the file. A null or empty path leaves localImage unchanged.
	 */
	public void setMyPicture(String myPicture) {
		this.myPicture = myPicture;
		if (!TextUtils.isEmpty(myPicture)) {
			BitmapFactory.Options ops = BitmapUtil.getOptionsForPath(myPicture);
			this.localImage = new Image(myPicture, ops.outWidth, ops.outHeight);
		}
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

	/**
	 * The counts are long; TopicHttpManager overwrites them from the server reply, or moves
	 * praiseCount by one when a praise fails.
	 */
	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * state starts at 0, which is STATE_SENT, so a topic built from server data reads as sent
	 * without setState being called.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getLeaveImage() {
		return leaveImage;
	}

	public void setLeaveImage(Image leaveImage) {
		this.leaveImage = leaveImage;
	}

	public Image getLocalImage() {
		return localImage;
	}

	public void setLocalImage(Image localImage) {
		this.localImage = localImage;
	}

	/**
	 * Delegates to UserUtil.isMale with the author's sex, the same check User.isMale makes.
	 */
	public boolean isMale() {
		return UserUtil.isMale(sex);
	}

	/**
	 * 话题作者
	 */
	public User getUser() {
		// Builds a new User on each call from the author fields; editing it leaves this topic
		// unchanged.
		User user = new User();
		user.setUid(uid);
		user.setNickName(uname);
		user.setImagePath(upic);
		user.setSex(sex);
		return user;
	}

	/**
	 * Two topics that both carry a tid are the same topic when the tids match. A topic still being
	 * sent has no tid yet, so it is matched by its creation time, the key DynamicDao stores it
	 * under.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Topic)) {
			return false;
		}
		Topic other = (Topic) o;
		// Both topics must have a tid. With tids "a" and "b" the answer is false even if the
		// creation times match; if either tid is empty, createTimeLong alone decides.
		if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(other.tid)) {
			return tid.equals(other.tid);
		}
		return createTimeLong == other.createTimeLong;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit creation time into 32 bits: 0x100000002 gives 1 ^ 2 = 3, the same value
		// Long.hashCode would give.
		return (int) (createTimeLong ^ (createTimeLong >>> 32));
	}
}
