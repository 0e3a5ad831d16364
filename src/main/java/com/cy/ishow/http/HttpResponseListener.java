/*
 * Callback for HttpTask requests; the HttpDataTag shows which request answered, so one listener
 * can serve chained calls.
 */
package com.cy.ishow.http;

import com.cy.ishow.http.JsonParse.HttpDataTag;

public interface HttpResponseListener<T> {

	/**
	 * 
	 * 调用成功之后的操作
	 * 
	 * @param tag
	 * @param response
	 */
	public void onSuccess(HttpDataTag tag, T response);

	/**
	 * 
	 * 调用失败之后的操作
	 * 
	 * @param tag
	 * @param errorCode
	 * @param errorMsg
	 */
	public void onFailure(HttpDataTag tag, String errorCode, String errorMsg);

}
