package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

// SKELETON: filled in by a later change
class EmojIconSpan extends DynamicDrawableSpan {

    EmojIconSpan(Context context, int resourceId, int size) {
    }

    @Override
    public Drawable getDrawable() {
        throw new UnsupportedOperationException("skeleton");
    }
}
