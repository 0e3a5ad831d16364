/*
 * Holds a user profile, both for the signed-in account and for users built from topics, notices
 * and conversations. Only uid decides login state, and UserFieldsUtil copies a subset of these
 * fields onto an existing object. With the serialVersionUID fixed, adding a field stays readable
 * against earlier serialized forms.
 */
package com.cy.ishow.model;

import android.text.TextUtils;

import com.cy.ishow.util.UserUtil;

import java.io.Serializable;

/**
 * 用户对象
 * <p>
 * Sent in intents and over the service binder, so it is Serializable. equals is left as identity:
 * UserObservable notifies only when a different object is set.
 */
public class User implements Serializable {

	/**
	 * Changing this value makes users serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 5730917446385821341L;

	/**
	 * uid is the field isLogin tests and the one UserFieldsUtil copies first from the server
	 * reply.
	 */
	private String uid;
	private String account;
	/**
	 * account3 and uid3 are plain values with a getter and setter; nothing here ties them to
	 * account or uid.
	 */
	private String account3;
	private String uid3;
	private String email;
	private String imagePath;
	private String nickName;
	private String description;
	/** 登录密钥，请求时作为 uidsecret 发送 */
	private String uidSecret;
	/**
	 * "0" stands for no country, so a user built from a topic, comment or message still has a
	 * code to show.
	 */
	private String countryCode = "0";
	/**
	 * countryName has no default, so a user built elsewhere has code "0" with a null name.
	 */
	private String countryName;
	private int emailVerified;
	// 2 表示女性，其他均按男性处理
	private int sex;
	/** 生日，毫秒 */
	private long birthday;
	private long loginTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount3() {
		return account3;
	}

	public void setAccount3(String account3) {
		this.account3 = account3;
	}

	public String getUid3() {
		return uid3;
	}

	public void setUid3(String uid3) {
		this.uid3 = uid3;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUidSecret() {
		return uidSecret;
	}

	public void setUidSecret(String uidSecret) {
		this.uidSecret = uidSecret;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(int emailVerified) {
		this.emailVerified = emailVerified;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * A non-empty uid is the login mark, the same one PreferenceUtils.getAdminUser checks.
	 */
	public boolean isLogin() {
		// Both null and "" count as logged out, since TextUtils.isEmpty covers both; any other
		// uid, even " ", counts as logged in.
		return !TextUtils.isEmpty(uid);
	}

	public boolean isMale() {
		// Passes sex to UserUtil.isMale; sex is 0 until set.
		return UserUtil.isMale(sex);
	}
}
