/*
 * Keeps the user site string in SharedPreferences under "user_site", with null stored as "". init
 * writes only when the new value differs from the stored one, so repeat calls with the same site
 * skip the write.
 */
package com.lorvotra.statsdk.lib;

import android.content.Context;

public class SiteUtil {

    public static String getSite(Context context) {
        return SharedPreferencesUtil.getString(context, "user_site", "");
    }
    
    public static void setSite(Context context, String site) {
        SharedPreferencesUtil.putString(context,
                "user_site", site == null ? "" : site);
    }
    
    public static void init(Context context, String site) {
        if(site == null) {
            site = "";
        }
        if(!site.equals(getSite(context))) {
            setSite(context,site) ;
        }
    }
}
