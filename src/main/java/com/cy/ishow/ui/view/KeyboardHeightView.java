package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// SKELETON: filled in by a later change
public class KeyboardHeightView extends RelativeLayout {

    public KeyboardHeightView(Context context) {
        super(context);
    }

    public KeyboardHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
