/*
 * Runs a two-step sign-up. The title bar's right button checks the current step locally, asks the
 * server whether the account or nickname is taken, and then either moves on to step two or submits
 * the registration. The step fragments fill the SignUpInstance singleton as the user types, and
 * FragmentSequence decides which step is shown. Both are static, and onDestroy resets them so a
 * later sign-up starts empty. Picture results are passed on to the shown fragment, which needs
 * them for the avatar.
 */
package com.cy.ishow.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.SignUpInstance;
import com.cy.ishow.model.User;
import com.cy.ishow.system.UserAccountManager;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.util.FragmentSequence;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.util.Map;

/**
 * 注册页面：第一步账号密码，第二步昵称、性别、头像，由 FragmentSequence 切换
 */
public class RegistActivity extends BaseFragmentActvity {

	private FragmentSequence mSequence;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				onBackPressed();
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				onNext();
			}
		});
		mSequence = FragmentSequence.getInstance(getSupportFragmentManager());
		// Shows the first step; from here on currentPage decides what the right button and back
		// do.
		mSequence.next();
	}

	private void onNext() {
		SignUpInstance signUpInstance = SignUpInstance.getInstance();
		// Only an account and password that pass the local rules reach the server check; otherwise
		// a toast appears and the page stays on step one.
		if (mSequence.currentPage == FragmentSequence.SEQUENCE_USERNAME) {
			String account = signUpInstance.getStrAccount();
			if (TextUtils.isEmpty(account) || !UserUtil.checkAccountLegal(account)) {
				ToastUtils.ToastShort(this, R.string.account_illegal);
			} else if (signUpInstance.getStrPwd() == null || !UserUtil.checkLoginPwd(signUpInstance.getStrPwd())) {
				ToastUtils.ToastShort(this, R.string.password_illegal);
			} else {
				checkExist(HttpDataTag.CHECK_ACCOUNT, signUpInstance.getAccountMap(), account,
						RequestUtils.checkAccount(account));
			}
		} else if (TextUtils.isEmpty(signUpInstance.getStrNickname())) {
			ToastUtils.ToastShort(this, R.string.nickname_empty);
		} else {
			// On step two the only local rule is a non-empty nickname, and its uniqueness is
			// checked before registering.
			checkExist(HttpDataTag.CHECK_NICKNAME, signUpInstance.getNicknameMap(), signUpInstance.getStrNickname(),
					RequestUtils.checkNickname(signUpInstance.getStrNickname()));
		}
	}

	/**
	 * 查过的账号、昵称记在 SignUpInstance 里，不再重复请求
	 */
	private void checkExist(HttpDataTag tag, final Map<String, Integer> checked, final String value,
			RequestParams requestParams) {
		// A cached answer is reused without a request or a dialog, for example when the same
		// account is submitted again after going back from step two.
		if (checked.containsKey(value)) {
			onChecked(tag, checked.get(value));
			return;
		}
		showLoading();
		HttpTask.getInstance().startRequest(requestParams, tag, new HttpResponseListener<Object>() {
			@Override
			public void onSuccess(HttpDataTag tag, Object response) {
				hideLoading();
				// Only successful answers are cached, so after a failure the next attempt sends
				// the request again.
				checked.put(value, (Integer) response);
				onChecked(tag, (Integer) response);
			}

			@Override
			public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
				hideLoading();
				ToastUtils.ToastShort(RegistActivity.this, errorMsg);
			}
		});
	}

	private void onChecked(HttpDataTag tag, int exist) {
		// Any non-zero answer counts as taken, and the tag picks which message is shown.
		if (exist != 0) {
			ToastUtils.ToastShort(this, tag == HttpDataTag.CHECK_ACCOUNT ? R.string.account_exist
					: R.string.nickname_exist);
		} else if (tag == HttpDataTag.CHECK_ACCOUNT) {
			// A free account moves on to step two and relabels the right button as finish, so its
			// next click leads to registration.
			mSequence.next();
			mTitleBar.setRightBtnText(R.string.finish);
		} else {
			regist();
		}
	}

	private void regist() {
		SignUpInstance signUpInstance = SignUpInstance.getInstance();
		RequestParams requestParams = RequestUtils.regist(signUpInstance.getStrAccount(), signUpInstance.getStrPwd(),
				signUpInstance.getStrNickname(), signUpInstance.getSex(), signUpInstance.getStrAvatarPath());
		showLoading();
		// 重发可能重复注册
		HttpTask.getInstance().startRequest(requestParams, HttpDataTag.REGIST, new HttpResponseListener<Object>() {
			@Override
			public void onSuccess(HttpDataTag tag, Object response) {
				hideLoading();
				UserAccountManager.doAfterRegist(RegistActivity.this, (User) response);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
				hideLoading();
				ToastUtils.ToastShort(RegistActivity.this, errorMsg);
			}
		}, false);
	}

	@Override
	public void onBackPressed() {
		// Back from step two returns to step one and restores the next label; back from step one
		// leaves the page.
		if (mSequence.currentPage == FragmentSequence.SEQUENCE_NICKNAME) {
			mSequence.previous();
			mTitleBar.setRightBtnText(R.string.next);
		} else {
			finish();
		}
	}

	/**
	 * 选图、裁剪的结果交给当前的 fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_container);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 两者都是静态单例，下次注册重新开始
		mSequence.reset();
		SignUpInstance.reset();
	}

	private void showLoading() {
		// Each request opens a new dialog into mDialog, and the response callbacks dismiss it
		// through hideLoading.
		mDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
	}

	private void hideLoading() {
		mDialog.dismiss();
	}
}
