/*
 * Runs every interface request on one uncached Volley queue and turns Volley's two callbacks into
 * the onSuccess and onFailure of an HttpResponseListener, tagged with the request's HttpDataTag.
 * Plain requests go through HttpRequest and uploads through PictureUploadRequest; both pass
 * through add, which turns off caching before queuing.
 */
package com.cy.ishow.http;

import com.android.volley.CodeError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.zenlanor.sdk.http.RequestParams;

/**
 * 接口请求队列，结果在主线程回调 HttpResponseListener
 */
public class HttpTask {
	/** 不是服务端返回的错误（网络、解析）时的错误码 */
	private static final String ERROR_CODE_LOCAL = "-1";

	private static HttpTask instance = null;

	private RequestQueue mRequestQueue;

	/**
	 * Created on first use; the lock keeps two threads from building two queues.
	 */
	public static synchronized HttpTask getInstance() {
		if (instance == null) {
			instance = new HttpTask();
		}
		return instance;
	}

	private HttpTask() {
		// 接口数据不做缓存
		mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		// start launches the queue's dispatcher threads; without it, added requests would only
		// wait.
		mRequestQueue.start();
	}

	public void startRequest(RequestParams requestParams, HttpDataTag tag, HttpResponseListener<Object> listener) {
		startRequest(requestParams, tag, listener, true);
	}

	/**
	 * shouldRetry 为 false 时超时不再重发（如发评论，重发会重复提交）
	 */
	public void startRequest(RequestParams requestParams, HttpDataTag tag, HttpResponseListener<Object> listener,
			boolean shouldRetry) {
		HttpRequest request = new HttpRequest(requestParams, tag, successListener(tag, listener),
				errorListener(tag, listener));
		if (!shouldRetry) {
			// Zero retries means a single attempt, with the default timeout and backoff unchanged.
			request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		add(request);
	}

	public void startUploadPictureRequest(RequestParams requestParams, HttpDataTag tag,
			HttpResponseListener<Object> listener) {
		// Uploads keep Volley's default retry policy, so a timed-out upload may be sent again.
		add(new PictureUploadRequest(requestParams, tag, successListener(tag, listener),
				errorListener(tag, listener)));
	}

	/**
	 * 接口请求不走缓存：同一地址的请求各自发出，不等前一个结束
	 */
	private void add(Request<Object> request) {
		request.setShouldCache(false);
		mRequestQueue.add(request);
	}

	private Response.Listener<Object> successListener(final HttpDataTag tag, final HttpResponseListener<Object> listener) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				listener.onSuccess(tag, response);
			}
		};
	}

	private Response.ErrorListener errorListener(final HttpDataTag tag, final HttpResponseListener<Object> listener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A CodeError passes the server's code and message on; any other failure, such as
				// a timeout, no connection or a parse error, becomes code "-1" with one fixed
				// localized message.
				if (error instanceof CodeError) {
					listener.onFailure(tag, ((CodeError) error).getCode(), error.getMessage());
				} else {
					listener.onFailure(tag, ERROR_CODE_LOCAL,
							IShowApplication.getInstance().getString(R.string.http_error_servicefailed));
				}
			}
		};
	}
}
