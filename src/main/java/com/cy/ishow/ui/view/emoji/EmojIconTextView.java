/*
 * Intercepts every setText, including the one made while the view is inflated.
 * EmojIconHandler.dealEmojis marks the emoji codes in a spannable copy before TextView stores it.
 */
package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the emoji codes in its text as their pictures, at the text size.
 */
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Copies into a new builder, so the caller's text is never changed. A null text becomes
        // empty text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Uses the current text size, so a later size change does not resize emojis already set.
        EmojIconHandler.dealEmojis(getContext(), builder, (int) getTextSize());
        super.setText(builder, type);
    }
}
