/*
 * Provides a base screen that keeps itself themed, closes on a local finish broadcast and can
 * overlay a guide image that hides itself. onCreate registers with ThemeHelper and
 * LocalBroadcastManager and onDestroy undoes both, so subclasses must call through to super in
 * each. onStart reports the screen to EasyTracker and loads the default theme, and onStop ends the
 * tracking. showGuide lays a full-size container over the content, and a message on mHandler hides
 * it after five seconds unless hideGuide runs first.
 */
package com.cy.ishow.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cy.ishow.R;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class BaseFragmentActvity extends FragmentActivity implements ThemeHelper.ThemeCallback {

	protected LocalBroadcastManager mLocalBroadcastManager;

	protected BroadcastReceiver mReceiver;

	public static final String ACTION_FINISH_ACTIVITY = "action_finish_activity";

	private ThemeHelper mThemeHelper;

	private View mDecorView;

	private boolean isGuideShowing;

	private RelativeLayout mGuideContainer;

	private ImageView mGuideView;

	protected TitleBar mTitleBar;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The decor view is kept so applyTheme paints the whole window background, not just the
		// content view.
		mDecorView = getWindow().getDecorView();
		mThemeHelper = ThemeHelper.getThemeInstance(this);
		// Paired with unRegisterThemeCallback in onDestroy.
		mThemeHelper.registerThemeCallback(this);
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_ACTIVITY);
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits only ACTION_FINISH_ACTIVITY, so this repeats that check;
				// subclasses change the reaction by overriding onReceiveFinish.
				if(intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
					onReceiveFinish();
				}
				
			}
		};
		// Unregistered only in onDestroy, so a stopped activity still reacts to the finish
		// broadcast.
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// A failed theme load is only logged, so the screen still starts with whatever background
		// it already had.
		try {
			mThemeHelper.loadDefaultTheme(this);
		} catch (Exception e) {
			LogUtils.e("load theme error");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mThemeHelper.unRegisterThemeCallback(this);
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
	
	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		themeHelper.setViewBackgroud(this, mDecorView, R.drawable.activity_bg);
		// Subclasses assign mTitleBar themselves; until they do, only the window background is
		// themed.
		if(mTitleBar != null){
			mTitleBar.applyTheme(themeHelper);
		}

	}
	
	/**
	 * Default reaction to the finish broadcast; CarouselActivity overrides it to stay open.
	 */
	public void onReceiveFinish() {
		finish();
	}
	
	public TitleBar getTitleBar(){
		return mTitleBar;
	}

	@Deprecated
	protected void showFullScreenGuide(final int fullResId) {
		final View guide = new View(this);
		guide.setBackgroundResource(fullResId);
		// The guide covers the whole content area.
		addContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
			}
		});
	}
	
	protected void showGuide(int guideRes, int bgRes) {
		showGuide(guideRes, bgRes, null);
	}
	
	/**
	 * Does nothing while a guide is showing. The ImageView and container are built once and
	 * reused, so params take effect only on the first call; later calls just swap the images and
	 * make the container visible again.
	 */
	protected void showGuide(int guideRes, int bgRes, RelativeLayout.LayoutParams params) {
		if (!isGuideShowing) {
			if(mGuideView== null){
				mGuideView = new ImageView(this);
			}
			mGuideView.setImageResource(guideRes);
			mGuideView.setBackgroundResource(bgRes);
			if(mGuideContainer == null){
				mGuideContainer = new RelativeLayout(this);
				addContentView(mGuideContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
				mGuideContainer.addView(mGuideView, params);
			}else{
				mGuideContainer.setVisibility(View.VISIBLE);
			}
			
			isGuideShowing = true;
			
			//show hide guide msg
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_GUIDE, DELAY_HIDE_GUIDE);
		}
	}
	
	protected void hideGuide(){
		isGuideShowing = false;
		// The flag is cleared before the check, so showGuide works again even if the container is
		// already hidden. Its own visibility is checked, not isShown(), which is false while the
		// activity is stopped and would leave the guide up when it returns.
		if(mGuideContainer != null && mGuideContainer.getVisibility() == View.VISIBLE){
			mGuideContainer.setVisibility(View.GONE);
			//remove the hide msg if some.
			mHandler.removeMessages(MSG_HIDE_GUIDE);
		}
	}
	
	protected boolean isGuideShowing(){
		return isGuideShowing;
	}
	
	private static final long DELAY_HIDE_GUIDE = 5 * 1000;
	
	private static final int MSG_HIDE_GUIDE = 100;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_GUIDE:
				// Clears any other pending hide messages too, so a stale one cannot close a guide
				// shown again later.
				mHandler.removeMessages(MSG_HIDE_GUIDE);
				hideGuide();
				break;

			default:
				break;
			}
		};
	};

}
