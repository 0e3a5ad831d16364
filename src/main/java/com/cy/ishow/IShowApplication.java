package com.cy.ishow;

import android.app.Application;
import android.content.Context;

import com.cy.ishow.service.message.ICoreServiceAidl;

// SKELETON: filled in by a later change
public class IShowApplication extends Application {

	public static Context getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static IShowApplication getIShowApplication() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static ICoreServiceAidl getiCoreServiceAidl() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void runOnUIThread(Runnable runnable) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void quiteStatistic() {
		throw new UnsupportedOperationException("skeleton");
	}
}
