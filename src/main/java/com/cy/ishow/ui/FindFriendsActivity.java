/*
 * Takes a search text and opens FriendsRecommendActivity with it under the FIND_FRIEND_CONTENT
 * extra. The search runs through openSearch, either from the title bar's right button or from an
 * editor action on the input field. The left button closes the page.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 搜索朋友页面
 */
public class FindFriendsActivity extends BaseFragmentActvity implements
		TextView.OnEditorActionListener {
	private TitleBar findFriendsTitlebar;
	private EditText findFriendEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friends);
		initView();
	}

	private void initView() {
		findFriendEt = (EditText) findViewById(R.id.find_friend_et);
		// Registers this activity's onEditorAction, so the keyboard action can run the search as
		// well as the title bar's button.
		findFriendEt.setOnEditorActionListener(this);
		findFriendsTitlebar = (TitleBar) findViewById(R.id.find_friends_titlebar);
		findFriendsTitlebar.setOnTitleClickListener(new MySimpleOnTitleClickListener());
	}

	private class MySimpleOnTitleClickListener extends
			TitleBar.SimpleOnTitleClickListener {

		@Override
		public void onRightButtonClick(boolean isClickImage) {
			openSearch();
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}

	}

	/**
	 * 打开搜索页面
	 */
	private void openSearch() {
		Intent intent = new Intent();
		String findFriendContent = findFriendEt.getText().toString().trim();
		// The check runs after trim, so an entry of only spaces shows a toast and opens nothing.
		if (TextUtils.isEmpty(findFriendContent)) {
			ToastUtils.ToastShort(this, R.string.search_friend_isempty);
		} else {
			// FriendsRecommendActivity reads this key in its initFragment and passes the text on
			// to FriendsRecommendFragment.
			intent.putExtra(FriendsRecommendActivity.FIND_FRIEND_CONTENT,
					findFriendContent);
			intent.setClass(this, FriendsRecommendActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Any editor action runs the search, whatever its actionId, once: a hardware Enter reports key
	 * down and key up, and only the down runs it. The action is consumed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			openSearch();
		}
		return true;
	}

}
