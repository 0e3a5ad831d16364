package com.cy.ishow.oberver.observable;

import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.oberver.Observer;

import java.util.List;

/**
 * This publishes the message-center list, but observers receive MessageCenter.class as the type
 * even though the data is a List.
 */
public class MessageListObservable extends BaseObservable<List<MessageCenter>> {

	private static MessageListObservable messageListObservable;

	/**
	 * The single instance is created on the first call.
	 */
	public static MessageListObservable getIntence() {
		if (messageListObservable == null) {
			messageListObservable = new MessageListObservable();
		}
		return messageListObservable;
	}

	private MessageListObservable() {
	}

	@Override
	protected void update(Observer observer, List<MessageCenter> data) {
		observer.update(MessageCenter.class, data);
	}

}
