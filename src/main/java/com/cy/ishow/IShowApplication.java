package com.cy.ishow;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.ishow.db.DynamicDBHelper;
import com.cy.ishow.db.letterdb.LetterDBHelper;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.service.message.ICoreServiceAidl;
import com.cy.ishow.util.PreferenceUtils;
import com.lorvotra.statsdk.crash.MyCrashHandler;
import com.lorvotra.statsdk.data.OneLogTask;

public class IShowApplication extends Application {

	private static IShowApplication instance;

	private Handler mHandler;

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
	}

	public static Context getInstance() {
		return instance;
	}

	public static IShowApplication getIShowApplication() {
		return instance;
	}

	// SKELETON: filled in by a later change (the CoreService binding)
	public static ICoreServiceAidl getiCoreServiceAidl() {
		throw new UnsupportedOperationException("skeleton");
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
}
