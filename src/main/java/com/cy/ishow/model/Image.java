/*
 * Describes one picture by its address and pixel size, Serializable so it can travel inside a
 * Topic.
 */
package com.cy.ishow.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 图片对象：地址和宽高（像素）
 */
public class Image implements Serializable {

	/**
	 * Changing this value makes images serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 2364518890367729512L;

	private String url;
	private int width;
	private int height;

	/**
	 * Leaves url null and both sizes 0, so isImageValidate returns false until they are set.
	 */
	public Image() {
	}

	public Image(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 地址不为空且宽高都大于0时图片可用
	 */
	public boolean isImageValidate() {
		// For example, a set url with width 640 and height 0 gives false.
		return !TextUtils.isEmpty(url) && width > 0 && height > 0;
	}
}
