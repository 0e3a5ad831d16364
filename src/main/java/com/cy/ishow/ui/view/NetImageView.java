package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: filled in by a later change
public class NetImageView extends ImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, int defaultResId, int errorResId) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setLoadLocalBitmap(boolean loadLocalBitmap) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setImageScaleType(ScaleType scaleType) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setDefaultScaleType(ScaleType scaleType) {
        throw new UnsupportedOperationException("skeleton");
    }
}
