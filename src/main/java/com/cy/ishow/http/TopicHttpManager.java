package com.cy.ishow.http;

import com.cy.ishow.model.Topic;
import com.zenlanor.sdk.http.RequestParams;

// SKELETON: filled in by a later change
public class TopicHttpManager {

	public static void requestPriaise(RequestParams requestParams, Topic topic) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static void updateTopic(Topic topic) {
		throw new UnsupportedOperationException("skeleton");
	}
}
