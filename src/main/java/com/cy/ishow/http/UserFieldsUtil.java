package com.cy.ishow.http;

import android.os.AsyncTask;

// SKELETON: filled in by a later change
public class UserFieldsUtil extends AsyncTask<String, Void, Object> {

	public interface UserFieldsInterface {
		void userFieldsSeccess(Object target);
	}

	public static UserFieldsUtil getIntence(UserFieldsInterface userFieldsInterface, Object target) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	protected Object doInBackground(String... params) {
		throw new UnsupportedOperationException("skeleton");
	}
}
