/*
 * Holds a small progress bar and a failure picture in one frame and switches them through show.
 * The public calls here never make both visible, and mLoading always mirrors whether the progress
 * bar is shown.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cy.ishow.R;

/**
 * Send state of a letter: a spinner while sending, a failed mark (tap to resend) when the send
 * failed, nothing once sent.
 */
public class LetterPBView extends FrameLayout {

    private ProgressBar mProgressBar;

    private ImageView mFailedView;

    /**
     * True only between start and the next reset, sendFailed or sendSuccess.
     */
    private boolean mLoading;

    public LetterPBView(Context context) {
        this(context, null);
    }

    public LetterPBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterPBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing progressBarStyleSmall as the default style attribute gives the small spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFailedView = new ImageView(context);
        mFailedView.setImageResource(R.drawable.red_dot);
        // Fills the frame, so the failure picture is stretched to the view's size.
        addView(mFailedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts with both children gone, which is the sent state.
        reset();
    }

    public void reset() {
        show(false, false);
    }

    public void start() {
        show(true, false);
    }

    public void sendFailed() {
        show(false, true);
    }

    public void sendSuccess() {
        // Gives the same display as reset: both children hidden.
        show(false, false);
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * The callers in this class never pass both flags as true.
     */
    private void show(boolean loading, boolean failed) {
        mLoading = loading;
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFailedView.setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
