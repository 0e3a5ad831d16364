/*
 * Static helpers for login state, default avatar drawables chosen by sex, and account and password
 * input rules. The no-argument isLogin reads the current user from UserObservable and passes it to
 * the User-taking form.
 */
package com.cy.ishow.util;

import com.cy.ishow.R;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;

public class UserUtil {

	/** 判断当前用户是否已经登录 **/
	public static boolean isLogin() {
		User user = UserObservable.getInstance().getData();
		return isLogin(user);
	}

	public static boolean isLogin(User user) {
		// A null user counts as logged out, so callers need no null check of their own.
		return user != null && user.isLogin();
	}

	// 2 表示女性，其他均按男性处理
	public static boolean isMale(int sex) {
		return sex != 2;
	}

	/**
	 * 获得用户中心大头像的默认头像
	 */
	public static int getBigUserDefaultIcon(int sex) {
		// The int overloads go through isMale, so an unset or unknown sex value gets the male
		// drawable.
		return isMale(sex) ? R.drawable.default_avatar_big : R.drawable.default_avatar_femal_big;
	}

	public static int getBigUserDefaultIcon(boolean isMale) {
		return isMale ? R.drawable.default_avatar_big : R.drawable.default_avatar_femal_big;
	}

	/**
	 * 获得小头像的默认头像
	 */
	public static int getUserDefaultIcon(int sex) {
		return isMale(sex) ? R.drawable.default_avatar_small : R.drawable.default_avatar_female_small;
	}

	public static int getUserDefaultIcon(boolean isMale) {
		return isMale ? R.drawable.default_avatar_small : R.drawable.default_avatar_female_small;
	}

	public static boolean checkAccountLegal(String account) {
		// The account must start with a letter, hold only ASCII letters, digits and underscores,
		// and be 4 to 20 characters long. For example "ab_12" passes, while "1abc" (leading digit)
		// and "abc" (too short) fail. An empty string throws at charAt(0).
		return !Character.isDigit(account.charAt(0)) && Character.isLetter(account.charAt(0))
		    && !account.contains(" ") && account.matches("\\w*") && account.length() >= 4
		    && account.length() <= 20;
	}

	public static boolean checkLoginPwd(String pwd) {
		// Only the length is checked, 6 to 30 characters inclusive; the characters themselves are
		// not.
		return pwd.length() >= 6 && pwd.length() <= 30;
	}
}
