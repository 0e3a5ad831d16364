package com.cy.ishow.http;

import java.io.InputStream;

// SKELETON: filled in by a later change
public class SimpleMultipartEntity {

	public void addPart(String key, String value) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void addPart(String key, String fileName, InputStream in, boolean isLast) {
		throw new UnsupportedOperationException("skeleton");
	}

	public byte[] getContentByteArray() {
		throw new UnsupportedOperationException("skeleton");
	}

	public String getContentTypeString() {
		throw new UnsupportedOperationException("skeleton");
	}
}
