/*
 * One self-reposting Runnable moves the pager forward one page every FLING_INTERVAL. restartFling
 * cancels any pending run and posts a new one only while mAutoStart is true. setAutoStart,
 * attaching and lifting the finger restart the timer, while a touch down and detaching cancel it,
 * so after the user lets go the count starts again from zero.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page by itself every few seconds while auto start is on. A
 * touch holds it until the finger is lifted.
 */
public class AutoFlingPager extends ViewPager {

    /**
     * In milliseconds: four seconds between automatic page moves.
     */
    private static final long FLING_INTERVAL = 4000;

    private boolean mAutoStart;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // Moves one page forward with animation; with no adapter or no pages it skips the
                // move.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts whether or not a page moved, so the loop runs until removeCallbacks cancels
            // it.
            postDelayed(this, FLING_INTERVAL);
        }
    };

    public AutoFlingPager(Context context) {
        super(context);
    }

    public AutoFlingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
        restartFling();
    }

    private void restartFling() {
        removeCallbacks(mFlingRunnable);
        if (mAutoStart) {
            postDelayed(mFlingRunnable, FLING_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            removeCallbacks(mFlingRunnable);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            restartFling();
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartFling();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching, so a view that is off screen stops posting.
        removeCallbacks(mFlingRunnable);
        super.onDetachedFromWindow();
    }
}
