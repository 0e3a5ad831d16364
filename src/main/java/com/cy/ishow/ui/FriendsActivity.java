/*
 * Shows the friend list and friend requests as two pages of a ViewPager, switched by the title
 * bar's center buttons or by swiping. It observes NewMessageObservable from onCreate until
 * onDestroy. A dot shows on the right center button whenever the new-friend-request count is above
 * zero, and opening the request tab with its button clears that count through NewMessageObsHelper.
 * The right button opens FindFriendsActivity, and a MoPubView banner is loaded here and destroyed
 * in onDestroy.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.cy.ishow.R;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.NewMessageObservable;
import com.cy.ishow.oberver.observable.helper.NewMessageObsHelper;
import com.cy.ishow.ui.fragment.FriendsFragment;
import com.cy.ishow.ui.view.TitleBar;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * 好友页面，包含 (我的好友、好友请求)
 */
public class FriendsActivity extends BaseFragmentActvity implements Observer, ViewPager.OnPageChangeListener {

	/**
	 * Tab constants are one above page indexes: TAB_FRIENDS (1) is page 0 and TAB_REQUEST (2) is
	 * page 1. Each is also passed to FriendsFragment.newInstance to choose its list.
	 */
	private static final int TAB_FRIENDS = 1;
	private static final int TAB_REQUEST = 2;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		initView();
		// Only a fresh start selects the friends page; on recreation the page is left to the
		// restored state.
		if (savedInstanceState == null) {
			changeTabs(TAB_FRIENDS);
		}
		// The current data is read before registering, so the dot is right from the start and
		// later changes arrive through update.
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		showRequestDot(newMessage);
		NewMessageObservable.getInstance().registerObserver(this);

		mMopubView = (MoPubView) findViewById(R.id.myfriends_banner);
		mMopubView.setAdUnitId("YOUR_MOPUB_FRIENDS_AD_UNIT_ID");
		mMopubView.loadAd();
		mMopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {

			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

			}

			@Override
			public void onBannerExpanded(MoPubView banner) {

			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {

			}

			@Override
			public void onBannerClicked(MoPubView banner) {

			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		NewMessageObservable.getInstance().removeObserver(this);
		mMopubView.destroy();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.friends_panel_titlebar);
		mTitleBar.setOnTitleClickListener(new MySimpleOnTitleClickListener());
		mViewPager = (ViewPager) findViewById(R.id.vp_panel_fragment);
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);

	}

	private class MySimpleOnTitleClickListener extends TitleBar.SimpleOnTitleClickListener {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

		@Override
		public void onRightButtonClick(boolean isClickImage) {
			Intent intent = new Intent();
			intent.setClass(FriendsActivity.this, FindFriendsActivity.class);
			startActivity(intent);
		}

		@Override
		public void onCenterLeftClick(boolean isSelected) {
			// Nothing happens when isSelected is true; otherwise the pager moves to the friends
			// page.
			if (!isSelected) {
				changeTabs(TAB_FRIENDS);
			}
		}

		@Override
		public void onCenterRightClick(boolean isSelected) {
			if (!isSelected) {
				changeTabs(TAB_REQUEST);
				// The count is cleared only on this button tap; swiping to the request page runs
				// onPageSelected, which only updates the buttons.
				NewMessageObsHelper.clearNewFriendMessage();
			}
		}

	}

	/**
	 * 头部中间的切换按钮
	 * @param flag  参数
	 */
	private void changeTabs(int flag) {
		switch (flag) {
		case TAB_FRIENDS:
			mViewPager.setCurrentItem(0);
			break;
		case TAB_REQUEST:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * FragmentStatePagerAdapter asks getItem for a new fragment whenever it needs a page. Position
	 * 0 gets TAB_FRIENDS and any other position gets TAB_REQUEST.
	 */
	class FragmentAdapter extends FragmentStatePagerAdapter {
		private static final int NUM_ITEMS = 2;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? FriendsFragment.newInstance(TAB_FRIENDS)
					: FriendsFragment.newInstance(TAB_REQUEST);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

	}

	@Override
	public void update(Class<?> type, Object data) {
		// Notifications for other types are ignored, and a null payload hides the dot.
		if (type == NewMessage.class) {
			if (data != null) {
				NewMessage newMessage = (NewMessage) data;
				showRequestDot(newMessage);
			} else {
				showRequestDot(null);
			}
		}

	}

	private void showRequestDot(NewMessage newMessage) {
		int requestCount = 0;
		if (newMessage != null) {
			requestCount = newMessage.getNewFriendsMsgCount();
		}
		// For example, a count of 3 shows the dot and 0 hides it.
		mTitleBar.showRightCenterBtnDot(requestCount > 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the center buttons in step with swipes: page 0 (TAB_FRIENDS - 1) passes true and
		// page 1 passes false.
		mTitleBar.setCeneterButtonSelcted(position == TAB_FRIENDS - 1);
	}
	private MoPubView mMopubView;
}
