package com.cy.ishow.db.letterdb;

// SKELETON: filled in by a later change
public class LetterRecentUserDao {

	public static void deleteTable(String udid) {
		throw new UnsupportedOperationException("skeleton");
	}
}
