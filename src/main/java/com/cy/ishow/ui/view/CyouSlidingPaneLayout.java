package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON: filled in by a later change
public class CyouSlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

    public CyouSlidingPaneLayout(Context context) {
        super(context);
    }

    public CyouSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyouSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void openPaneNoAnimation() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void closePaneNoAnimation() {
        throw new UnsupportedOperationException("skeleton");
    }
}
