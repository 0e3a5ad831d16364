package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// SKELETON: filled in by a later change
public class EmojIconEditText extends EditText {

    public EmojIconEditText(Context context) {
        super(context);
    }

    public EmojIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojIconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean hasEmotion() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void deleteEmojIcon() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void addEmojIcon(String code) {
        throw new UnsupportedOperationException("skeleton");
    }

    public int getmCharLenLimit() {
        throw new UnsupportedOperationException("skeleton");
    }
}
