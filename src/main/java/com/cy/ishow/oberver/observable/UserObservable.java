package com.cy.ishow.oberver.observable;

import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;

/**
 * 当前用户事件
 */
public class UserObservable extends BaseObservable<User> {


	static UserObservable instance;

	private UserObservable() {
	}

	public static synchronized UserObservable getInstance() {
		if (instance == null) {
			instance = new UserObservable();
		}
		return instance;
	}

	/**
	 * Observers receive User.class; UserObsHelper reads the held User to decide the login state.
	 */
	@Override
	protected void update(Observer observer, User data) {
		observer.update(User.class, data);
	}

}
