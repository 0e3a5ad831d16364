/*
 * Shows the splash layout for SPLASH_DELAY, then mGotoNext opens the main or carousel screen and
 * finishes the splash, so back never returns to it.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cy.ishow.R;
import com.cy.ishow.util.UserUtil;

/**
 * 启动页
 * <p>
 * IShowApplication.onCreate has already restored the saved user and the new-message counts, so the
 * splash only waits a moment, then opens MainActivity when logged in, otherwise CarouselActivity.
 */
public class SplashActivity extends BaseFragmentActvity {

	/**
	 * In milliseconds: the next screen opens one and a half seconds after onCreate.
	 */
	private static final long SPLASH_DELAY = 1500;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mHandler.postDelayed(mGotoNext, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// A splash closed with back opens nothing.
		mHandler.removeCallbacks(mGotoNext);
		super.onDestroy();
	}

	private Runnable mGotoNext = new Runnable() {

		@Override
		public void run() {
			// The login state is read when the delay ends, not when the splash is created.
			Intent intent = new Intent(SplashActivity.this, UserUtil.isLogin() ? MainActivity.class
					: CarouselActivity.class);
			startActivity(intent);
			finish();
		}
	};
}
