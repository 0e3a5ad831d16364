package com.cy.ishow.ui;

import com.cy.ishow.ui.view.TitleBar;

// SKELETON: filled in by a later change
public class DetailsActivity extends BaseFragmentActvity {

	public TitleBar getTitleBar() {
		throw new UnsupportedOperationException("skeleton");
	}
}
