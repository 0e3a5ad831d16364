/*
 * Footer view for CyListView that inflates one layout into itself and switches between three child
 * views: a progress view, an error view that doubles as the retry button, and an end view. Each
 * show method makes exactly one of them visible and hides the other two with GONE, so the hidden
 * views take no space. getRetryView hands out the error view so the list can attach its click
 * handler.
 */
package com.cy.ishow.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cy.ishow.R;

public class LoadingMoreBar extends RelativeLayout {
	private View mLoadingView;
	private View mErrorView;
	private View mEndView;

	public LoadingMoreBar(Context context) {
		this(context, null);
	}

	public LoadingMoreBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingMoreBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_list_loadingmore, this, true);
		mLoadingView = findViewById(R.id.pb_loading);
		mErrorView = findViewById(R.id.ll_footer_error);
		mEndView = findViewById(R.id.ll_footer_end);
	}

	public void showRetryStatus() {
		mErrorView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mEndView.setVisibility(View.GONE);
	}

	public void showLoadingStatus() {
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mEndView.setVisibility(View.GONE);
	}

	public void showEndStatus() {
		mErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mEndView.setVisibility(View.VISIBLE);
	}
	
	public View getRetryView(){
		return mErrorView;
	}
}
