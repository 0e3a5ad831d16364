package com.cy.ishow.ui.view.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;

import com.cy.ishow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojIconTextTest {

    /** The only emoji span in text: its range and the drawable it shows. */
    private static String span(Spanned text) {
        EmojIconSpan[] spans = text.getSpans(0, text.length(), EmojIconSpan.class);
        assertEquals(1, spans.length);
        return text.getSpanStart(spans[0]) + "-" + text.getSpanEnd(spans[0]) + " "
                + shadowOf(spans[0].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void codesShowTheirPicturesAndDeleteWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The emoji panel puts a code at the cursor: it shows as its picture.
        EmojIconEditText editText = new EmojIconEditText(activity);
        editText.getText().append("hi");
        editText.setSelection(2);
        assertFalse(editText.hasEmotion());
        editText.addEmojIcon("[laugh]");
        assertEquals("hi[laugh]", editText.getText().toString());
        assertEquals("2-9 " + R.drawable.emoji02_laugh, span(editText.getText()));
        assertTrue(editText.hasEmotion());

        // The panel's delete key removes the whole emoji, then one character at a time.
        editText.deleteEmojIcon();
        assertEquals("hi", editText.getText().toString());
        assertFalse(editText.hasEmotion());
        editText.deleteEmojIcon();
        assertEquals("h", editText.getText().toString());

        // A received text shows its known codes as pictures; unknown codes stay text.
        EmojIconTextView textView = new EmojIconTextView(activity);
        textView.setText("[abc] ok [smile]");
        assertEquals("9-16 " + R.drawable.emoji01_smile, span((Spanned) textView.getText()));
        // The last code of the palette has its own picture.
        textView.setText("[pray]");
        assertEquals("0-6 " + R.drawable.emoji108_pray, span((Spanned) textView.getText()));
    }

    @Test
    public void typedTextStaysTextAroundCodes() {
        EmojIconEditText editText = new EmojIconEditText(Robolectric.buildActivity(Activity.class).setup().get());

        // A bracketed word that is no code stays text.
        editText.getText().append("[abc]");
        assertEquals("[abc]", editText.getText().toString());
        assertFalse(editText.hasEmotion());

        // Text set whole, the cursor at 0, shows its code as the picture.
        editText.setText("[smile]");
        assertEquals("0-7 " + R.drawable.emoji01_smile, span(editText.getText()));

        // A letter typed right before the emoji stays out of it.
        editText.setSelection(0);
        editText.getText().insert(0, "a");
        assertEquals("1-8 " + R.drawable.emoji01_smile, span(editText.getText()));
    }
}
