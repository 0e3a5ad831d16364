/*
 * Defines a Volley request whose raw response is decoded with the header charset and parsed
 * through JsonParse.dispatch, based on the request's HttpDataTag and creation time. A parsed
 * JsonBaseModel becomes a success carrying only its data when the code is "200". For
 * IMAGEFILE_CHECK requests, "202" and "203" also count as success. Other codes become a CodeError
 * with the server message or a fallback string resource. Method, URL, headers and form parameters
 * all come from the RequestParams given to the constructor, and common parameters are merged into
 * it when Volley asks for the body parameters.
 */
package com.cy.ishow.http;

import com.android.volley.AuthFailureError;
import com.android.volley.CodeError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;

public class HttpRequest extends Request<Object> {
	private final Response.Listener<Object> mListener;
	private static final String TAG = HttpRequest.class.getName();
	private RequestParams requestParams;
	private HttpDataTag httpDataTag;
	// success code
	private static final String SUCCESS_CODE = "200";
	/**
	 * These codes carry payload data only for IMAGEFILE_CHECK requests; for any other tag they are
	 * routed to the error branch.
	 */
	private static final String SPECIAL_CODE_UPLOADED = "202"; // 已经上传
	private static final String SPECIAL_CODE_UNUPLOAD = "203"; // 还未上传

	public HttpRequest(RequestParams requestParams, HttpDataTag httpDataTag, Listener<Object> listener,
			ErrorListener errorListener) {
		// Method and URL are read once here, so later changes to requestParams do not alter them,
		// while headers and body parameters are read again when Volley asks for them.
		super(requestParams.getMethod(), requestParams.getUrlWithQueryString(), errorListener);
		mListener = listener;
		this.requestParams = requestParams;
		this.httpDataTag = httpDataTag;
	}

	@Override
	protected void deliverResponse(Object responseRet) {
		mListener.onResponse(responseRet);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		// Runs on a Volley worker thread. The result reaches deliverResponse or the ErrorListener
		// on the delivery thread.
		Response<Object> responseRet = null;
		String jsonData;
		try {
			jsonData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the declared charset is not
			// supported.
			jsonData = new String(response.data);
		}
		LogUtils.d("HttpTask", jsonData);
		
		Object jsonObj = parseJson(jsonData);
		if ((jsonObj != null) && (jsonObj instanceof JsonBaseModel)) {
			JsonBaseModel baseModel = (JsonBaseModel) jsonObj;
			String code = baseModel.getCode();
			Object data = baseModel.getData();
			// A "200" response with null data still falls to the error branch below.
			if (StringUtils.isNotBlank(code) && SUCCESS_CODE.equals(code) && data != null) {
				responseRet = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			} else if ((httpDataTag == HttpDataTag.IMAGEFILE_CHECK)
					&& StringUtils.isNotBlank(code)
					&& (SPECIAL_CODE_UPLOADED.equals(code) || (SPECIAL_CODE_UNUPLOAD.equals(code)))
					&& (data != null)) {
				responseRet = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				String message = baseModel.getMessage();
				if (StringUtils.isNotBlank(message)) {
					// The code is kept in CodeError so listeners can react to specific server
					// codes even when a message is present.
					responseRet = Response.error(new CodeError(code, message));
				} else {
					message = IShowApplication.getInstance().getResources().getString(R.string.http_error_servicefailed);
					responseRet = Response.error(new CodeError(code, message));
				}
			}

		} else {
			// Covers both a JSONException, which makes parseJson return null, and a parsed object
			// that is not a JsonBaseModel.
			responseRet = Response.error(new ParseError());
		}
		return responseRet;
	}

	private Object parseJson(String jsonData) {
		Object baseModel = null;
		try {
			// Parsing also receives the request's creation time from RequestParams, not only the
			// body and the tag.
			baseModel = JsonParse.dispatch(requestParams.getCteateTime(), httpDataTag, jsonData);
		} catch (JSONException e) {
			LogUtils.e(TAG, e.toString());
		}
		return baseModel;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return requestParams.getHeaderParams() == null ? Collections.<String, String> emptyMap()
				: requestParams.getHeaderParams();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// 获取并添加通用参数
		Map<String, String> commonParams = RequestUtils.getCommonEntityParams();
		Iterator<Entry<String, String>> paramsIter = commonParams.entrySet().iterator();
		while (paramsIter.hasNext()) {
			Entry<String, String> entry = paramsIter.next();
			requestParams.addEntityStringParam(entry.getKey(), entry.getValue());
		}

		return requestParams.getEntityStringParams();
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		LogUtils.d("HttpTask", error.toString());
	}

}
