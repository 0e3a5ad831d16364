/*
 * Hosts FavoriteFragment under a fixed tag and keeps a reference to it, so a tap on the title
 * scrolls its list back to the top; the left button closes the page.
 */
package com.cy.ishow.ui;

import android.os.Bundle;
import android.view.View;

import com.cy.ishow.R;
import com.cy.ishow.ui.fragment.FavoriteFragment;
import com.cy.ishow.ui.view.TitleBar;

/**
 * 收藏页
 */
public class FavoriteActivity extends BaseFragmentActvity {

	private FavoriteFragment mFavoriteFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		// The fragment manager restores the fragment after recreation.
		if (savedInstanceState == null) {
			mFavoriteFragment = FavoriteFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_favorite_fragment, mFavoriteFragment, FavoriteFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		} else {
			// After recreation the restored fragment is fetched by its tag, so the title click
			// still reaches a live instance rather than null.
			mFavoriteFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentByTag(
					FavoriteFragment.class.getSimpleName());
		}
		mTitleBar = (TitleBar) findViewById(R.id.favorite_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onTitleClick(View v) {
				mFavoriteFragment.goListTop();
			}
		});
	}
}
