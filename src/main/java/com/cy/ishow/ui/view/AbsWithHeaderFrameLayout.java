/*
 * Extends the state-switching layout with a shell that also holds a default header stub and three
 * extra containers: a frame, a linear and a scroll layout. It keeps the base state flow and, after
 * each state's view switching, shows these containers for loading, empty and error and hides them
 * for data and all-empty. The header stub is only exposed through a getter for callers to inflate.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cy.ishow.R;

public abstract class AbsWithHeaderFrameLayout extends
		AbsFrameLayout {
	private ViewStub mVsDefaultHeader ;
    private LinearLayout mLLUnDataParent;
    private FrameLayout mFLUnDataParent;
    private ScrollView mSVUnDataParent;

    public AbsWithHeaderFrameLayout(Context context) {
        super(context);
    }

    public AbsWithHeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsWithHeaderFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
	protected int getLayoutResouceId(){
        // The view_abs_header_layout shell must still contain the four stubs the base initViews
        // looks up, in addition to the header stub and containers.
        return R.layout.view_abs_header_layout;
	}

	@Override
	protected void initViews() {
        // Base inflation runs first, so the shell is attached before these lookups; a container
        // missing from the shell stays null, which showView ignores.
        super.initViews();
        mVsDefaultHeader = (ViewStub) findViewById(R.id.vs_default_header) ;
        mFLUnDataParent = (FrameLayout) findViewById(R.id.fl_undata_parent);
        mLLUnDataParent = (LinearLayout) findViewById(R.id.ll_undata_parent);
        mSVUnDataParent = (ScrollView) findViewById(R.id.sv_undata_parent);
	}
	public ViewStub getDefaultHeaderViewStub(){
        return mVsDefaultHeader ;
	}

	@Override
	protected void showLoadingState(String msg) {
		super.showLoadingState(msg);
        isShowExtraView(true);
	}

	@Override
	protected void showEmptyState(String msg) {
		super.showEmptyState(msg);
        isShowExtraView(true);
	}

	@Override
	protected void showErrorState(State state, String msg) {
		super.showErrorState(state, msg);
        isShowExtraView(true);
	}

	@Override
	protected void showListState() {
		super.showListState();
        isShowExtraView(false);
	}

    @Override
    public void showAllEmpty() {
        // The base showAllEmpty notifies the listener before the containers are hidden here, while
        // for other states the listener runs after this class has updated them.
        super.showAllEmpty();
        isShowExtraView(false);
    }

    /*
     *显示额外的 view
     */
    private void isShowExtraView(boolean isShow) {
        showView(mFLUnDataParent, isShow);
        showView(mSVUnDataParent, isShow);
        showView(mLLUnDataParent, isShow);
    }
}
