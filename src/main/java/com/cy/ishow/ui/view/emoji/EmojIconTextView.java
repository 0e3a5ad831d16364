package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// SKELETON: filled in by a later change
public class EmojIconTextView extends TextView {

    public EmojIconTextView(Context context) {
        super(context);
    }

    public EmojIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
