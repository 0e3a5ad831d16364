/*
 * Runs the start screen: an endlessly paging carousel with a three-dot indicator, plus visitor,
 * register and login buttons. Login and registration are started for a result, and RESULT_OK leads
 * to gotoMainActivty. That method finishes at once for a logged-in user; otherwise it opens
 * MainActivity for a result while observing UserObservable, and a logged-in User later delivered
 * to update finishes this screen. The observer is removed when MainActivity returns cancelled or
 * this screen is destroyed. Each resume-to-pause span and each button click is uploaded as a
 * statistic.
 */
package com.cy.ishow.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cy.ishow.R;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.adapter.CarouselAdapter;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.AutoFlingPager;
import com.cy.ishow.ui.view.IndicateView;
import com.cy.ishow.util.Shortcut;
import com.cy.ishow.util.UserUtil;

public class CarouselActivity extends BaseFragmentActvity 
							implements View.OnClickListener, ViewPager.OnPageChangeListener, Observer {

	@ViewInject(id = R.id.vp_carousel_viewpager)
	private AutoFlingPager mViewPager;
	@ViewInject(id = R.id.iv_carousel_indicate)
	private IndicateView mIndicateView;
	@ViewInject(id = R.id.btn_carousel_visitor,click = true)
	private LinearLayout mBtnVisitor;
	@ViewInject(id = R.id.btn_carousel_regist,click = true)
	private Button mBtnRegist;
	@ViewInject(id = R.id.btn_carousel_login,click = true)
	private Button mBtnLogin;
	
	private CarouselAdapter mAdapter;

	private static final int REQUEST_CODE_LOGIN = 100;
	private static final int REQUEST_CODE_REGIST = 101;
	private static final int REQUEST_CODE_MAIN = 102;
	public static final String EXTRA_LOGIN_EXCLUSIVE = "extra_login_exclusive";
	
	private long statisticStart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carousel);
		// Populates the @ViewInject fields used right below, so it must follow setContentView.
		Inject.initInjectedView(this);
		mAdapter = new CarouselAdapter(this, mViewPager);
		mViewPager.setAdapter(mAdapter);
		// Starting mid-range lets the user page both ways; Integer.MAX_VALUE / 2 is 1073741823,
		// which divides by 3, so the first page matches indicator 0 set below.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		mViewPager.setAutoStart(true);
		// Three dots, the same modulus used in onPageSelected.
		mIndicateView.setIndicateCount(3);
		mIndicateView.setCurrentIndicate(0);
		
		mViewPager.setOnPageChangeListener(this);
		
		if(getIntent() != null && getIntent().hasExtra(CarouselActivity.EXTRA_LOGIN_EXCLUSIVE)){
			boolean isLoginExclusive = getIntent().getBooleanExtra(EXTRA_LOGIN_EXCLUSIVE, false);
			if(isLoginExclusive){
				showLoginExclusiveDialog();
			}
		}
		
		// Runs on every creation of this screen.
		new Shortcut().addShortcut();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start of the visible span measured in onPause.
		statisticStart = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		long statisticEnd = System.currentTimeMillis();
		
		// Uploads the visible time in milliseconds as text, e.g. resumed at 10000 and paused at
		// 13500 gives "3500".
		Statistic statistic = new Statistic.DurationBuilder("p2",String.valueOf(statisticEnd-statisticStart)).create();
		statistic.uploadStatistic();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserObservable.getInstance().removeObserver(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_carousel_visitor: //游客
			gotoMainActivty();
			new Statistic.EventBuilder("p2","m1","a15").create().uploadStatistic();
			break;
		case R.id.btn_carousel_regist: //注册
			gotoRegistActivty();
			new Statistic.EventBuilder("p2","m1","a14").create().uploadStatistic();
			break;
		case R.id.btn_carousel_login: //登录
			gotoLoginActivty();
			new Statistic.EventBuilder("p2","m1","a10").create().uploadStatistic();
			break;
		default:
			break;
		}
		
	}
	
	private void gotoMainActivty(){
		User user = UserObservable.getInstance().getData();
		//已经登陆了，直接进入MainActivity
		if (UserUtil.isLogin(user)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {//未登陆，等待登陆后，退出此activity
			// Observing starts before MainActivity opens, so a login made from there reaches
			// update and finishes this screen.
			UserObservable.getInstance().registerObserver(this);
			Intent intent = new Intent(this, MainActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MAIN);
		
		}
	}
	private void gotoLoginActivty(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}
	private void gotoRegistActivty(){
		Intent intent = new Intent(this, RegistActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REGIST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login or registration gotoMainActivty runs again and either finishes
		// now or waits as an observer.
		if(requestCode == REQUEST_CODE_LOGIN || requestCode == REQUEST_CODE_REGIST){//登陆或注册
			if(resultCode == RESULT_OK){//登陆成功，开始初始化
				gotoMainActivty();
			}
		}else if(requestCode == REQUEST_CODE_MAIN){//登陆注册，进入MainActivty后，如果点击按钮关闭了Main，回到此Activity时，将Observer解除
			// Only a cancel removes the observer here; other results leave it registered until
			// onDestroy.
			if(resultCode == RESULT_CANCELED){
				UserObservable.getInstance().removeObserver(this);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual page index onto the three dots, e.g. page 1073741825 gives dot 2.
		mIndicateView.setCurrentIndicate(position % 3);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onReceiveFinish() {
		//overide in super not finish activty
	}
	
	@Override
	public void update(Class<?> c, Object o) {
		// Only a non-null User that UserUtil counts as logged in closes the screen; other
		// notifications are ignored.
		if(c == User.class && o!=null){
			User user = (User)o;
			if(UserUtil.isLogin(user)){
				finish();
			}
		}
		
	}
	
	private void showLoginExclusiveDialog(){
		// The dialog only informs; its OK button just dismisses it and the screen stays as it is.
		Dialog dialog = new AlertDialogView.Builder(this).setTitle(R.string.other_login).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

}
