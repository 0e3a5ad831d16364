package com.cy.ishow.ui.fragment;

import com.cy.ishow.interfaces.ListGoTopListener;
import com.cy.ishow.ui.adapter.BaseAdapter;

// SKELETON: filled in by a later change
public class HomeFragment extends BaseListFragment implements ListGoTopListener {

	public static HomeFragment newInstance(boolean isShow) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	protected void getData(String nextCursor) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	protected BaseAdapter<?> initAdapter() {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	public void goListTop() {
		throw new UnsupportedOperationException("skeleton");
	}
}
