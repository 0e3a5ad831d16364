/*
 * Forces the measured height to the keyboard height stored in KeyboardHeightSharedPreferences,
 * whatever the parent asks. The value is read on every measure, and the width follows the parent's
 * spec as usual.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cy.ishow.sharesprefernces.KeyboardHeightSharedPreferences;

/**
 * Panel shown in place of the soft keyboard: it is always as tall as the keyboard last seen.
 */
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY makes RelativeLayout take this height, and a stored 0 gives an empty panel. A
        // newly stored value only shows after the next measure pass.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                KeyboardHeightSharedPreferences.getKeyboardHeight(), MeasureSpec.EXACTLY));
    }
}
