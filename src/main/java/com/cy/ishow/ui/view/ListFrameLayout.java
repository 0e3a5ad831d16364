/*
 * Fills AbsFrameLayout with R.layout.view_list through initLayoutResId. The list view and refresh
 * view are found in that layout on first access and cached.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.ishow.R;
import com.cy.ishow.ui.view.list.CyListView;
import com.cy.ishow.ui.view.list.SwipeRefreshLayout;

/**
 * Supplies R.layout.view_list as the data view of the base frame; the list and refresh views
 * below are looked up from that layout.
 */
public class ListFrameLayout extends AbsFrameLayout {

    private CyListView mListView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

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
        // The layout must contain lv_lisview and srl_refresh for the getters below to find
        // anything.
        return R.layout.view_list;
    }

    public CyListView getListView() {
        // While the view is not found, the field stays null and the search runs again on the next
        // call.
        if (mListView == null) {
            mListView = (CyListView) findViewById(R.id.lv_lisview);
        }
        return mListView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        if (mSwipeRefreshLayout == null) {
            // This is the SwipeRefreshLayout of this project's list package, so the layout must
            // use that class or the cast fails.
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        }
        return mSwipeRefreshLayout;
    }
}
