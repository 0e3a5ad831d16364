package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// SKELETON: filled in by a later change
public class GetKeyboardHeightView extends RelativeLayout {

    public interface KeyboardChangeI {
        void onSizeChanged(int height);
    }

    public KeyboardChangeI keyBoardChangeI;

    public GetKeyboardHeightView(Context context) {
        super(context);
    }

    public GetKeyboardHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetKeyboardHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
