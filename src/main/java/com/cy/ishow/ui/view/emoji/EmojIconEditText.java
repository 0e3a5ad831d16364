/*
 * Passes every text change, with its range and the text size, to EmojIconHandler.addEmojiForET.
 * hasEmotion and deleteEmojIcon read back the EmojIconSpan objects on the text. addEmojIcon only
 * inserts the code and leaves the picture to that text-change hook.
 */
package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that shows an emoji code as its picture when the code is put in whole (from the emoji
 * panel, or pasted alone), and deletes such an emoji in one step.
 */
public class EmojIconEditText extends EditText {

    /**
     * Exposed through getmCharLenLimit; nothing in this class enforces it.
     */
    private int mCharLenLimit = 140;

    public EmojIconEditText(Context context) {
        super(context);
    }

    public EmojIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojIconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text size is cut to whole pixels.
        EmojIconHandler.addEmojiForET(getContext(), this, text, start, lengthBefore, lengthAfter, (int) getTextSize());
    }

    /**
     * True while the text shows at least one emoji picture.
     */
    public boolean hasEmotion() {
        Editable text = getText();
        for (EmojIconSpan span : text.getSpans(0, text.length(), EmojIconSpan.class)) {
            // Zero-length spans show nothing, so they are not counted.
            if (text.getSpanEnd(span) > text.getSpanStart(span)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes like the delete key, but a whole emoji when one ends at the cursor.
     */
    public void deleteEmojIcon() {
        Editable text = getText();
        int cursor = getSelectionStart();
        // Only a collapsed cursor can sit at the end of an emoji; a selection is deleted by the
        // normal key.
        if (cursor == getSelectionEnd()) {
            // getSpans with an empty range also returns spans that merely touch the cursor, hence
            // the check that the span ends exactly there.
            for (EmojIconSpan span : text.getSpans(cursor, cursor, EmojIconSpan.class)) {
                int spanStart = text.getSpanStart(span);
                if (text.getSpanEnd(span) == cursor && spanStart < cursor) {
                    // The span is removed before its text, so no span is left on an empty range.
                    // Example: a code spanning 3..7 with the cursor at 7 has 3..7 deleted in one
                    // step.
                    text.removeSpan(span);
                    text.delete(spanStart, cursor);
                    return;
                }
            }
        }
        // Sends only the key-down, which is enough to delete one character.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Puts code in place of the selection; onTextChanged then shows it as its picture.
     */
    public void addEmojIcon(String code) {
        // The selection is -1 when there is no cursor, which here means inserting at the start.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // min and max order the bounds, because a selection made backwards has its start after its
        // end.
        getText().replace(Math.min(start, end), Math.max(start, end), code);
    }

    public int getmCharLenLimit() {
        return mCharLenLimit;
    }
}
