/*
 * Collects a feedback text and sends it to the server with the signed-in user's uid and uidSecret.
 * The title bar's right button checks the trimmed text, builds the request through RequestUtils,
 * starts it with HttpTask and then shows a loading dialog that cannot be cancelled.
 * responseListener hides that dialog on either outcome: on success it toasts and closes the page,
 * and on failure it toasts and stays. A separate link opens the official website in any app that
 * can handle a view intent.
 */
package com.cy.ishow.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.IntentUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 用户反馈页面
 */
public class FeedBackActivity extends BaseFragmentActvity {

	/**
	 * Set by showLoading and reset to null by hideLoading, so null means no loading dialog is up.
	 */
	private ProgressDialog mDialog;
	private TextView mWebsite;

	private EditText mTextFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();

	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTextFeedback = (EditText) findViewById(R.id.et_suggestion);
		mTitleBar.setTitleText(R.string.feedback);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				super.onLeftButtonClick();
				finish();
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				String strFeedBack = mTextFeedback.getText().toString().trim();
				User user = UserObservable.getInstance().getData();
				// The length is counted after trim, so "   abc" counts as 3 and is rejected; ten
				// or more characters send the request.
				if (strFeedBack.length() >= 10) {
					RequestParams requestParams = RequestUtils.feedBack(
							strFeedBack, "", user.getUid(),
							user.getUidSecret());

					// The request goes through HttpTask's upload-picture path, and its outcome
					// comes back to responseListener tagged FEED_BACK.
					HttpTask.getInstance().startUploadPictureRequest(
							requestParams, JsonParse.HttpDataTag.FEED_BACK,
							responseListener);

					// The dialog is shown after the request is started; only the listener's
					// callbacks dismiss it.
					showLoading();
				} else {
					ToastUtils.ToastShort(FeedBackActivity.this,
							getString(R.string.feedback_content_less_than_10));
				}
			}
		});
		mWebsite = (TextView) findViewById(R.id.tv_official_website);
		mWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Uri uri = Uri
						.parse(getResources().getString(R.string.http_official_website));
				Intent intentUri = new Intent(Intent.ACTION_VIEW, uri);

				// The browser is only opened when IntentUtils reports a handler for the view
				// intent; otherwise the tap does nothing.
				if (IntentUtils.isIntentAvailable(FeedBackActivity.this,
						intentUri)) {
					startActivity(intentUri);
				}

			}
		});
	}

	/**
	 * Both callbacks hide the loading dialog, but only success finishes the activity, so after a
	 * failure the typed text stays for another try.
	 */
	HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {

		@Override
		public void onSuccess(JsonParse.HttpDataTag tag, Object result) {
			ToastUtils.ToastShort(FeedBackActivity.this,
					getString(R.string.feedback_submitted_success));
			hideLoading();
			finish();
		}

		@Override
		public void onFailure(JsonParse.HttpDataTag tag, String errorCode, String errorMsg) {
			hideLoading();
			ToastUtils.ToastShort(FeedBackActivity.this,
					getString(R.string.feedback_submitted_failure));
		}
	};

	private void showLoading() {
		mDialog = new ProgressDialog(this);
		// Not cancelable, so the back key cannot dismiss it while the request is running.
		mDialog.setCancelable(false);
		mDialog.show();
		// Swaps the dialog's default progress content for the view_loading layout once it is
		// shown.
		mDialog.setContentView(R.layout.view_loading);
	}

	private void hideLoading() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Clearing the field makes a second call do nothing.
			mDialog = null;
		}
	}

}
