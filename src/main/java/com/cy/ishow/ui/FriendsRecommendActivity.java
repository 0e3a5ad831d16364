/*
 * Shows friend suggestions for a search text. The string under FIND_FRIEND_CONTENT, supplied by
 * FindFriendsActivity, goes to a FriendsRecommendFragment that is added on first start. The title
 * bar only handles its left button, which closes the page.
 */
package com.cy.ishow.ui;

import android.os.Bundle;

import com.cy.ishow.R;
import com.cy.ishow.ui.fragment.FriendsRecommendFragment;
import com.cy.ishow.ui.view.TitleBar;

/**
 * 好友推荐页面
 */
public class FriendsRecommendActivity extends BaseFragmentActvity {
	/**
	 * Key shared with FindFriendsActivity; if the extra is missing, getStringExtra returns null
	 * and that null goes on to the fragment unchanged.
	 */
	public static final String FIND_FRIEND_CONTENT = "find_friend_content";
	private TitleBar friendsRecommendTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_recommend);
		// The fragment manager restores fragments together with the activity, so the fragment is
		// added only when there is no saved state.
		if (savedInstanceState == null) {
			initFragment();
		}
		initView();
	}

	private void initFragment() {
		String findFriendContent = getIntent().getStringExtra(
				FIND_FRIEND_CONTENT);
		FriendsRecommendFragment fragment = FriendsRecommendFragment
				.newInstance(findFriendContent);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fl_panel_friends_recommend, fragment,
						FriendsRecommendFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}

	private void initView() {
		friendsRecommendTitleBar = (TitleBar) findViewById(R.id.friends_recommend_panel_titlebar);
		friendsRecommendTitleBar
				.setOnTitleClickListener(new MySimpleOnTitleClickListener());
	}

	private class MySimpleOnTitleClickListener extends
			TitleBar.SimpleOnTitleClickListener {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

	}

}
