/*
 * Holds one frame's JSON text, set at construction, for ClientUtil and the codec.
 */
package com.cy.ishow.chat.message;

/**
 * One frame of the chat connection: the JSON text it carries. PackageCodecFactory turns it into
 * bytes and back.
 */
public class Package {
	private String json;

	public Package(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
