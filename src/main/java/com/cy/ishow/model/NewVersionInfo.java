/*
 * Holds one update offer: its number, name, notes and download address, plus a force field.
 */
package com.cy.ishow.model;

/**
 * 新版本信息
 */
public class NewVersionInfo {

	private String force;
	private int vcode;
	/** 更新说明，HTML */
	private String vdesc;
	private String vname;
	/** 安装包下载地址 */
	private String vurl;

	/**
	 * force and vname have only setters, so this class never hands them back.
	 */
	public void setForce(String force) {
		this.force = force;
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public String getVdesc() {
		return vdesc;
	}

	public void setVdesc(String vdesc) {
		this.vdesc = vdesc;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}
}
