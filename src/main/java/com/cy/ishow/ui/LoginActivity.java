/*
 * Logs in with an account and a password. The login button validates both locally, sends the login
 * request with this activity as the listener and shows a progress dialog that both callbacks
 * dismiss. A successful login hands the user to UserAccountManager and closes the page with
 * RESULT_OK; a successful registration started from here closes the page the same way.
 */
package com.cy.ishow.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.sharesprefernces.AdminPreference;
import com.cy.ishow.system.UserAccountManager;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseFragmentActvity implements View.OnClickListener,
		HttpResponseListener<Object> {

	/**
	 * Tells the registration result apart from other results in onActivityResult.
	 */
	private static final int REQUEST_CODE_REGIST = 101;

	private EditText mEtAccount;
	private EditText mEtPassword;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
		mEtAccount = (EditText) findViewById(R.id.et_login_account);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		// 注销后保留的账号和头像
		AdminPreference adminPreference = new AdminPreference(this);
		mEtAccount.setText(adminPreference.getAccount());
		((CircleImageView) findViewById(R.id.iv_login_avatar)).setImageUrl(adminPreference.getIconUrl(),
				R.drawable.default_avatar_big);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
		findViewById(R.id.tv_login_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The account is trimmed but the password is not, so spaces typed in the password are
			// sent as part of it.
			String account = mEtAccount.getText().toString().trim();
			String password = mEtPassword.getText().toString();
			// An empty account gets the same toast as a malformed one, and the password is checked
			// only once the account passes.
			if (TextUtils.isEmpty(account) || !UserUtil.checkAccountLegal(account)) {
				ToastUtils.ToastShort(this, R.string.account_illegal);
			} else if (!UserUtil.checkLoginPwd(password)) {
				ToastUtils.ToastShort(this, R.string.password_illegal);
			} else {
				HttpTask.getInstance().startRequest(RequestUtils.login(account, password), HttpDataTag.LOGIN, this);
				// Shown after the request is queued; onSuccess and onFailure both dismiss this
				// dialog.
				mDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
			}
			break;
		case R.id.tv_login_forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.tv_login_regist:
			startActivityForResult(new Intent(this, RegistActivity.class), REQUEST_CODE_REGIST);
			break;
		}
	}

	@Override
	public void onSuccess(HttpDataTag tag, Object response) {
		mDialog.dismiss();
		// The response is cast to User, so the LOGIN parser must return a User object.
		UserAccountManager.doAfterLogin(this, (User) response);
		// RESULT_OK tells the page that started this one for a result that a user is now logged
		// in.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
		mDialog.dismiss();
		ToastUtils.ToastShort(this, errorMsg);
	}

	/**
	 * 从这里注册成功也算登录成功
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of registration, keeps this page open.
		if (requestCode == REQUEST_CODE_REGIST && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		super.applyTheme(themeHelper);
		// Gives the login button the theme's version of its selector background, on top of what
		// the base class themes.
		themeHelper.setViewBackgroud(this, findViewById(R.id.btn_login), R.drawable.btn_selector);
	}
}
