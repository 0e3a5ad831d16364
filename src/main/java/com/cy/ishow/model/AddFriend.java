/*
 * Serializable add-friend request that turns itself into a JSON string. The type defaults to
 * MyCyouClientHandler.ADD_FRIEND_REQUEST. jsonObjectToString writes the target, creation time, own
 * id and message id as string values next to fixed constant keys, and leaves out tp or crte when
 * they equal -1.
 */
package com.cy.ishow.model;

import com.cy.ishow.service.message.MyCyouClientHandler;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriend implements Serializable{
	
	private static final long serialVersionUID = 46542343243243435L;
	private int type = MyCyouClientHandler.ADD_FRIEND_REQUEST;
	//目标编号（新朋友编号）
	private String addFriendUdid;
	//消息编号
	private int messageId;
	//创建时间
	private long createtime;
	//自己的编号
	private String udid;
	
	
	
	public String getAddFriendUdid() {
		return addFriendUdid;
	}
	public void setAddFriendUdid(String addFriendUdid) {
		this.addFriendUdid = addFriendUdid;
	}
	
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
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
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	
	/**
	 * json转化为字符串
	 */
	public String jsonObjectToString() {
		// Stays null, and is returned as null, if building the JSON throws.
		String strJson = null;
		try {
			JSONObject jsonObject = new JSONObject();
			if (type != -1) {
				jsonObject.accumulate("tp", type + "");
			}
			// Concatenating with an empty string turns a null target into the text "null" instead
			// of leaving the key out.
			jsonObject.accumulate("tg", addFriendUdid + "");
			// createtime starts at 0 here, not -1, so crte is written as "0" unless a caller sets
			// -1.
			if (createtime != -1) {
				jsonObject.accumulate("crte", createtime + "");
			}
			jsonObject.accumulate("ad", "ishow");
			jsonObject.accumulate("sd", "ishow");
			jsonObject.accumulate("st", "gl");
			jsonObject.accumulate("ud", udid);
			jsonObject.accumulate("dt", "1");
			jsonObject.accumulate("md", messageId + "");
			strJson = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
}
