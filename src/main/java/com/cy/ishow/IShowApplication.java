/*
 * Application object of every process of the app. onCreate restores the saved user, opens the
 * databases and new-message counters, and in the main process only starts and binds CoreService.
 * The main process tells the service who is logged in at three points: on each connect, on each
 * user change, and whenever the service reports it has no user. Replies from the service arrive at
 * one callback as a tag plus a serialized string. They are turned back into objects and handed to
 * the send, push, message-list and new-message observables.
 */
package com.cy.ishow;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.cy.ishow.db.DynamicDBHelper;
import com.cy.ishow.db.letterdb.LetterDBHelper;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.MessageListObservable;
import com.cy.ishow.oberver.observable.PushMessageObservable;
import com.cy.ishow.oberver.observable.SendMessageObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.service.message.CoreService;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.service.message.IBaseServiceCallback;
import com.cy.ishow.service.message.ICoreServiceAidl;
import com.cy.ishow.service.message.MyCyouClientHandler;
import com.cy.ishow.system.UserAccountManager;
import com.cy.ishow.util.PreferenceUtils;
import com.cy.ishow.util.UserUtil;
import com.lorvotra.statsdk.crash.MyCrashHandler;
import com.lorvotra.statsdk.data.OneLogTask;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.util.List;

public class IShowApplication extends Application {

	private static IShowApplication instance;

	private Handler mHandler;

	/**
	 * Android creates the Application in each process, so everything up to initCoreService also
	 * runs in the ":core" process; initCoreService itself returns early there.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHandler = new Handler(Looper.getMainLooper());
		MyCrashHandler.getInstance().register(this);
		ImageTask.getInstance().initiate(this);
		// 先恢复登录用户，私信库按用户 id 打开
		UserObservable.getInstance().setData(PreferenceUtils.getAdminUser(this));
		LetterDBHelper.getInstance(this);
		DynamicDBHelper.getInstance(this);
		NewMessageObsHelper.initNewMessage(this);
		initCoreService();
	}

	/**
	 * Null until onCreate has run in this process.
	 */
	public static Context getInstance() {
		return instance;
	}

	public static IShowApplication getIShowApplication() {
		return instance;
	}

	/**
	 * Null until the first onServiceConnected in the main process, and always null in other
	 * processes.
	 */
	public static ICoreServiceAidl getiCoreServiceAidl() {
		return mICoreServiceAidl;
	}

	/**
	 * 在主线程执行；已在主线程时直接执行
	 */
	public void runOnUIThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * 退出时上传未发出的统计
	 */
	public void quiteStatistic() {
		OneLogTask.upload(this);
	}

	// ---- CoreService: started and bound by the main process

	private static ICoreServiceAidl mICoreServiceAidl;

	/**
	 * CoreService runs in its own process (":core", see the manifest). Only the main process
	 * starts and binds it, takes its callbacks and tells it who is logged in.
	 */
	private void initCoreService() {
		if (!isMainProcess()) {
			return;
		}
		Intent intent = new Intent(this, CoreService.class);
		// Started as well as bound, so the service keeps running when the binding goes away.
		startService(intent);
		bindService(intent, mCoreServiceConnection, Context.BIND_AUTO_CREATE);
		// Registered after binding: sendUserToCoreService drops a user change made before the
		// connection, and onServiceConnected sends the current user anyway.
		UserObservable.getInstance().registerObserver(mUserObserver);
	}

