package com.cy.ishow.oberver.observable;

import com.cy.ishow.model.TopicState;
import com.cy.ishow.oberver.Observer;

/**
 * 话题状态事件
 *
 */
public class TopicStateObservable extends BaseObservable<TopicState> {

	static TopicStateObservable instance;
	
	private TopicStateObservable() {
	}

	public static synchronized TopicStateObservable getInstance() {
		if (instance == null) {
			instance = new TopicStateObservable();
		}
		return instance;
	}
	
	
	/**
	 * Observers receive TopicState.class; setData notifies only when the new state is not equal to
	 * the held one.
	 */
	@Override
	protected void update(Observer observer, TopicState data) {
		observer.update(TopicState.class, data);
	}

}
