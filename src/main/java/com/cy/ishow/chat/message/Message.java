/*
 * Collects the login fields through setters and serializes them into the flat JSON object that
 * ClientUtil.open wraps in a Package.
 */
package com.cy.ishow.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login packet (tp 0) that ClientUtil.open writes once the connection is up. Its JSON keys are
 * the field names.
 */
public class Message {
	/**
	 * No field has a getter; toJson is the only way the values leave the object.
	 */
	private String ad;
	private String sd;
	private String st;
	private String ud;
	private String udst;
	private String vne;
	private String cha;
	private String devid;
	/**
	 * tp and dt are ints, so toJson always writes them, as 0 when never set.
	 */
	private int tp;
	private int dt;
	private String os;
	private String la;

	public void setAd(String ad) {
		this.ad = ad;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setUd(String ud) {
		this.ud = ud;
	}

	public void setUdst(String udst) {
		this.udst = udst;
	}

	public void setVne(String vne) {
		this.vne = vne;
	}

	public void setCha(String cha) {
		this.cha = cha;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public void setDt(int dt) {
		this.dt = dt;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setLa(String la) {
		this.la = la;
	}

	/**
	 * A null field is left out, as org.json drops null values.
	 */
	public String toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ad", ad);
		jsonObject.put("sd", sd);
		jsonObject.put("st", st);
		jsonObject.put("ud", ud);
		jsonObject.put("udst", udst);
		jsonObject.put("vne", vne);
		jsonObject.put("cha", cha);
		jsonObject.put("devid", devid);
		jsonObject.put("tp", tp);
		jsonObject.put("dt", dt);
		jsonObject.put("os", os);
		jsonObject.put("la", la);
		return jsonObject.toString();
	}
}
