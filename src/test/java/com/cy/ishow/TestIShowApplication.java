/*
 * Keeps every bindService call and forwards it to mHost once a host is attached, always reporting
 * the bind as started.
 */
package com.cy.ishow;

import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as Robolectric creates it for every test: Robolectric takes the class named after the
 * manifest's application with "Test" in front. Its binds of services wait here for AppHost, which
 * runs the service's process (Robolectric would answer them at once with a null binder).
 */
public class TestIShowApplication extends IShowApplication {
	/**
	 * Every bind is recorded here, including those made while mHost is still null.
	 */
	final List<Pair<Intent, ServiceConnection>> mBinds = new ArrayList<Pair<Intent, ServiceConnection>>();
	AppHost mHost;

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		mBinds.add(Pair.create(service, conn));
		if (mHost != null) {
			mHost.connect(service, conn);
		}
		return true;
	}
}
