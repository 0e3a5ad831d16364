/*
 * Reports the keyboard height after every layout pass. When the keyboard shows, the window's
 * visible frame shrinks, so the root view's height minus the frame's bottom is passed to
 * keyBoardChangeI.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a screen whose window resizes for the soft keyboard: after each layout it tells the
 * listener how much of the window the keyboard covers.
 */
public class GetKeyboardHeightView extends RelativeLayout {

    public interface KeyboardChangeI {
        void onSizeChanged(int height);
    }

    /**
     * Public field set by the owning screen. While it is null, nothing is measured.
     */
    public KeyboardChangeI keyBoardChangeI;

    /**
     * Reused so that no Rect is allocated on each layout.
     */
    private final Rect mVisibleRect = new Rect();

    public GetKeyboardHeightView(Context context) {
        super(context);
    }

    public GetKeyboardHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetKeyboardHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (keyBoardChangeI != null) {
            getWindowVisibleDisplayFrame(mVisibleRect);
            // Called on every layout, not only on changes, so the listener can get the same height
            // many times. Example: a 1920 px root with a visible frame bottom of 1100 reports 820.
            keyBoardChangeI.onSizeChanged(getRootView().getHeight() - mVisibleRect.bottom);
        }
    }
}
