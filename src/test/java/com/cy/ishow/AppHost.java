/*
 * Hosts the app inside a Robolectric test so it behaves like two Android processes: the app's own
 * and a second ":core" process that runs the manifest's services. start() builds the local HTTP
 * server, social API, log collector and chat relay, then replays the binds the app recorded during
 * onCreate. idle() and pass() drive the main looper and turn each recorded activity or service
 * start into real lifecycle calls on a back stack of controllers. Services load through a
 * child-first class loader, so ":core" has its own statics, and their binders reach the app only
 * through RemoteBinder. stop() flips the shared mStopped flag, so later calls into ":core" fail as
 * they would on a dead process.
 */
package com.cy.ishow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.ishow.config.PYVersion;
import com.cy.ishow.oberver.observable.UserObservable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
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
	public final ChatRelay relay = new ChatRelay();
	public final SocialApi api = new SocialApi(relay);
	public final LogCollector log;

	private final TestIShowApplication mApp = (TestIShowApplication) RuntimeEnvironment.getApplication();
	private final int mMainPid = Process.myPid();
	/**
	 * Started services keyed by component class name, so each service is created once and later
	 * starts and binds reuse it.
	 */
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Back stack, bottom first; the last entry is the screen on top.
	 */
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> mOtherApps = new ArrayList<Intent>();
	/**
	 * Null until coreProcess() first runs; stop() only tears down ":core" when it was created.
	 */
	private ClassLoader mCoreLoader;
	/**
	 * Shared by every service, so start ids rise 1, 2, 3 across all services, not per service.
	 */
	private int mStartId;
	/**
	 * Read by every RemoteBinder on each call, so one flag kills all binders handed out.
	 */
	private boolean mStopped;

	private AppHost() throws Exception {
		// The server starts before the API is routed and the log collector is attached to it.
		http = StandInHttp.start();
		http.route(SocialApi.HOST, api);
		log = LogCollector.on(http);
		relay.start(PYVersion.CHATPORT);
	}

	/** Starts the stand-ins and serves the binds the app made in onCreate. */
	public static AppHost start() throws Exception {
		AppHost host = new AppHost();
		// Set before the recorded binds are replayed.
		host.mApp.mHost = host;
		for (Pair<Intent, ServiceConnection> bind : host.mApp.mBinds) {
			// Binds made before the host existed are answered now, in the order they were made.
			host.connect(bind.first, bind.second);
		}
		return host;
	}

	/** Runs what waits on the main thread and delivers the activities and services started, until none is left. */
	public void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (deliverStartedServices() | deliverStartedActivities() | endFinishedActivities());
	}

	/** Lets time pass, for the main thread's clock and the other threads alike. */
	public void pass(long millis) throws InterruptedException {
		// Each round moves the looper clock 20 ms and sleeps 20 ms of real time, so background
		// threads get real time too; pass(500) runs at most about 25 rounds, and pass(0) runs none
		// and does not idle at all.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			idle();
		}
	}

	/** Starts the manifest's launcher activity, as the launcher does, and returns the screen shown. */
	public Activity launch() {
		Intent main = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// Started from the application context rather than an activity, which Android only allows
		// with NEW_TASK.
		mApp.startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		idle();
		return top();
	}

	/** The screen on top, or null when none is left. */
	public Activity top() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
	}

	/** The intents the app sent to other apps (gallery, camera, crop, browser, installer), oldest first. */
	public List<Intent> otherApps() {
		return mOtherApps;
	}

	/** Another app answers the request the top screen made of it, as Android hands the result back. */
	public void answer(Intent request, int resultCode, Intent data) {
		// Drops this entry from otherApps(), so pass an intent taken from that list.
		mOtherApps.remove(request);
		shadowOf(top()).receiveResult(request, resultCode, data);
		idle();
	}

	/** Taps the view with this id in the dialog shown, else in the popup shown, else on the top screen. */
	public void tap(int id) {
		view(id).performClick();
		idle();
	}

	/** Types the text into the field with this id, as the keyboard does. */
	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
		idle();
	}

	/** The back key, pressed and let go. */
	public void back() {
		// top() is read again for each event, in case the down event changed the screen.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A form POST to the social API, as another user's app sends it; the answer's body. */
	public static String post(String path, String params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://social.example/social/" + path).openConnection();
		// Turning on output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.getOutputStream().write(params.getBytes("UTF-8"));
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The view with this id in the dialog shown, else in the popup shown, else on the top screen. */
	public View view(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		// A shown dialog is searched first; if it lacks the id, a shown popup is tried, then the
		// top screen.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		view = view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : view;
		return view != null ? view : top().findViewById(id);
	}

	/** Pulls a pull-to-refresh layout down from its top, as a finger does. */
	public static void pull(View layout) {
		// Every event has the same time; only the y position moves.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Thirty moves of 10 px each take the finger from y=100 down to y=400.
		for (int y = 110; y <= 400; y += 10) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// Robolectric draws no frames: the spinner's animation ends as its last frame would end it.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
	}

	/** Idles until done holds or the time is up; tells which. */
	public boolean await(BooleanSupplier done, long millis) throws InterruptedException {
		// At least one idle and one check always run, even when millis is 0; the deadline is only
		// checked after the condition.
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
			// The URL of the class file, with its package path cut off, gives the root of the
			// app's compiled classes.
			URL app = IShowApplication.class.getResource("IShowApplication.class");
			mCoreLoader = new ProcessClassLoader(new URL(app.toString().replace("com/cy/ishow/IShowApplication.class", "")),
					AppHost.class.getClassLoader());
			// Loaded through the new loader, so this is a separate IShowApplication class with its
			// own statics.
			Application core = (Application) mCoreLoader.loadClass(IShowApplication.class.getName()).getConstructor().newInstance();
			// Uses the app's base context, so both processes share files and resources.
			ReflectionHelpers.callInstanceMethod(Application.class, core, "attach",
					ClassParameter.from(Context.class, mApp.getBaseContext()));
			// Lists both processes so code that looks up its process name by pid finds ":core" at
			// main pid + 1.
			shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
					process(mMainPid, mApp.getPackageName()), process(mMainPid + 1, mApp.getPackageName() + CORE_PROCESS)));
			// The pid is switched only while the core application's onCreate runs and is restored
			// in finally, even if onCreate throws.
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
		// the app's process ends too: its user observers go with it (each test's app registers its own)
		UserObservable.getInstance().removeAllObservers();
		if (mCoreLoader != null) {
			// Called through reflection because ClientUtil in ":core" is a different class from
			// the app's ClientUtil.
			mCoreLoader.loadClass("com.cy.ishow.chat.ClientUtil").getMethod("close").invoke(null);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Only threads whose class came from the core loader are stopped; each such class
				// must have a public quit() method, or the reflective call throws.
				if (thread.getClass().getClassLoader() == mCoreLoader) {
					thread.getClass().getMethod("quit").invoke(thread);
				}
			}
		}
		// The relay and then the server stop last, after ":core" has let go of them.
		relay.stop();
		http.stop();
	}

	void connect(final Intent intent, final ServiceConnection conn) {
		// The service is created in ":core" if needed and bound right away; its binder is wrapped
		// so calls from the app go through transact.
		final IBinder binder = new RemoteBinder(service(intent).get().onBind(intent));
		// The connection is posted rather than called directly, so the app hears of it at the next
		// idle, asynchronously as on Android.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				conn.onServiceConnected(intent.getComponent(), binder);
			}
		});
	}

	/** Starts each activity of the app that was asked for; other apps' screens are not on this host. */
	@SuppressWarnings("unchecked")
	private boolean deliverStartedActivities() {
		boolean delivered = false;
		// The loop update sets delivered after every intent, including those skipped by continue;
		// getNextStartedActivity consumes each intent.
		for (Intent intent; (intent = shadowOf(mApp).getNextStartedActivity()) != null; delivered = true) {
			ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
			// Intents that resolve to nothing or to another package are only recorded for
			// otherApps() and answer().
			if (info == null || !mApp.getPackageName().equals(info.activityInfo.packageName)) {
				mOtherApps.add(intent);
				continue;
			}
			ActivityController<? extends Activity> top = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
			// A singleTop activity already on top gets onNewIntent between a pause and a resume
			// instead of a second instance.
			if (top != null && top.get().getClass().getName().equals(info.activityInfo.name)
					&& info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
				// The old top pauses before the new screen is set up and stops only after it, in
				// Android's order.
				top.pause().newIntent(intent).resume();
				continue;
			}
			if (top != null) {
				top.pause();
			}
			try {
				mActivities.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			if (top != null) {
				top.stop();
			}
		}
		return delivered;
	}

	/** Ends the activities that finished, hands their results back and resumes the one below. */
	private boolean endFinishedActivities() {
		boolean ended = false;
		// Walks from the top down, so removing index i never shifts an entry not yet visited.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> done = mActivities.get(i);
			if (!done.get().isFinishing()) {
				continue;
			}
			// Only a finished top screen hands back its result and resumes the one below; finished
			// screens lower down were already stopped and are only destroyed.
			boolean wasTop = i == mActivities.size() - 1;
			mActivities.remove(i);
			if (wasTop) {
				done.pause();
				if (i > 0) {
					ActivityController<? extends Activity> below = mActivities.get(i - 1);
					try {
						// Example: with stack [A, B], when B finishes it is removed and paused, A
						// gets B's code and data, A restarts and resumes, then B stops and is
						// destroyed.
						shadowOf(below.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
								shadowOf(done.get()).getResultIntent());
					} catch (RuntimeException notForResult) {
						// Started without asking for a result.
					}
					// The screen below was stopped when it was covered, so it restarts before it
					// resumes.
					below.restart().resume();
				}
				done.stop();
			}
			done.destroy();
			ended = true;
		}
		return ended;
	}

	private boolean deliverStartedServices() {
		boolean delivered = false;
		for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; delivered = true) {
			// The first start creates the service in ":core"; each start gets the next shared
			// start id and flags 0.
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
				// The class comes from the core loader, so the service runs with ":core" statics;
				// create() runs its onCreate once.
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
			// Once the host has stopped, every call fails with DeadObjectException, as a call into
			// a dead process does.
			if (mStopped) {
				throw new DeadObjectException();
			}
			// Binder.transact hands the parcels to this method, so every call crosses the boundary
			// as parcels.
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
			// Only these package prefixes get a separate copy; Android, Robolectric and all other
			// classes come from the parent, so both processes share them.
			if (!name.startsWith("com.cy.ishow.") && !name.startsWith("com.zenlanor.") && !name.startsWith("com.lorvotra.")) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				// Reuses a class this loader already defined, since defining the same name twice
				// in one loader fails.
				Class<?> type = findLoadedClass(name);
				if (type == null) {
					try {
						type = findClass(name);
					} catch (ClassNotFoundException notApp) {
						// Classes with these prefixes that are not under the app's class root fall
						// back to the parent.
						return super.loadClass(name, resolve);
					}
				}
				return type;
			}
		}
	}
}
