/*
 * Steps a signup flow through two fragments, username and then nickname, placed in
 * R.id.base_container. One static instance holds the FragmentManager, the lazily created fragments
 * and currentPage. next and previous change currentPage first and then call setCurrent, which
 * replaces the container and records the page. reset drops the instance and its state, so the next
 * getInstance call builds a fresh one with the manager passed at that time.
 */
package com.cy.ishow.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cy.ishow.R;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.fragment.SignUpNickNameFragment;
import com.cy.ishow.ui.fragment.SignupUsernameFragment;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

public class FragmentSequence {
	private static FragmentSequence sequence;
	private FragmentManager fragmentManager;
	private static final Object LOCK = new Object();
	public static final int SEQUENCE_USERNAME = 0;
	public static final int SEQUENCE_NICKNAME = 1;
	private static final String TAG = FragmentSequence.class.getSimpleName();
	private Fragment signupUsernameFragment;
	private Fragment signupNicknameFragment;
	/**
	 * -1 means no page has been shown yet.
	 */
	public int currentPage = -1;
	/**
	 * Statistic action codes, indexed by page number.
	 */
	private String actions[] = {"a11","a12"};
	public FragmentSequence() {
	}
	private FragmentSequence(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
	/**
	 * Creates the instance once, with a double check under LOCK; while an instance exists, the
	 * fragmentManager passed to later calls is ignored.
	 */
	public static FragmentSequence getInstance(
			FragmentManager fragmentManager) {
		if (sequence == null) {
			synchronized (LOCK) {
				if (sequence == null) {
					return sequence = new FragmentSequence(
							fragmentManager);
				}
			}
		}
		return sequence;
	}
	/**
	 * Fragments are created once and reused on later visits. An unknown page shows nothing but is
	 * still stored in currentPage.
	 */
	public void setCurrent(int page) {
		switch (page) {
		case SEQUENCE_USERNAME:
			if (signupUsernameFragment == null) {
				signupUsernameFragment = new SignupUsernameFragment();
			}
			relationFragment(signupUsernameFragment);
			break;
		case SEQUENCE_NICKNAME:
			if (signupNicknameFragment == null) {
				signupNicknameFragment = new SignUpNickNameFragment();
			}
			relationFragment(signupNicknameFragment);
			break;
		default:
			break;
		}
		currentPage = page;
	}
	private void relationFragment(Fragment fragment) {
		FragmentTransaction mTransaction = fragmentManager.beginTransaction();
		mTransaction.replace(R.id.base_container, fragment);
		// When called from next or previous, currentPage already holds the target page here,
		// because both change it before calling setCurrent.
		if (currentPage != SEQUENCE_USERNAME)
			mTransaction.addToBackStack(null);
		mTransaction.commitAllowingStateLoss();
	}
	public void next() {
		LogUtils.d(TAG, "currentpage: " + currentPage);
		if (currentPage != SEQUENCE_NICKNAME) {
			// Pre-increment: from page 0 this shows page 1 and then logs actions[1]. On page 1
			// nothing happens.
			setCurrent(++currentPage);
			// 统计用户登录注册
			Statistic.EventBuilder eventBuilder = new Statistic.EventBuilder("p4",
					"m2", actions[currentPage]);
			eventBuilder.create().uploadStatistic();
		}
	}
	public void previous() {
		LogUtils.d(TAG, "currentpage: " + currentPage);
		if (currentPage > SEQUENCE_USERNAME) {
			setCurrent(--currentPage);
		}
	}
	public void reset() {
		currentPage = SEQUENCE_USERNAME;
		fragmentManager =null;
		sequence = null;
		signupUsernameFragment = null;
		signupNicknameFragment = null;
	}
}
