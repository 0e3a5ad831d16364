/*
 * Incoming letters are filled in with avatar and nickname, either from the recent-user cache or
 * from a profile fetch whose result returns through userFieldsInterface. They are then stored with
 * LetterDao and either pushed to clients or shown as a notification, depending on the static
 * currentUdid. Client requests arrive through setAllMessage, dispatched by integer tag, and
 * outgoing letters are placed in SendMessageQueue. Every reply to clients goes through
 * onBaseServiceMessage. Foreground mode is entered directly below JELLY_BEAN_MR2, and through the
 * nested KernelService on newer versions.
 */
package com.cy.ishow.service.message;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.db.letterdb.LetterRecentUserCache;
import com.cy.ishow.http.UserFieldsUtil;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.service.message.queue.SendMessageQueue;
import com.cy.ishow.util.NotificationUtil;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Long-lived messaging service. It receives letters through MyCyouClientHandler, serves clients
 * over ICoreServiceAidl and pushes updates to registered callbacks. It returns START_STICKY and
 * starts itself again from onDestroy, unless stopCoreService stopped it.
 */
public class CoreService extends Service {
	/**
	 * Static handle that KernelService uses to move this instance into and out of the foreground.
	 * It is set in onCreate and cleared in onDestroy.
	 */
	static CoreService sCore = null;
	/** Set by stopCoreService, so onDestroy does not start the service again. */
	private static boolean sStopped = false;
	protected static final String TAG = "CoreService";
	/** 前台服务通知ID */
	private static final int FOREGROUND_NOTIFY_ID = 19890319;
	private NotificationManager mNM;
	/**
	 * Clients registered through the binder. onBaseServiceMessage broadcasts every outgoing
	 * callback to this list.
	 */
	final RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback = new RemoteCallbackList<IBaseServiceCallback>();

	private SendMessageQueue sendMessageQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sCore = this;
		// Gives MyCyouClientHandler the incoming-message callbacks, this service and the client
		// callback list.
		MyCyouClientHandler.getInstance(cyouClientHandlerInterface, this, mBaseServiceCallback);
		LetterRecentUserCache.getIntance();

		// Creating the singleton registers it with UserObservable, so later user changes start or
		// close the chat client.
		ControlClientThreadUtil.getInstence();

        // Letters received under SENT_LETTER are added to this queue. It is built once per
        // instance and receives the same callback list.
        if (sendMessageQueue==null) {
            sendMessageQueue=SendMessageManager.newSendMessageQueue(mBaseServiceCallback);
        }

