package com.cy.ishow.http;

import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.zenlanor.sdk.http.RequestParams;

// SKELETON: filled in by a later change
public class HttpTask {

	public static HttpTask getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void startRequest(RequestParams requestParams, HttpDataTag tag, HttpResponseListener<Object> listener) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void startRequest(RequestParams requestParams, HttpDataTag tag, HttpResponseListener<Object> listener,
			boolean shouldRetry) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void startUploadPictureRequest(RequestParams requestParams, HttpDataTag tag,
			HttpResponseListener<Object> listener) {
		throw new UnsupportedOperationException("skeleton");
	}
}
