/*
 * Wraps its own scroll listener around a LoadListerner. Both scroll callbacks are forwarded to
 * that listener and then checked by loadIfAtTop, which calls onLoad when the first row is visible
 * during a user scroll. isLoading blocks further calls until the owner calls loadingFinish, and
 * isComplete blocks them until setAdapter resets both flags. The owner therefore has to call
 * loadingFinish or loadComplete after every onLoad, or loading stops for good.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cy.ishow.interfaces.LoadListerner;

/**
 * Chat list that asks for older letters when the user scrolls to its top. One load runs at a time
 * (until loadingFinish); loadComplete stops loading until a new adapter is set.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    private LoadListerner mLoadListener;

    private boolean isLoading;

    private boolean isComplete;

    /**
     * Last state seen by onScrollStateChanged. It starts idle so that layout passes before any
     * touch never load.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadListener(LoadListerner listener) {
        mLoadListener = listener;
        // Registers this view as the only scroll listener. The caller's listener still gets the
        // scroll events through the forwarding in the two callbacks below.
        super.setOnScrollListener(this);
    }

    public void loadComplete() {
        isComplete = true;
    }

    public void loadingFinish() {
        isLoading = false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter starts fresh, so no earlier loading or complete state carries over.
        isComplete = false;
        isLoading = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mLoadListener != null) {
            mLoadListener.onScrollStateChanged(view, scrollState);
        }
        // Also checks on the state change itself, so touching the list while already at the top
        // can load even if no onScroll follows.
        loadIfAtTop(getFirstVisiblePosition());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoadListener != null) {
            mLoadListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        loadIfAtTop(firstVisibleItem);
    }

    /**
     * Only a scroll by the user loads; the layout of a short list, also at the top, does not.
     */
    private void loadIfAtTop(int firstVisibleItem) {
        if (firstVisibleItem == 0 && mScrollState != SCROLL_STATE_IDLE && !isLoading && !isComplete
                && mLoadListener != null) {
            // Set before onLoad so that a scroll callback fired during onLoad cannot start a
            // second load.
            isLoading = true;
            mLoadListener.onLoad();
        }
    }
}
