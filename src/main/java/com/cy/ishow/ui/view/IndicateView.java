package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: filled in by a later change
public class IndicateView extends LinearLayout {

    public IndicateView(Context context) {
        super(context);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicateCount(int count) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setCurrentIndicate(int index) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setIndicateResource(int selectedResId, int unselectedResId) {
        throw new UnsupportedOperationException("skeleton");
    }
}
