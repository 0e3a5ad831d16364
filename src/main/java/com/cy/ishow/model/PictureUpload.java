/*
 * Serializable holder of an int code, an error message, three Image values and a tleavelist
 * string, each set and read through plain accessors.
 */
package com.cy.ishow.model;

import java.io.Serializable;

public class PictureUpload implements Serializable{

	private static final long serialVersionUID = 116413123213L;

	/**
	 * Starts at 0 when it is never set; this class assigns no meaning to particular codes.
	 */
	private int code;
	
	private String errorMsg;
	
	private Image leave;
	
	private Image source;
	
	private String tleavelist;
	
	private Image myPicture;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTleavelist() {
		return tleavelist;
	}

	public void setTleavelist(String tleavelist) {
		this.tleavelist = tleavelist;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Image getLeave() {
		return leave;
	}

	public void setLeave(Image leave) {
		this.leave = leave;
	}

	public Image getSource() {
		return source;
	}

	public void setSource(Image source) {
		this.source = source;
	}

	public Image getMyPicture() {
		return myPicture;
	}

	public void setMyPicture(Image myPicture) {
		this.myPicture = myPicture;
	}
	
}
