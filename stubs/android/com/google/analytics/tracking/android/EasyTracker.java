/*
 * Stand-in for the Google Analytics v3 screen tracker
 * (com.google.analytics.tracking.android.EasyTracker), which cannot be had here. It tracks
 * nothing, sends nothing and never throws.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
