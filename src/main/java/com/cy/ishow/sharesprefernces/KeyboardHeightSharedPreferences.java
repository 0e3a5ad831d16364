/*
 * Keeps the keyboard height in memory and in the keyboardheight preference file, using -1 as the
 * not-yet-loaded marker.
 */
package com.cy.ishow.sharesprefernces;

import android.content.Context;
import android.content.SharedPreferences;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;

public class KeyboardHeightSharedPreferences {

    public static final String KEYBOARDHEIGHT_CONSTANT = "keyboardheight";

    private static int keyboardHeight = -1;
    /**
     * The preferences and editor are opened once at class load, which needs the application
     * instance to exist by then.
     */
    private static SharedPreferences sp = IShowApplication.getInstance().getSharedPreferences(KEYBOARDHEIGHT_CONSTANT, Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = sp.edit();

    public static int getKeyboardHeight() {

        if (keyboardHeight == -1) {
            // The first call loads the stored height, or the default emotion view height in pixels
            // when none is stored, and caches it.
            keyboardHeight = sp.getInt(KEYBOARDHEIGHT_CONSTANT, IShowApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.default_emotion_view_height));
            return keyboardHeight;
        } else {
            return keyboardHeight;
        }
    }

    /**
     * Updates the cache first so later reads skip the file, then commits the new value.
     */
    public static void setKeyboardHeight(int keyboardHeight) {
        KeyboardHeightSharedPreferences.keyboardHeight = keyboardHeight;
        editor.putInt(KEYBOARDHEIGHT_CONSTANT, keyboardHeight);
        editor.commit();
    }

}
