package com.cy.ishow.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.ishow.theme.ThemeHelper;

// SKELETON: filled in by a later change
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void applyTheme(ThemeHelper themeHelper) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void showBottomShadow(boolean show) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setForProfileBottom(boolean forProfileBottom) {
        throw new UnsupportedOperationException("skeleton");
    }
}
