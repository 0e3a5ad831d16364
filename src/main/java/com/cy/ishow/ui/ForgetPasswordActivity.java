package com.cy.ishow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cy.ishow.R;
import com.cy.ishow.ui.fragment.ForgetPwdResetFragment;
import com.cy.ishow.ui.fragment.SignupUsernameFragment;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.TitleBar;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseFragmentActvity {

	private SignupUsernameFragment signupUsernameFragment;
	private String mStrPhoneReset;
	private FragmentManager mManager;
	/**
	 * step counts right-button presses: 0 shows the username fragment and 1 the reset fragment.
	 * stepMax is the highest step chooseFragment may show.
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
					// From a later step, the title back button takes the same path as the hardware
					// back key, so step drops as the fragment is popped.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				super.onRightButtonClick(isClickImage);
				// step is raised before the switch. The first press (1) asks to confirm the phone
				// number, and the second (2) shows the success dialog. Only a third press reaches
				// default.
				switch (++step) {
				case 1:
				case 2:
					setSignupDialog(step);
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

		mManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mManager.beginTransaction();
		mTransaction.replace(R.id.base_container, fragment);
		// Every switch goes on the back stack, so onBackPressed in doOnBackKeyPressed returns to
		// the previous fragment.
		mTransaction.addToBackStack(null);
		mTransaction.commitAllowingStateLoss();
	}

	private void setSignupDialog(int k) {
		AlertDialogView.Builder dialog = new AlertDialogView.Builder(this);
		switch (k) {
		case 1:
			dialog.setTitle(getString(R.string.message))
					.setMessage(getString(R.string.add_86) + " " + mStrPhoneReset)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// Confirming moves to the reset fragment while step is within
									// stepMax; past it, step is pulled back to stepMax.
									if (step <= stepMax) {
										chooseFragment();
									} else {
										step = stepMax;
									}
									dialogInterface.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Cancelling undoes the increment, so the next right-button press
							// shows this dialog again.
							step--;
							dialogInterface.dismiss();
						}
					});
			dialog.create().show();
			break;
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
	 * 切换fragment
	 */
	private void chooseFragment() {
		switch (step) {
		case 0:
			relationFragment(signupUsernameFragment);
			break;
		case 1:
			ForgetPwdResetFragment resetFragment = ForgetPwdResetFragment.newInstance(mStrPhoneReset);
			relationFragment(resetFragment);
			mTitleBar.setRightBtnText(R.string.finish);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doOnBackKeyPressed();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void doOnBackKeyPressed() {
		if (step == 0) {
			finish();
		} else {
			step--;
		}
		// Runs in both branches; at step 0, finish() has already been called.
		onBackPressed();
	}

}
