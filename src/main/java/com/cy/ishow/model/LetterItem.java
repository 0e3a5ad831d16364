/*
 * Message record for private chat text, pictures and add-friend invitations, which it also turns
 * into outgoing JSON. New instances start with type TEXT, read state YES, send state SEND_START,
 * target "0" and createtime -1. jsonObjectToString writes optional fields only when they are set,
 * and it reads the picture fields through their getters, so ImageLetterItem's overrides decide
 * which URLs are sent. setMyPicture and setMyPictureJson both fill localImage: the first from a
 * file path, the second from a JSON object.
 */
package com.cy.ishow.model;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cy.ishow.service.message.CoreServiceContants;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字消息发送数据对象(私信页详情或者好友页 特殊消息ADD_FRIEND的邀请)
 */
public class LetterItem implements Serializable {

	private static final long serialVersionUID = 6565446546465465656L;
	
	
	public static final int TEXT = 1;
	public static final int SENDPICTRUE = 2;
	public static final int ADD_FRIEND = 25; //添加好友的消息类型
	
	public static final int YES = 1;
	public static final int NO = 2;

	private long id;

	/**
	 * Starts as "0" rather than null, so tg has a value in the JSON unless a caller sets null.
	 */
	private String targetUid = "0";
	
	private String fromUid;

	private String toUid;
	
	private String fromNickname;
	
	private String fromAvatar;
	
	private String toAvater;

	/**
	 * -1 means unset; jsonObjectToString leaves out crte while the value stays -1.
	 */
	private long createtime = -1;

	/**
	 * Read state holds YES (1) or NO (2) rather than a boolean, and starts as YES.
	 */
	private int isread = YES;
	
	private int type = TEXT;

	// 100001: 发送中
	private int sendState = CoreServiceContants.SEND_START;

	private Image localImage;
	
	/**
	 * Written as md in the JSON, and used by ChatMapList as the map key for items still in
	 * SEND_START.
	 */
	private int randowNum;

	private String content;

	private Image imgpImage;

	private Image bimgpImage;

	/** 消息id，为接收到的消息id */
	private String tid;
	/** 发送消息人的uid，在私信详情中有效 */
	private String uidsecret;
	/** 是否有表情 */
	private boolean isHasEmotion;

	/** 未读私图数量，在私信中有效 */
	private int unreadLetterCount = 0;
	/** 是否是重新发送 */
	private boolean isReSend = false;
	private String toNickname;
	private int sex = 0;


	/**
	 * @return whether this is a resend
	 */
	public boolean isReSend() {
		return isReSend;
	}

