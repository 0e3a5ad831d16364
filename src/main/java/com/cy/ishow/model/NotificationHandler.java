/*
 * Handler bound to the main looper of the given context, offered as a lazily created shared
 * instance. The constructor looks up the audio, notification, window and keyguard system services;
 * close removes a non-null view from the window manager.
 */
package com.cy.ishow.model;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 通知处理
 */
public class NotificationHandler extends Handler {

	private static NotificationHandler mInstance;
	private Context mContext;
	private AudioManager mAudioManager;
	private NotificationManager mNManager;
	private WindowManager mWindowManager;
	private KeyguardManager mKeyguardManager;

	Set<View> set = new HashSet<View>();

	public NotificationHandler(Context context) {
		super(context.getMainLooper());
		mContext = context;
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
		if (mNManager == null) {
			mNManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (mKeyguardManager == null) {
			mKeyguardManager = (KeyguardManager) mContext
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	public static NotificationHandler getInstance(Context context) {

		// Later calls return the instance built from the first caller's context and ignore their
		// own context.
		if (mInstance == null) {
			mInstance = new NotificationHandler(context);
		}
		return mInstance;

	}

	private void close(final View contentView) {
		if (contentView != null) {
			// WindowManager.removeView throws IllegalArgumentException if the view is not
			// attached.
			mWindowManager.removeView(contentView);
		}
	}
}
