/*
 * Counts how many times two guide hints have been shown, keeping the counts in the sp_guide
 * preference file, and says whether each hint may still be shown. A hint stays showable while its
 * count is below three. Each update call adds one and commits.
 */
package com.cy.ishow.sharesprefernces;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePrefeerence {

    public static final String SP_GUIDE = "sp_guide";
    private final static String KEY_HOME_GUIDE_GOTOTOP_TIMES = "key_home_guide_gototop_times";
    private final static String KEY_DETIAL_GUIDE_GOTOTOP_TIEMS = "key_detial_guide_gototop_tiems";
    /**
     * Counts start at 0, so a hint shows for counts 0, 1 and 2, three times in all, and stops once
     * the count reaches 3.
     */
    private final static int MAX_GUIDE_SHOW_TIMES = 3;

    public static boolean isShowHomeGotoTop(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_GUIDE, Context.MODE_PRIVATE);
        int times = sp.getInt(KEY_HOME_GUIDE_GOTOTOP_TIMES, 0);
        return times < MAX_GUIDE_SHOW_TIMES;
    }

    public static void updateShowHomeGotoTop(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_GUIDE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int times = sp.getInt(KEY_HOME_GUIDE_GOTOTOP_TIMES, 0);
        editor.putInt(KEY_HOME_GUIDE_GOTOTOP_TIMES, times + 1);
        // commit() writes synchronously, so the new count is saved when this returns.
        editor.commit();
    }

    public static boolean isShowDetailGotoTop(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_GUIDE, Context.MODE_PRIVATE);
        int times = sp.getInt(KEY_DETIAL_GUIDE_GOTOTOP_TIEMS, 0);
        return times < MAX_GUIDE_SHOW_TIMES;
    }

    /**
     * Uses the detail-page key, which shares the file with the home key but counts separately.
     */
    public static void updateShowDetialGotoTop(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_GUIDE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int times = sp.getInt(KEY_DETIAL_GUIDE_GOTOTOP_TIEMS, 0);
        editor.putInt(KEY_DETIAL_GUIDE_GOTOTOP_TIEMS, times + 1);
        editor.commit();
    }
}
