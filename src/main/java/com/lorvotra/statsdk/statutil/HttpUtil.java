/*
 * Sends one HTTP request with HttpURLConnection and returns only its status code. A non-null param
 * is written as a UTF-8 POST body, and a null param issues a GET. Exceptions are printed and
 * swallowed, so any failure before getResponseCode leaves the result at 0.
 */
package com.lorvotra.statsdk.statutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	
	/**
	 * 向给定的URL发送请求，有参数时使用POST，否则使用GET
	 * @param url 发送请求的URL
	 * @param param 请求参数，如果没有请求参数请给null
	 * @return the response code, or 0 if the request failed
	 */
	public static int post(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		OutputStream os = null;
		boolean haveException = false;
		// Stays 0 unless the request gets as far as getResponseCode, which is how callers tell
		// failure from success.
		int sc = 0;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
			if(param != null) {
				conn.setRequestMethod("POST"); // POST方法
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// getOutputStream opens the connection, so the method and doOutput must already be
				// set by this point.
				os = conn.getOutputStream();
				os.write(param.getBytes("UTF-8"));
				os.flush();
			} else {
				conn.setRequestMethod("GET"); // GET方法
			}
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			sc = conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		}// 使用finally块来关闭输出流、输入流
		finally {
			// Closes the body stream before the reader, and only those that were opened. An
			// IOException from the first close skips the ones after it.
			try {
				if (os != null) {
					os.close();
				}
				if (haveException) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sc;
	}
}
