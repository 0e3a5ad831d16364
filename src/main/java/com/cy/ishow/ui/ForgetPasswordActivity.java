/*
 * Runs a password reset in steps within one fragment container, and step counts the presses of the
 * title bar's right button. At step 0 SignupUsernameFragment takes the phone number. The first
 * press reads that number from SignUpInstance and asks for confirmation, and confirming requests a
 * reset code; when that succeeds, ForgetPwdResetFragment is swapped in. The second press takes the
 * code and new password from that fragment and sends them, and success shows a dialog that
 * finishes the page. Failed requests and the cancel button move back one step, and back presses
 * also lower step and pop the fragment back stack.
 */
package com.cy.ishow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.SignUpInstance;
import com.cy.ishow.ui.fragment.ForgetPwdResetFragment;
import com.cy.ishow.ui.fragment.SignupUsernameFragment;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseFragmentActvity {

	private SignupUsernameFragment signupUsernameFragment;
	private String mStrPhoneReset;
	private FragmentManager mManager;
	/**
	 * step counts right-button presses from 0; stepMax is the highest step at which the right
	 * button still swaps fragments.
	 */
	private int step = 0, stepMax = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		relationFragment(signupUsernameFragment);
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		signupUsernameFragment = new SignupUsernameFragment();
		mTitleBar.setTitleText(R.string.reset_password);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				super.onLeftButtonClick();
				if (step == 0) {
					finish();
				} else {
					// Going through onKeyDown with KEYCODE_BACK runs the same path as the hardware
					// back key; the null event is never read on that branch.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				super.onRightButtonClick(isClickImage);
				// step is raised before the switch. The first press (1) asks to confirm the phone
				// number, and the second (2) sends the code and new password; the success dialog
				// follows the server's answer. Only a third press reaches default.
				switch (++step) {
				case 1:
					// 第一步填的账号（手机号）存在 SignUpInstance 里
					mStrPhoneReset = SignUpInstance.getInstance().getStrAccount();
					setSignupDialog(step);
					break;
				case 2:
					resetPassword();
					break;
				default:
					if (step <= stepMax) {
						chooseFragment();
					} else {
						Intent intent = new Intent(ForgetPasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}

			}
		});
	}

	/**
	 * fragment切换
	 */
	private void relationFragment(Fragment fragment) {

		// Kept in a field so resetPassword can later look up the fragment in base_container.
		mManager = getSupportFragmentManager();
		FragmentTransaction transaction = mManager.beginTransaction();
		transaction.replace(R.id.base_container, fragment);
		// Every swap is pushed on the back stack, so the onBackPressed in doOnBackKeyPressed
		// returns to the previous fragment.
		transaction.addToBackStack(null);
		// Allowing state loss lets a swap go through even when a network callback arrives after
		// the state is saved; such a change may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}

	private void setSignupDialog(int dialogStep) {
		AlertDialogView.Builder dialog = new AlertDialogView.Builder(this);
		switch (dialogStep) {
		case 1:
			dialog.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.add_86) + " " + mStrPhoneReset)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// Confirming sends the code, and the reset fragment follows once it
									// is sent, while step is within stepMax; past it, step is pulled
									// back to stepMax.
									if (step <= stepMax) {
										HttpTask.getInstance().startRequest(RequestUtils.sendResetCode(mStrPhoneReset),
												HttpDataTag.SEND_RESET_CODE, responseListener);
									} else {
										step = stepMax;
									}
									dialogInterface.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Undoes the raise made by the right button, taking step from 1 back
							// to 0 so the next press asks to confirm again.
							step--;
							dialogInterface.dismiss();
						}
					});
			dialog.create().show();
			break;
		// Reached from onSuccess of RESET_PASSWORD, when step is 2.
		case 2:
			dialog.setTitle(getString(R.string.successful_modification))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									finish();
								}
							});
			dialog.create().show();
			break;
		}
	}

	/**
	 * 重置页填的验证码和新密码交给服务端
	 */
	private void resetPassword() {
		// The cast needs the reset fragment in base_container, which chooseFragment places there
		// at step 1 once the code has been sent.
		ForgetPwdResetFragment resetFragment = (ForgetPwdResetFragment) mManager.findFragmentById(R.id.base_container);
		resetFragment.getCodeAndPassword(new ForgetPwdResetFragment.ResetPasswordCallBack() {
			@Override
			public void onCodeAndPassword(String code, String pwd) {
				HttpTask.getInstance().startRequest(RequestUtils.resetPassword(mStrPhoneReset, code, pwd),
						HttpDataTag.RESET_PASSWORD, responseListener, false);
			}
		});
	}

	/**
	 * 验证码发出后进入重置页，密码改好后提示成功；失败时退回一步，再按一次重试
	 */
	HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {

		@Override
		public void onSuccess(HttpDataTag tag, Object response) {
			// Any other tag, here SEND_RESET_CODE, is taken to mean the code was sent, so the
			// reset page is shown.
			if (tag == HttpDataTag.RESET_PASSWORD) {
				setSignupDialog(step);
			} else {
				chooseFragment();
			}
		}

		@Override
		public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
			// Example: a failed code request takes step from 1 to 0, so the next press again asks
			// to confirm the number; a failed reset takes it from 2 to 1.
			step--;
			ToastUtils.ToastShort(ForgetPasswordActivity.this, errorMsg);
		}
	};

	/**
	 * 切换fragment
	 */
	private void chooseFragment() {
		// Only steps 0 and 1 have a fragment; any other value changes nothing.
		switch (step) {
		case 0:
			relationFragment(signupUsernameFragment);
			break;
		case 1:
			ForgetPwdResetFragment resetFragment = ForgetPwdResetFragment.newInstance(mStrPhoneReset);
			relationFragment(resetFragment);
			// Relabels the right button to mark the final step.
			mTitleBar.setRightBtnText(R.string.finish);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the base class.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doOnBackKeyPressed();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void doOnBackKeyPressed() {
		// At step 0 the activity finishes, and otherwise step goes down by one; either way
		// onBackPressed then pops the last transaction.
		if (step == 0) {
			finish();
		} else {
			step--;
		}
		onBackPressed();
	}

}
