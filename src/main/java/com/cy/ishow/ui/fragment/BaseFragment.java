/*
 * Ties every fragment to the shared ThemeHelper. It registers as a theme callback in onCreate,
 * loads the default theme on each onStart, and unregisters in onDestroy. Subclasses restyle their
 * views in applyTheme.
 */
package com.cy.ishow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cy.ishow.theme.ThemeHelper;

public class BaseFragment extends Fragment implements ThemeHelper.ThemeCallback {

	protected ThemeHelper mThemeHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mThemeHelper = ThemeHelper.getThemeInstance(getActivity());
		mThemeHelper.registerThemeCallback(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mThemeHelper.loadDefaultTheme(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mThemeHelper.unRegisterThemeCallback(this);
	}

	/**
	 * Empty here. Subclasses override it to restyle their own views.
	 */
	@Override
	public void applyTheme(ThemeHelper themeHelper) {

	}
	
}
