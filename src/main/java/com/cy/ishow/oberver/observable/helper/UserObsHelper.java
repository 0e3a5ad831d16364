package com.cy.ishow.oberver.observable.helper;

import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.util.UserUtil;

/**
 * 用户模型事件处理
 * 
 */
public class UserObsHelper {

	/**
	 * 返回当前用户id，如果没登录，返回空对象
	 * 
	 * @Title: getUserId
	 * @return
	 * @Return String
	 */
	public static String getUserId() {
		User user = UserObservable.getInstance().getData();
		// This returns null unless UserUtil.isLogin accepts the held user, and getUid is called
		// only after that check.
		return UserUtil.isLogin(user) ? user.getUid() : null;
	}

}
