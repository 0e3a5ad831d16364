/*
 * Builds a multipart/form-data body in memory: each addPart appends one part framed by a random
 * boundary, and getContentByteArray closes the body, returns it and starts empty again.
 * getContentTypeString belongs in the request header, since it names the same boundary.
 */
package com.cy.ishow.http;

import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * multipart/form-data 请求体：文本参数和文件
 */
public class SimpleMultipartEntity {
	private static final String TAG = "SimpleMultipartEntity";
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private final String mBoundary;
	private ByteArrayOutputStream mOut = new ByteArrayOutputStream();
	private boolean mIsSetLast = false;

	public SimpleMultipartEntity() {
		StringBuilder buf = new StringBuilder();
		Random rand = new Random();
		// 30 characters from a 64-character set make it unlikely that the boundary appears inside
		// a part.
		for (int i = 0; i < 30; i++) {
			buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		mBoundary = buf.toString();
	}

	public void addPart(String key, String value) {
		write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n");
	}

	public void addPart(String key, String fileName, InputStream in, boolean isLast) {
		write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n\r\n");
		try {
			byte[] tmp = new byte[4096];
			int l;
			// The file is copied in 4 KB chunks; on a read error the bytes copied so far stay in
			// the body and the part is still closed.
			while ((l = in.read(tmp)) != -1) {
				mOut.write(tmp, 0, l);
			}
		} catch (IOException e) {
			LogUtils.e(TAG, e.toString());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				LogUtils.e(TAG, e.toString());
			}
		}
		write("\r\n");
		// isLast writes the closing line now, so getContentByteArray does not add a second one.
		if (isLast) {
			writeLast();
		}
	}

	/**
	 * 返回请求体后清空已加入的内容：Volley 重试时会再次调用 getBody，参数和文件要重新加入
	 */
	public byte[] getContentByteArray() {
		if (!mIsSetLast) {
			writeLast();
		}
		byte[] content = mOut.toByteArray();
		mOut.reset();
		mIsSetLast = false;
		return content;
	}

	public String getContentTypeString() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	private void writeLast() {
		write("--" + mBoundary + "--\r\n");
		mIsSetLast = true;
	}

	/**
	 * Text goes in as UTF-8; file bytes are copied unchanged.
	 */
	private void write(String s) {
		try {
			byte[] bytes = s.getBytes("UTF-8");
			mOut.write(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, e.toString());
		}
	}
}
