/*
 * Draws an emoji as a square drawable. DynamicDrawableSpan calls getDrawable both to measure and
 * to draw, and the resource is loaded once and then reused.
 */
package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Shows an emoji drawable, size by size pixels, in place of its code in the text.
 */
class EmojIconSpan extends DynamicDrawableSpan {

    private final Context mContext;

    private final int mResourceId;

    private final int mSize;

    /**
     * Loaded on first use and kept, so each span reads its resource at most once.
     */
    private Drawable mDrawable;

    EmojIconSpan(Context context, int resourceId, int size) {
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            mDrawable = mContext.getResources().getDrawable(mResourceId);
            // Square bounds of the size given by the caller; DynamicDrawableSpan takes the span's
            // width from these bounds.
            mDrawable.setBounds(0, 0, mSize, mSize);
        }
        return mDrawable;
    }
}
