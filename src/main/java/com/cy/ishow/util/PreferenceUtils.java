/*
 * Copies the signed-in account between the User model and AdminPreference storage. getAdminUser
 * builds a new User from the stored fields and returns null when no uid is stored, so a stored uid
 * is what marks someone as signed in. setAdminUser writes the fields of a given User back one by
 * one. Each call makes its own AdminPreference from the context, so nothing is held between calls.
 */
package com.cy.ishow.util;

import android.content.Context;
import android.text.TextUtils;

import com.cy.ishow.model.User;
import com.cy.ishow.sharesprefernces.AdminPreference;

public class PreferenceUtils {

    /**
     * 获取Admin帐号
     */
    public static User getAdminUser(Context context) {
	boolean isLogin = false;
	AdminPreference adminPreference = new AdminPreference(context);
	// An empty or null uid counts as logged out, so callers get null rather than a User with blank
	// fields.
	isLogin = !TextUtils.isEmpty(adminPreference.getUid());
	User user = null;
	// The remaining fields are copied only when a uid exists, so the returned User is either null
	// or carries every stored value, including country code and name.
	if (isLogin) {
	    user = new User();
	    String uid = adminPreference.getUid();
	    String account = adminPreference.getAccount();
	    String account3 = adminPreference.getAccount3();
	    String uid3 = adminPreference.getUid3();
	    String email = adminPreference.getEmail();
	    String imagePath = adminPreference.getIconUrl();
	    int emailVerifly = adminPreference.getEmailVerified();
	    int sex = adminPreference.getSex();
	    String nikeName = adminPreference.getNickName();
	    String description = adminPreference.getDescription();
	    long birthday = adminPreference.getBirthday();
	    String uidSecret = adminPreference.getUidMD5STR();
	    long loginTime = adminPreference.getLoginTime();

	    // uid is known to be non-empty here, so String.valueOf hands back the same text.
	    user.setUid(String.valueOf(uid));
	    user.setAccount(account);
	    user.setAccount3(account3);
	    user.setUid3(uid3);
	    user.setEmail(email);
	    user.setImagePath(imagePath);
	    user.setEmailVerified(emailVerifly);
	    user.setSex(sex);
	    user.setNickName(nikeName);
	    user.setDescription(description);
	    user.setBirthday(birthday);
	    user.setUidSecret(uidSecret);
	    user.setLoginTime(loginTime);
	    user.setCountryCode(adminPreference.getCountryCode());
	    user.setCountryName(adminPreference.getCountryName());
	}
	return user;
    }

    public static void setAdminUser(Context context, User user) {
	AdminPreference adminPreference = new AdminPreference(context);
	// The user must be non-null. The uid written here is the value getAdminUser later checks to
	// decide whether anyone is signed in.
	adminPreference.updateUid(user.getUid());
	adminPreference.updateUidMD5STR(user.getUidSecret());
	adminPreference.updateAccount(user.getAccount());
	adminPreference.updateAccount3(user.getAccount3());
	adminPreference.updateUid3(user.getUid3());
	adminPreference.updateEmail(user.getEmail());
	adminPreference.updateIconUrl(user.getImagePath());
	adminPreference.updateEmailVerified(user.getEmailVerified());
	adminPreference.updateSex(user.getSex());
	adminPreference.updateNickName(user.getNickName());
	adminPreference.updateDescription(user.getDescription());
	adminPreference.updateBirthday(user.getBirthday());
	adminPreference.updateLoginTime(user.getLoginTime());
	adminPreference.updateCountryCode(user.getCountryCode());
	adminPreference.updateCountryName(user.getCountryName());
    }
}
