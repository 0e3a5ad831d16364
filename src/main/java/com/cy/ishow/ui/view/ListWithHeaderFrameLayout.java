/*
 * Wraps a list screen whose layout is R.layout.view_list and exposes its CyListView and
 * SwipeRefreshLayout. Each getter looks its view up by id on first call, caches it in a field, and
 * returns the cached instance afterwards.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.ishow.R;
import com.cy.ishow.ui.view.list.CyListView;
import com.cy.ishow.ui.view.list.SwipeRefreshLayout;

public class ListWithHeaderFrameLayout extends AbsWithHeaderFrameLayout {

    private CyListView mListView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ListWithHeaderFrameLayout(Context context) {
        super(context);
    }

    public ListWithHeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListWithHeaderFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Names R.layout.view_list as the layout resource for the base class; the ids used by the
     * getters below must exist in that layout.
     */
    @Override
    protected int initLayoutResId() {
        return R.layout.view_list;
    }

    /**
     * Returns null if the layout has no view with id lv_lisview; a null result is not cached, so
     * the lookup is retried on the next call.
     */
    public CyListView getListView() {
        if (mListView == null) {
            mListView = (CyListView) findViewById(R.id.lv_lisview);
        }
        return mListView;
    }

    /**
     * Same lazy lookup as getListView, for the view with id srl_refresh.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        }
        return mSwipeRefreshLayout;
    }

}
