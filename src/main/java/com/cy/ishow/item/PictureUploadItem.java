/*
 * Plain mutable holder that pairs a source image path and a leave image path, each with its
 * PictureDetails, plus a tid string; every field starts null and the setters store values
 * unchanged.
 */
package com.cy.ishow.item;

public class PictureUploadItem{
	private String sourceimgpath;

	/**
	 * PictureDetails comes from this same package, so it needs no import.
	 */
	private PictureDetails sourceimgDetails;

	private String leavepath;

	private PictureDetails leaveDetails;

	private String tid;

	public String getSourceimgpath() {
		return sourceimgpath;
	}

	public void setSourceimgpath(String sourceimgpath) {
		this.sourceimgpath = sourceimgpath;
	}

	public PictureDetails getSourceimgDetails() {
		return sourceimgDetails;
	}

	public void setSourceimgDetails(PictureDetails sourceimgDetails) {
		this.sourceimgDetails = sourceimgDetails;
	}

	public String getLeavepath() {
		return leavepath;
	}

	public void setLeavepath(String leavepath) {
		this.leavepath = leavepath;
	}

	public PictureDetails getLeaveDetails() {
		return leaveDetails;
	}

	public void setLeaveDetails(PictureDetails leaveDetails) {
		this.leaveDetails = leaveDetails;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
	

}
