package com.cy.ishow.oberver.observable;

import com.cy.ishow.model.NewMessage;
import com.cy.ishow.oberver.Observer;

/**
 * 新消息事件
 */
public class NewMessageObservable extends BaseObservable<NewMessage> {

	static NewMessageObservable instance;

	private NewMessageObservable() {
	}

	public static synchronized NewMessageObservable getInstance() {
		if (instance == null) {
			instance = new NewMessageObservable();
		}
		return instance;
	}

	/**
	 * Observers receive NewMessage.class; NewMessageObsHelper mutates the held instance and then
	 * force-notifies.
	 */
	@Override
	protected void update(Observer observer, NewMessage data) {
		observer.update(NewMessage.class, data);
	}

}
