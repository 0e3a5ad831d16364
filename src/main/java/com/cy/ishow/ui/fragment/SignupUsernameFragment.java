/*
 * Binds the account and password fields of step one to SignUpInstance, restoring both when the
 * view is created and writing both back after any edit.
 */
package com.cy.ishow.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cy.ishow.R;
import com.cy.ishow.model.SignUpInstance;

/**
 * 注册第一步：账号和密码，输入随时存入 SignUpInstance
 */
public class SignupUsernameFragment extends BaseFragment implements TextWatcher {

	private EditText mEtAccount;
	private EditText mEtPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_signup_username_fragment, container, false);
		mEtAccount = (EditText) view.findViewById(R.id.et_signup_account);
		mEtPassword = (EditText) view.findViewById(R.id.et_signup_password);
		// 从第二步返回时恢复已输入的内容
		mEtAccount.setText(SignUpInstance.getInstance().getStrAccount());
		mEtPassword.setText(SignUpInstance.getInstance().getStrPwd());
		// The watchers are added after setText, so restoring saved values does not write them
		// back.
		mEtAccount.addTextChangedListener(this);
		mEtPassword.addTextChangedListener(this);
		return view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so each edit stores both values; the account is trimmed,
		// but the password is kept as typed, spaces included.
		SignUpInstance.getInstance().setStrAccount(mEtAccount.getText().toString().trim());
		SignUpInstance.getInstance().setStrPwd(mEtPassword.getText().toString());
	}
}
