package com.zenlanor.sdk.http;

import com.android.volley.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One API request: url, method, form fields, headers and the picture files of an upload.
 */
public class RequestParams {

	private String mUrl;

	private int mMethod;

	private long mCteateTime;

	private Map<String, String> mEntityStringParams = new HashMap<String, String>();

	private Map<String, String> mHeaderParams = new HashMap<String, String>();

	private Map<String, File> mPictureFileParams = new HashMap<String, File>();

	/**
	 * A POST request: its fields, the common ones included, go in the body.
	 */
	public RequestParams(String url) {
		this(url, Request.Method.POST);
	}

	public RequestParams(String url, int method) {
		mUrl = url;
		mMethod = method;
	}

	public int getMethod() {
		return mMethod;
	}

	/**
	 * For a GET request the url with the form fields as its query; otherwise the url as given.
	 */
	public String getUrlWithQueryString() {
		if (mMethod != Request.Method.GET || mEntityStringParams.isEmpty()) {
			return mUrl;
		}
		StringBuilder url = new StringBuilder(mUrl).append(mUrl.contains("?") ? "&" : "?");
		try {
			for (Map.Entry<String, String> entry : mEntityStringParams.entrySet()) {
				url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return url.substring(0, url.length() - 1);
	}

	/**
	 * A null value is skipped: Volley cannot encode it.
	 */
	public void addEntityStringParam(String key, String value) {
		if (value != null) {
			mEntityStringParams.put(key, value);
		}
	}

	public Map<String, String> getEntityStringParams() {
		return mEntityStringParams;
	}

	public Map<String, String> getHeaderParams() {
		return mHeaderParams;
	}

	public void addUpLoadPictureFileStringParams(String key, String filePath) {
		mPictureFileParams.put(key, new File(filePath));
	}

	public Map<String, File> getPictureFileEntityStringParams() {
		return mPictureFileParams;
	}

	public void setCteateTime(long cteateTime) {
		mCteateTime = cteateTime;
	}

	public long getCteateTime() {
		return mCteateTime;
	}

	@Override
	public String toString() {
		return "RequestParams [method=" + mMethod + ", url=" + mUrl + ", params="
				+ mEntityStringParams + "]";
	}
}
