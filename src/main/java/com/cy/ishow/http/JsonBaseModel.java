/*
 * Plain holder for a reply's code, message and parsed data, with a getter and setter per field and
 * no checks.
 */
package com.cy.ishow.http;

/**
 * 接口返回的外层数据：code、msg 和解析后的 data
 */
public class JsonBaseModel {

	private String code;
	private String message;
	private Object data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