	/**
	 * Compares this process's name with the package name, which is the main process's name; when
	 * the list is null or has no entry for this pid, the process counts as main.
	 */
	private boolean isMainProcess() {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == Process.myPid()) {
					return getPackageName().equals(process.processName);
				}
			}
		}
		return true;
	}

	private final ServiceConnection mCoreServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mICoreServiceAidl = ICoreServiceAidl.Stub.asInterface(service);
			try {
				// The callback is registered before the user is sent, so whatever the service
				// answers to that user has somewhere to go.
				mICoreServiceAidl.registerBaseServiceCallback(mBaseServiceCallback);
			} catch (RemoteException e) {
				LogUtils.printStackTrace(e);
			}
			sendUserToCoreService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android binds again when the service's process comes back; onServiceConnected
			// then registers anew.
			LogUtils.d("CoreService disconnected");
		}
	};

	private final Observer mUserObserver = new Observer() {

		@Override
		public void update(Class<?> dataType, Object data) {
			sendUserToCoreService();
		}
	};

	/**
	 * The service keeps its own user: the logged-in one, or a logout when there is none.
	 */
	private void sendUserToCoreService() {
		if (mICoreServiceAidl == null) {
			return;
		}
		// Reads the user at call time, so every caller sends the latest state rather than the one
		// that triggered it.
		User user = UserObservable.getInstance().getData();
		try {
			if (UserUtil.isLogin(user)) {
				mICoreServiceAidl.setAllMessage(CoreServiceContants.GET_USERINFO, SerializeUtils.getSeriString(user));
			} else {
				mICoreServiceAidl.setAllMessage(CoreServiceContants.LOGIN_OUT, "");
			}
		} catch (RemoteException e) {
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * onCallback runs on a binder thread of this process, so the observables below are notified
	 * off the main thread; only the forced logout is moved to it.
	 */
	private final IBaseServiceCallback.Stub mBaseServiceCallback = new IBaseServiceCallback.Stub() {

		@SuppressWarnings("unchecked")
		@Override
		public void onCallback(int tag, String serializeString) throws RemoteException {
			try {
				switch (tag) {
				case CoreServiceContants.SEND_SUCCESS:
					SendMessageObservable.getInstance().onSendSuccess((LetterItem) SerializeUtils.getObjectFromSerString(serializeString));
					break;
				case CoreServiceContants.SEND_FAILED:
					SendMessageObservable.getInstance().onSendFailed((LetterItem) SerializeUtils.getObjectFromSerString(serializeString));
					break;
				case CoreServiceContants.PUSH_MESSAGE:
					PushMessageObservable.getInstance().onReceiveMessage((LetterItem) SerializeUtils.getObjectFromSerString(serializeString));
					break;
				case CoreServiceContants.MESSAGE_LIST_MESSAGE:
					// The full list replaces the observable's data and notifies even if unchanged;
					// the badge is the sum of unread letters, so counts of 2 and 3 give 5.
					List<MessageCenter> list = (List<MessageCenter>) SerializeUtils.getObjectFromSerString(serializeString);
					MessageListObservable.getIntence().setDataAndForceNotify(list);
					int unread = 0;
					for (MessageCenter messageCenter : list) {
						unread += messageCenter.getUnreadLetterCount();
					}
					NewMessageObsHelper.updateNewChatMessage(unread);
					break;
				case CoreServiceContants.NOTICE_MESSAGE:
					onNotice((NewMessage) SerializeUtils.getObjectFromSerString(serializeString));
					break;
				case CoreServiceContants.USER_INFORMATION:
					// The service has no user (it started again, or its connection dropped).
					sendUserToCoreService();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		}
	};

	/**
	 * Each notice adds one to its counter; praise and comment share the topic counter, which also
	 * takes the last sender's icon and gender.
	 */
	private void onNotice(NewMessage newMessage) {
		switch (newMessage.getType()) {
		case MyCyouClientHandler.ADD_FRIEND_REQUEST:
			NewMessageObsHelper.updateNewFriendMessage(1);
			break;
		case MyCyouClientHandler.PRAISE:
		case MyCyouClientHandler.COMMENT:
			NewMessageObsHelper.updateNewTopicMessage(1, newMessage.getLastMsgUserIcon(), newMessage.getLastMsgUserGender());
			break;
		case MyCyouClientHandler.FRIENDS_DETAIL_COUNT:
			NewMessageObsHelper.updateNewFriendsDetailCount(1);
			break;
		case MyCyouClientHandler.MUTUALEXCLUSION:
			// Logged in elsewhere: this device is logged out.
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					UserAccountManager.logOffAndGotoCarouselActivity(IShowApplication.this, true);
				}
			});
			break;
		default:
			break;
		}
	}
}
