package com.cy.ishow.db.letterdb;

// SKELETON: filled in by a later change
public class LetterUtil {

	public static void checkTable(String uid) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static String getTableName(String uid) {
		throw new UnsupportedOperationException("skeleton");
	}
}