		 // 获取通知栏管理器
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // When startForeground and stopForeground are both found, startForegroundCompat and
        // stopForegroundCompat use them. Otherwise setForeground is required, and without it
        // onCreate throws and the service cannot start.
        try {
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStopForeground = mStartForeground = null;
            //再次兼容
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException e2) {
                // 明确地说：由于该版本android不支持，这应该是致命的。
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
            // Only the fallback branch enters the foreground from onCreate. onStartCommand calls
            // startForegroundService on every start.
            startForegroundService();
        }
	}

	
	MyCyouClientHandler.CyouClientHandlerInterface cyouClientHandlerInterface=new MyCyouClientHandler.CyouClientHandlerInterface() {

		@Override
		public void messageReceived(int dt, int type, LetterItem letterItem) {
			// The cache is keyed by target uid. A cached entry with an avatar lets the letter be
			// stored and notified at once. A missing entry, or one without an avatar, starts a
			// profile fetch of kind "2" instead.
			ConcurrentHashMap<String, MessageCenter> map = LetterRecentUserCache.getIntance().getUsersimpleinfomap();
			String key=letterItem.getTargetUid();
			
			if (map.containsKey(key)) {
				MessageCenter MessageCenterCache=map.get(key);
				if(TextUtils.isEmpty(MessageCenterCache.getHeadpic())){
					// Even while the fetch is pending, any cached nickname is copied onto the
					// letter.
					UserFieldsUtil.getIntence(userFieldsInterface, letterItem)
							.execute("2", key);
					if(!TextUtils.isEmpty(MessageCenterCache.getNickname()))
						letterItem.setFromNickname(MessageCenterCache.getNickname());
				}else{
					if(!TextUtils.isEmpty(MessageCenterCache.getHeadpic()))
						letterItem.setFromAvatar(MessageCenterCache.getHeadpic());
					if(!TextUtils.isEmpty(MessageCenterCache.getNickname()))
						letterItem.setFromNickname(MessageCenterCache.getNickname());
					sentNotificationUtil(letterItem);
				}

			} else {
				UserFieldsUtil.getIntence(userFieldsInterface, letterItem)
				.execute("2", key);
			}
			
		}

		@Override
		public void messageNotice(NewMessage newMessage) {
			// ADD_FRIEND_REQUEST goes straight to clients, and MUTUALEXCLUSION logs out first. Any
			// other type is enriched by a profile fetch keyed by its udid before it is forwarded.
			switch (newMessage.getType()) {
			case MyCyouClientHandler.ADD_FRIEND_REQUEST:
				onBaseServiceMessage(CoreServiceContants.NOTICE_MESSAGE, newMessage);
				break;
			case MyCyouClientHandler.MUTUALEXCLUSION:
				// Logout state is reset before clients are told, so notifications, the user and
				// the recent-user cache are already cleared when they receive the notice.
				loginOutSet();
				onBaseServiceMessage(CoreServiceContants.NOTICE_MESSAGE, newMessage);
				break;
			default:
				UserFieldsUtil.getIntence(userFieldsInterface, newMessage)
				.execute("3",newMessage.getUdid());
				break;
			}

		}
	};

	 UserFieldsUtil.UserFieldsInterface userFieldsInterface=new UserFieldsUtil.UserFieldsInterface() {
		
		// Only LetterItem and NewMessage results are handled. Any other object is ignored.
		@Override
		public void userFieldsSeccess(Object object) {
			if(object instanceof LetterItem){
				LetterItem letterItem=(LetterItem)object;
				sentNotificationUtil(letterItem);
			}else if (object instanceof NewMessage) {
				NewMessage newMessage=(NewMessage)object;
				onBaseServiceMessage(CoreServiceContants.NOTICE_MESSAGE, newMessage);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d("ishowmessagetest", "CoreService onBind");
		return mbinder;
	}

	private final ICoreServiceAidl.Stub mbinder = new ICoreServiceAidl.Stub() {

		@Override
		public String getLetterItemSerializeList() throws RemoteException {
			return SerializeUtils.getSeriString(serializeList());
		}

		@Override
		public void registerBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException {
			mBaseServiceCallback.register(cb);
		}

		@Override
		public void unregisterBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException {
			mBaseServiceCallback.unregister(cb);
		}

		@Override
		public void setAllMessage(int tag, String serializeString) throws RemoteException {

			// Each tag expects a different payload in serializeString: a serialized User, a cache
			// key, a serialized LetterItem, nothing for LOGIN_OUT, or a raw udid. Unknown tags are
			// ignored.
			switch (tag) {
			case CoreServiceContants.GET_USERINFO:
				try {
					User mUser = (User) SerializeUtils.getObjectFromSerString(serializeString);
					// ControlClientThreadUtil observes UserObservable: a non-null User starts a
					// new client thread, and null closes the client.
					UserObservable.getInstance().setDataAndForceNotify(mUser);
				} catch (Exception e) {
					LogUtils.printStackTrace(e);
				}
				break;
			case CoreServiceContants.DELETE_USER_MESSAGE:
				LetterRecentUserCache.getIntance().remove(serializeString);
				onBaseServiceMessage(CoreServiceContants.MESSAGE_LIST_MESSAGE, serializeList());
				break;
			case CoreServiceContants.SENT_LETTER:
				try {
					LetterItem letterItem = (LetterItem) SerializeUtils.getObjectFromSerString(serializeString);
					// A payload that fails to deserialize is logged and dropped. sendMessageQueue
					// is already built here, because onCreate runs before any binding.
					sendMessageQueue.add(letterItem);
				} catch (Exception e) {
					LogUtils.printStackTrace(e);
				}
				break;
			case CoreServiceContants.LOGIN_OUT:
				loginOutSet();
				break;
			case CoreServiceContants.CURRENT_CHAT_UDID:
				// sentNotificationUtil compares this value with each new letter's target uid.
				// Because it is static, it keeps its value while the process lives, even across
				// service instances.
				currentUdid = serializeString;
				LetterRecentUserCache.getIntance().setHaveReadUdid(serializeString);
				onBaseServiceMessage(CoreServiceContants.MESSAGE_LIST_MESSAGE, serializeList());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: notifications are cleared first. Next the user is set to null, which
	 * ControlClientThreadUtil handles by closing the client. Last, the recent-user cache is
	 * emptied.
	 */
	private void loginOutSet() {
		NotificationUtil.clearNotify(this);
		UserObservable.getInstance().setDataAndForceNotify(null);
		LetterRecentUserCache.getIntance().clear();
	}

	/**
	 * Copies the cache's values in key-set iteration order into a new list. An empty cache yields
	 * an empty list.
	 */
	private List<MessageCenter> serializeList() {
		List<MessageCenter> mData = new ArrayList<MessageCenter>();
		MessageCenter usersimpleinfo;
		LetterRecentUserCache letterRecentUserCache = LetterRecentUserCache.getIntance();
		Map<String, MessageCenter> userSimpleInfoMap = letterRecentUserCache.getMap();
		Iterator<String> userSimpleInfos = userSimpleInfoMap.keySet().iterator();
		while (userSimpleInfos.hasNext()) {
			usersimpleinfo = userSimpleInfoMap.get(userSimpleInfos.next());
			mData.add(usersimpleinfo);
		}
		return mData;
	}

	/**
	 * Set only by the pre-JELLY_BEAN_MR2 branch of startForegroundService. On newer versions it
	 * stays false, so stopForegroundService does nothing there.
	 */
	private boolean isForegroundStarted = false;
	
	protected void sentNotificationUtil(LetterItem letterItem) {
		// Clients and the notification receive the object returned by insert, not the incoming
		// letter.
		LetterItem item = LetterDao.insert(letterItem,true);
		onBaseServiceMessage(CoreServiceContants.MESSAGE_LIST_MESSAGE, serializeList());
		// Example: if a client reported udid 42 through CURRENT_CHAT_UDID, a letter whose target
		// uid is 42 is pushed as PUSH_MESSAGE, and a letter for any other uid raises a
		// notification.
		if (currentUdid.equals(item.getTargetUid())) {
			onBaseServiceMessage(CoreServiceContants.PUSH_MESSAGE, item);
		} else {
			NotificationUtil.ChatNotofication(this, item);
		}
	}

	private static String currentUdid = "0";

	/**
	 * The object is serialized once and the string is sent to every registered client. The lock
	 * keeps broadcasts from overlapping, since RemoteCallbackList does not allow nested
	 * beginBroadcast calls. A client whose call throws RemoteException is logged and skipped, and
	 * the rest still receive the message.
	 */
	private void onBaseServiceMessage(int tag, Object object) {
		String SerializeString = SerializeUtils.getSeriString(object);
		synchronized (mBaseServiceCallback) {
			final int N = mBaseServiceCallback.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					mBaseServiceCallback.getBroadcastItem(i).onCallback(tag, SerializeString);
				} catch (android.os.RemoteException e) {
					LogUtils.printStackTrace(e);
				}
			}
			mBaseServiceCallback.finishBroadcast();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Runs when all clients have unbound. Clearing the user makes ControlClientThreadUtil
		// close the chat client.
		UserObservable.getInstance().setDataAndForceNotify(null);
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sCore = null;
		stopForeground(true);
		// A new instance is started right after destruction, so the service keeps running, unless
		// stopCoreService stopped it.
		Intent mIntent = new Intent();
		mIntent.setClass(this, CoreService.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// sStopped is static, so the value stopCoreService set before calling stopService is
		// visible here during the destruction it triggers.
		if (!sStopped) {
			startService(mIntent);
		}
		stopForegroundService();
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start request. isForegroundStarted keeps the older-version path from
		// repeating, while newer versions start KernelService again each time.
		startForegroundService();
		if (UserObservable.getInstance().getData() != null && UserObservable.getInstance().getData().isLogin()) {
			LogUtils.d("message789",
					"onStartCommand onReceiveUserServiceMessage :" + UserObservable.getInstance().getData().getUid()
							+ ":::" + UserObservable.getInstance().getData().getLoginTime());
		} else {
			// With no logged-in user, every client is sent USER_INFORMATION without any user data.
			onBaseServiceMessage(CoreServiceContants.USER_INFORMATION, "");
			LogUtils.d("message789", "message789 onStartCommand onReceiveUserServiceMessage mUser==null");
		}
		// START_STICKY asks the system to recreate the service after it is killed. The intent may
		// then be null, but this method never reads it.
		return START_STICKY;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static class KernelService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			LogUtils.v("newmessage789", "KernelService onCreate...onCreate");
			try {
				stopForeground(true);
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			LogUtils.v("newmessage789", "KernelService onStartCommand...onStartCommand");
			try {
				if (intent != null) {
					// A missing extra defaults to 0, which skips the foreground step.
					int mNotificationId = intent.getIntExtra("NotificationID", 0);
					if (mNotificationId > 0 && sCore != null) {
						// Both services use FOREGROUND_NOTIFY_ID. Right afterwards CoreService
						// leaves the foreground and removes its notification, while KernelService
						// stays in the foreground.
						sCore.startForeground(FOREGROUND_NOTIFY_ID, new Notification());
						startForeground(FOREGROUND_NOTIFY_ID, new Notification());
						// 将Service stop掉之后，通知栏的图标就不见了。
						sCore.stopForeground(true);
					}
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			return START_STICKY;
		}

		@Override
		public void onDestroy() {
			LogUtils.v("newmessage789", "KernelService onDestroy...onDestroy");
			try {
				stopForeground(true);
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			super.onDestroy();
		}
	}

	/**
	 * 启动前台服务
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void startForegroundService() {
		// The flag guards only the older-version branch. The newer branch hands the work to
		// KernelService and leaves the flag false.
		if (!isForegroundStarted) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// On this branch both the reflected compat call and the direct startForeground run
				// with the same id.
				startForegroundCompat(FOREGROUND_NOTIFY_ID, new Notification());
				startForeground(FOREGROUND_NOTIFY_ID, new Notification());
				isForegroundStarted = true;
			} else {
				// The extra carries the id that KernelService.onStartCommand requires to be
				// positive.
				Intent intent = new Intent(IShowApplication.getInstance(), KernelService.class);
				intent.putExtra("NotificationID", FOREGROUND_NOTIFY_ID);
				IShowApplication.getInstance().startService(intent);

			}
		}
	}

	/**
	 * 停止前台服务
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void stopForegroundService() {
		// 仅在低版本下以前台方式启动时置位
		if (isForegroundStarted) {
			try {
				// The flag is cleared before the calls, so it is false even if stopping throws.
				isForegroundStarted = false;
				stopForeground(true);
				stopForegroundCompat(FOREGROUND_NOTIFY_ID);
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}

		}
	}

	/**
	 * Returns the udid of the chat a client last reported through CURRENT_CHAT_UDID, or "0" if
	 * none has been reported.
	 */
	public static String getCurrentUdid() {
		return currentUdid;
	}

	/**
	 * Looked up in onCreate only when startForeground or stopForeground is missing; otherwise it
	 * stays null.
	 */
	private Method mSetForeground;

	private Method mStartForeground;

	private Method mStopForeground;

	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };

	private static final Class<?>[] mStartForegroundSignature = new Class[] { int.class, Notification.class };

	private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };

	/**
	 * These argument arrays are reused across calls, and each wrapper overwrites its slots just
	 * before invoking.
	 */
	private Object[] mSetForegroundArgs = new Object[1];

	private Object[] mStartForegroundArgs = new Object[2];

	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * Invocation failures are only logged, so the caller cannot tell whether the foreground change
	 * took effect.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// 应该不可能的。
			LogUtils.v("ApiDemos CoreService", "Unable to invoke method");
		} catch (IllegalAccessException e) {
			// 应该不可能的。
			LogUtils.v("ApiDemos CoreService", "Unable to invoke method");
		}
	}

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void startForegroundCompat(int id, Notification notification) {
		// 如果有startForeground方法
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			invokeMethod(mStartForeground, mStartForegroundArgs);
			return;
		}

		// 使用老的API
		mSetForegroundArgs[0] = Boolean.TRUE;
		// Older API path: setForeground(true), then the notification is posted directly through
		// NotificationManager under the same id.
		invokeMethod(mSetForeground, mSetForegroundArgs);
		mNM.notify(id, notification);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void stopForegroundCompat(int id) {
		// 如果有stopForeground方法
		if (mStopForeground != null) {
			mStopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(mStopForeground, mStopForegroundArgs);
			return;
		}

		// 使用老的API
		mNM.cancel(id);
		// The notification has already been cancelled at this point, which reverses the order used
		// by the start path.
		mSetForegroundArgs[0] = Boolean.FALSE;
		invokeMethod(mSetForeground, mSetForegroundArgs);
	}

	/**
	 * Clears sStopped before starting, so that a later onDestroy will restart the service again.
	 */
	static void startCoreService() {
		sStopped = false;
		Intent intent = new Intent(IShowApplication.getInstance(), CoreService.class);
		IShowApplication.getInstance().startService(intent);
	}

	/**
	 * Sets sStopped before stopService, so the onDestroy it triggers does not restart the service.
	 * On JELLY_BEAN_MR2 and later, KernelService is stopped as well.
	 */
	static void stopCoreService() {
		sStopped = true;
		Intent intent = new Intent(IShowApplication.getInstance(), CoreService.class);
		IShowApplication.getInstance().stopService(intent);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent mIntent = new Intent(IShowApplication.getInstance(), KernelService.class);
			IShowApplication.getInstance().stopService(mIntent);
		}
	}
}
