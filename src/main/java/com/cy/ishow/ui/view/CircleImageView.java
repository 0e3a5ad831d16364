package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON: filled in by a later change
public class CircleImageView extends NetImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setImageUrl(String url, int defaultResId) {
        throw new UnsupportedOperationException("skeleton");
    }
}
