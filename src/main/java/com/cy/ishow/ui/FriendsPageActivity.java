/*
 * Shows one friend's page. The User passed in EXTRA_FRIEND goes to a FriendsPageFragment, which is
 * added to the panel container on first start. The title bar's left button closes the page, and
 * its right button drops a popup window below the title bar at an offset worked out from the
 * screen width. A MoPubView banner is set up here and destroyed in onDestroy.
 */
package com.cy.ishow.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cy.ishow.R;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.fragment.FriendsPageFragment;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * 好友界面
 */
public class FriendsPageActivity extends BaseFragmentActvity {

	public static final String EXTRA_FRIEND = "extra_friend";

	/**
	 * Stays null when the starting intent has no EXTRA_FRIEND, and is then handed to the fragment
	 * as null.
	 */
	private User friend;
	private User mUser;
	private TitleBar friendsPageTitleBar;
	private PopupWindow mPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_page);
		mUser = UserObservable.getInstance().getData();
		if (getIntent().hasExtra(EXTRA_FRIEND)) {
			friend = (User) getIntent().getSerializableExtra(EXTRA_FRIEND);
		}
		// On recreation the fragment manager restores the fragment, so it is only added on a fresh
		// start, which avoids a second copy.
		if (savedInstanceState == null) {
			initFragment();
		}
		initialize();
		initView();
		popupWindow();

		mMopubView = (MoPubView) findViewById(R.id.friends_banner);
		mMopubView.setAdUnitId("YOUR_MOPUB_FRIENDS_PAGE_AD_UNIT_ID");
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
		mMopubView.loadAd();
	}

	private void initialize() {

	}

	private void popupWindow() {
		View popView = getLayoutInflater().inflate(R.layout.popup_window_view, null);
		mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, being focusable and outside-touchable lets a touch
		// outside the popup or the back key dismiss it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);

	}

	private void initFragment() {
		FriendsPageFragment fragment = FriendsPageFragment.newInstance(friend);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_panel_friends_page, fragment,
						FriendsPageFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}

	private void initView() {
		friendsPageTitleBar = (TitleBar) findViewById(R.id.friends_page_panel_titlebar);
		friendsPageTitleBar.setOnTitleClickListener(new MySimpleOnTitleClickListener());
	}

	private class MySimpleOnTitleClickListener extends TitleBar.SimpleOnTitleClickListener {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

		@Override
		public void onRightButtonClick(boolean isClickImage) {
			int screenWidth = DisplayUtils.getScreenWidth(FriendsPageActivity.this);
			// Example: on a 1080 px wide screen at density 3 with a 150 px title bar, x = 1080 -
			// 75 - 300 = 705 px to the right of the bar's left edge.
			int x=screenWidth
					- DisplayUtils
					.dipToPx(FriendsPageActivity.this, 25.0F)
					- friendsPageTitleBar.getHeight() * 2;
			// At density 3 this is -60 px, which lifts the popup to overlap the bottom of the
			// title bar.
			int y=-DisplayUtils.dipToPx(FriendsPageActivity.this, 20.0F);

			mPopWindow.showAsDropDown(friendsPageTitleBar, x, y);
		}

	}

	@Override
	protected void onDestroy() {
		// The banner is released before the activity's own teardown runs.
		mMopubView.destroy();
		super.onDestroy();
	}

	private MoPubView mMopubView;
}
