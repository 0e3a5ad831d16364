package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: filled in by a later change
public class BottomCropImage extends ImageView {

    public BottomCropImage(Context context) {
        super(context);
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
