/*
 * Builds a multipart upload request on top of HttpRequest, so response parsing and success codes
 * are the same as for plain requests. Volley calls getBodyContentType and getBody. getBody gathers
 * the form parameters, including the common ones merged by the parent, and the picture files from
 * RequestParams into one SimpleMultipartEntity, then serialises it to bytes. A missing picture
 * file surfaces as an AuthFailureError, the only checked exception getBody may throw.
 */
package com.cy.ishow.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.zenlanor.sdk.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PictureUploadRequest extends HttpRequest {
	private SimpleMultipartEntity multipartEntity;

	private Map<String, File> mFiles;
	/**
	 * The parent's RequestParams field is private, so this class keeps its own reference to the
	 * same object.
	 */
	private RequestParams requestParams;

	public PictureUploadRequest(RequestParams requestParams, HttpDataTag httpDataTag,
			Listener<Object> listener, ErrorListener errorListener) {
		super(requestParams, httpDataTag, listener, errorListener);
		mFiles = requestParams.getPictureFileEntityStringParams();
		this.requestParams = requestParams;
		// Created once per request, so every getBody call adds its parts to this same entity.
		multipartEntity = new SimpleMultipartEntity();
	}

	/**
	 * 获取其他参数
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The parent call merges the common parameters into requestParams and returns its entity
		// map. Adding that map's entries again therefore leaves the keys the same.
		Map<String, String> superParams = super.getParams();
		Map<String, String> dataRet = null;
		try {
			superParams.putAll(requestParams.getEntityStringParams());
			dataRet = superParams;
		} catch (Exception e) {
			// If merging throws, only the entity params from RequestParams are used.
			dataRet = requestParams.getEntityStringParams();
		}

		return dataRet;
	}

	protected Map<String, String> getPictureFileParms() throws AuthFailureError {
		return null;
	}

	/**
	 * 获取请求头
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		return requestParams.getHeaderParams() == null ? Collections.<String, String> emptyMap()
				: requestParams.getHeaderParams();
	}

	@Override
	public String getBodyContentType() {
		// The entity is assigned in the constructor, so the multipart content type is used
		// whenever this is called after construction.
		return (multipartEntity != null) ? multipartEntity.getContentTypeString() : super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return getMultpart(mFiles);
	}

	/**
	 * 将参数和文件组装为multipart请求体
	 */
	private byte[] getMultpart(Map<String, File> files) throws AuthFailureError {
		byte[] dataRet = null;
		Map<String, String> params = getParams();
		try {
			if ((params != null) && (params.size() > 0)) {
				Iterator<Entry<String, String>> deIter = params.entrySet().iterator();
				while (deIter.hasNext()) {// 遍历FormBodyPart
					Entry<String, String> entry = deIter.next();
					multipartEntity.addPart(entry.getKey(), entry.getValue());
				}
			}

			// Each file becomes one part named by its map key, with the file's own name as the
			// part's file name.
			if (files != null && files.size() != 0) {
				Iterator<Entry<String, File>> deIter = files.entrySet().iterator();
				while (deIter.hasNext()) {// 遍历FormBodyPart

					Entry<String, File> entry = deIter.next();

					File file = entry.getValue();
					FileInputStream fis = new FileInputStream(file);

					multipartEntity.addPart(entry.getKey(), file.getName(), fis, false);
				}
			}
			dataRet = multipartEntity.getContentByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new AuthFailureError(e.toString());
		}

		return dataRet;
	}
}
