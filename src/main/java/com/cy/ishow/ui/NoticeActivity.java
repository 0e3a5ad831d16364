/*
 * Hosts NoticeFragment under a fixed tag, added only on first creation, and closes the page on the
 * title bar's left button.
 */
package com.cy.ishow.ui;

import android.os.Bundle;

import com.cy.ishow.R;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.ui.fragment.NoticeFragment;
import com.cy.ishow.ui.view.TitleBar;

/**
 * 消息页
 * <p>
 * Opening it clears the new-notice count behind the side pane's message dot.
 */
public class NoticeActivity extends BaseFragmentActvity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// Runs on every creation, including recreation after a configuration change, not only on
		// the first open.
		NewMessageObsHelper.clearNewTopicMessage();
		// The fragment manager restores the fragment after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_notice_fragment, NoticeFragment.newInstance(), NoticeFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
		mTitleBar = (TitleBar) findViewById(R.id.notice_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
	}
}
