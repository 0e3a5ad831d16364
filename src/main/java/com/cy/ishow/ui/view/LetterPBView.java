package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: filled in by a later change
public class LetterPBView extends FrameLayout {

    public LetterPBView(Context context) {
        super(context);
    }

    public LetterPBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterPBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reset() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void start() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void sendFailed() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void sendSuccess() {
        throw new UnsupportedOperationException("skeleton");
    }

    public boolean isLoading() {
        throw new UnsupportedOperationException("skeleton");
    }
}
