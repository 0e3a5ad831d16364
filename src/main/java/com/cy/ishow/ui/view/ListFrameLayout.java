package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.ishow.R;
import com.cy.ishow.ui.view.list.CyListView;
import com.cy.ishow.ui.view.list.SwipeRefreshLayout;

// SKELETON: filled in by a later change
public class ListFrameLayout extends AbsFrameLayout {

    public ListFrameLayout(Context context) {
        super(context);
    }

    public ListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.view_list;
    }

    public CyListView getListView() {
        throw new UnsupportedOperationException("skeleton");
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        throw new UnsupportedOperationException("skeleton");
    }
}
