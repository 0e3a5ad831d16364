package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON: filled in by a later change
public class AutoFlingPager extends android.support.v4.view.ViewPager {

    public AutoFlingPager(Context context) {
        super(context);
    }

    public AutoFlingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        throw new UnsupportedOperationException("skeleton");
    }
}