	/**
	 * @param isReSend whether this is a resend
	 */
	public void setReSend(boolean isReSend) {
		this.isReSend = isReSend;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}
	
	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getFromNickname() {
		return fromNickname;
	}

	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setFromAvatar(String fromAvatar) {
		// An empty string is stored as null, so callers need only a null check.
		this.fromAvatar = TextUtils.isEmpty(fromAvatar)?null:fromAvatar;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getRandowNum() {
		return randowNum;
	}

	public void setRandowNum(int randowNum) {
		this.randowNum = randowNum;
	}
	
	/**
	 * Uses the path itself as the URL and takes the width and height from the options that
	 * BitmapUtil.getOptionsForPath returns.
	 */
	public void setMyPicture(String myPicture) {
		Image asynImage = new Image();
		asynImage.setUrl(myPicture);
		BitmapFactory.Options ops = BitmapUtil.getOptionsForPath(myPicture);
		asynImage.setHeight(ops.outHeight);
		asynImage.setWidth(ops.outWidth);
		this.localImage = asynImage;
	}
	
	public void setMyPictureJson(String jsonMyPicture) {
		try {
			// Null or empty input leaves localImage unchanged.
			if(!TextUtils.isEmpty(jsonMyPicture)){
				JSONObject jsonObj = new JSONObject(jsonMyPicture);
				this.localImage = new Image();
				this.localImage.setUrl(jsonObj.optString("url"));
				// A missing or non-numeric width throws JSONException, which is caught below after
				// localImage has already been replaced by an Image holding only the URL; height
				// uses optInt and falls back to 0.
				this.localImage.setWidth(jsonObj.getInt("width"));
				this.localImage.setHeight(jsonObj.optInt("height"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Image getLocalImage() {
		return localImage;
	}

	public void setLocalImage(Image localImage) {
		this.localImage = localImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the unreadLetterCount
	 */
	public int getUnreadLetterCount() {
		return unreadLetterCount;
	}

	/**
	 * @param unreadLetterCount the unreadLetterCount
	 */
	public void setUnreadLetterCount(int unreadLetterCount) {
		this.unreadLetterCount = unreadLetterCount;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public Image getImgpImage() {
		return imgpImage;
	}

	public void setImgpImage(Image imgpImage) {
		this.imgpImage = imgpImage;
	}

	public Image getBimgpImage() {
		return bimgpImage;
	}

	public void setBimgpImage(Image bimgpImage) {
		this.bimgpImage = bimgpImage;
	}

	public String getUidsecret() {
		return uidsecret;
	}

	public void setUidsecret(String uidsecret) {
		this.uidsecret = uidsecret;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public String getToAvater() {
		return toAvater;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setToAvater(String toAvater) {
		this.toAvater = toAvater;
	}

	/**
	 * json转化为字符串
	 */
	public String jsonObjectToString() {
		String strJson = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The default type is TEXT, so tp is written unless a caller sets -1.
			if (type != -1) {
				jsonObject.accumulate("tp", type + "");
			}
			jsonObject.accumulate("tg", targetUid);
			
			// Empty content is left out rather than sent as an empty ct.
			if (!TextUtils.isEmpty(content)) {
				jsonObject.accumulate("ct", content);
			}

			// Goes through the getters instead of the fields, so a subclass that overrides them
			// supplies the picture URLs.
			if (getImgpImage() != null && !TextUtils.isEmpty(getImgpImage().getUrl())) {
				jsonObject.accumulate("imgp", getImgpImage().getUrl());
			}

			if (getBimgpImage() != null && !TextUtils.isEmpty(getBimgpImage().getUrl())) {
				jsonObject.accumulate("bimgp", getBimgpImage().getUrl());
			}

			if (createtime != -1) {
				jsonObject.accumulate("crte", createtime + "");
			}
			jsonObject.accumulate("ad", "ishow");
			jsonObject.accumulate("sd", "ishow");
			jsonObject.accumulate("st", "gl");
			jsonObject.accumulate("ud", fromUid);
			jsonObject.accumulate("udst", uidsecret);
			jsonObject.accumulate("dt", "1");
			// Numbers are sent as strings; for example, randowNum 42 becomes "md":"42".
			jsonObject.accumulate("md", randowNum + "");
			strJson = jsonObject.toString();
		} catch (JSONException e) {
			// On failure the error is logged and null is returned.
			LogUtils.printStackTrace(e);
		}
		return strJson;
	}

	public boolean hasEmotion() {
		return isHasEmotion;
	}

	public void setHasEmotion(boolean isHasEmotion) {
		this.isHasEmotion = isHasEmotion;
	}
	// 100003: 发送成功
	public boolean isSendSuccess() {
		return getSendState() == CoreServiceContants.SEND_SUCCESS;
	}	

	/**
	 * 将LetterItem转换为User
	 */
	public User getUser() {
		// Copies only the sender's data; sex is set to 0 whatever the sex field holds, and the
		// avatar is already null when it was empty, through setFromAvatar.
		User user = new User();
		user.setNickName(fromNickname);
		user.setUid(fromUid);
		user.setSex(0);
		user.setImagePath(fromAvatar);
		return user;
	}

}
