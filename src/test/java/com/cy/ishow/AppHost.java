package com.cy.ishow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.util.Pair;

import com.cy.ishow.config.PYVersion;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.ChatRelay;
import standin.LogCollector;
import standin.SocialApi;
import standin.StandInHttp;

/**
 * Does for the app what Android does, and no more, for tests and the start: starts the stand-in
 * servers, runs the ":core" process of the manifest's services beside the app's, hands the app's
 * binds to them and delivers the services started. Robolectric runs one process, so ":core" gets
 * its own copy of the app's classes (a child-first class loader) and with it its own statics, as a
 * process would; calls between the two go through binders and parcels, as on Android.
 */
public class AppHost {
	private static final String CORE_PROCESS = ":core";

	public final StandInHttp http;
	public final SocialApi api = new SocialApi();
	public final LogCollector log;
	public final ChatRelay relay = new ChatRelay();

	private final TestIShowApplication mApp = (TestIShowApplication) RuntimeEnvironment.getApplication();
	private final int mMainPid = Process.myPid();
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
	private ClassLoader mCoreLoader;
	private int mStartId;
	private boolean mStopped;

	private AppHost() throws Exception {
		http = StandInHttp.start();
		http.route(SocialApi.HOST, api);
		log = LogCollector.on(http);
		relay.start(PYVersion.CHATPORT);
	}

	/** Starts the stand-ins and serves the binds the app made in onCreate. */
	public static AppHost start() throws Exception {
		AppHost host = new AppHost();
		host.mApp.mHost = host;
		for (Pair<Intent, ServiceConnection> bind : host.mApp.mBinds) {
			host.connect(bind.first, bind.second);
		}
		return host;
	}

	/** Runs what waits on the main thread and delivers the services started, until none is left. */
	public void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// Started activities are to be delivered here, once the screens need it.
		} while (deliverStartedServices());
	}

	/** Idles until done holds or the time is up; tells which. */
	public boolean await(BooleanSupplier done, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
			idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
	}

	/** The classes of the ":core" process, made on first use: its application is created then. */
	public ClassLoader coreProcess() throws Exception {
		if (mCoreLoader == null) {
			URL app = IShowApplication.class.getResource("IShowApplication.class");
			mCoreLoader = new ProcessClassLoader(new URL(app.toString().replace("com/cy/ishow/IShowApplication.class", "")),
					AppHost.class.getClassLoader());
			Application core = (Application) mCoreLoader.loadClass(IShowApplication.class.getName()).getConstructor().newInstance();
			ReflectionHelpers.callInstanceMethod(Application.class, core, "attach",
					ClassParameter.from(Context.class, mApp.getBaseContext()));
			shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
					process(mMainPid, mApp.getPackageName()), process(mMainPid + 1, mApp.getPackageName() + CORE_PROCESS)));
			ShadowProcess.setPid(mMainPid + 1);
			try {
				core.onCreate();
			} finally {
				ShadowProcess.setPid(mMainPid);
			}
		}
		return mCoreLoader;
	}

	/** Ends both processes' ties: ":core" stops (its binders die), then the stand-ins. */
	public void stop() throws Exception {
		mStopped = true;
		mApp.mHost = null;
		if (mCoreLoader != null) {
			mCoreLoader.loadClass("com.cy.ishow.chat.ClientUtil").getMethod("close").invoke(null);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getClassLoader() == mCoreLoader) {
					thread.getClass().getMethod("quit").invoke(thread);
				}
			}
		}
		relay.stop();
		http.stop();
	}

	void connect(final Intent intent, final ServiceConnection conn) {
		final IBinder binder = new RemoteBinder(service(intent).get().onBind(intent));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				conn.onServiceConnected(intent.getComponent(), binder);
			}
		});
	}

	private boolean deliverStartedServices() {
		boolean delivered = false;
		for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; delivered = true) {
			service(intent).withIntent(intent).startCommand(0, ++mStartId);
		}
		return delivered;
	}

	/** The running service the intent names, created in ":core" when it is not running yet. */
	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent intent) {
		String name = intent.getComponent().getClassName();
		if (!mServices.containsKey(name)) {
			try {
				mServices.put(name, Robolectric.buildService((Class<? extends Service>) coreProcess().loadClass(name)).create());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return mServices.get(name);
	}

	private static ActivityManager.RunningAppProcessInfo process(int pid, String name) {
		return new ActivityManager.RunningAppProcessInfo(name, pid, null);
	}

	/** What the other process holds of a binder: calls go through while ":core" lives. */
	private class RemoteBinder extends Binder {
		private final IBinder mTarget;

		RemoteBinder(IBinder target) {
			mTarget = target;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (mStopped) {
				throw new DeadObjectException();
			}
			return mTarget.transact(code, data, reply, flags);
		}
	}

	/** Loads the app's own packages itself, from the app's classes; all else from the parent. */
	private static class ProcessClassLoader extends URLClassLoader {

		ProcessClassLoader(URL classes, ClassLoader parent) {
			super(new URL[] { classes }, parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("com.cy.ishow.") && !name.startsWith("com.zenlanor.") && !name.startsWith("com.lorvotra.")) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> type = findLoadedClass(name);
				if (type == null) {
					try {
						type = findClass(name);
					} catch (ClassNotFoundException notApp) {
						return super.loadClass(name, resolve);
					}
				}
				return type;
			}
		}
	}
}
