package com.cy.ishow.db.letterdb;

import android.content.ContentValues;

import com.cy.ishow.model.LetterItem;

// SKELETON: filled in by a later change
public class MyMessageDataChanges {

	public static ContentValues cleanUpContentValues(LetterItem item) {
		throw new UnsupportedOperationException("skeleton");
	}
}
