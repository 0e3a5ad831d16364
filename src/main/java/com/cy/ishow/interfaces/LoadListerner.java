/*
 * Callbacks for a load trigger and for AbsListView scroll-state and scroll events, with the same
 * parameters as the platform's scroll listener.
 */
package com.cy.ishow.interfaces;

import android.widget.AbsListView;

public interface LoadListerner {
	public void onLoad();

	public void onScrollStateChanged(AbsListView view, int scrollState);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
