/*
 * Process-wide store for app configuration flags, each cached in a field and backed by the config
 * preference file. Setters update the cache and persist the value. Getters return the cached value
 * unless it still holds its unset marker, 0 or an empty URL, and in that case they read the file.
 * Because 0 doubles as the unset marker, a stored 0 is re-read from the file on every call.
 */
package com.cy.ishow.sharesprefernces;

import android.text.TextUtils;

import com.cy.ishow.IShowApplication;

public class ConfigSharedPreferences extends PreferencesWriter {
    private static ConfigSharedPreferences configSharedPreferences;
    private static final String CONFIG = "config";
    private static final int VERSION = 1;

    private static final String IS_UPDATE_APP = "isUpdateApp";
    private static final String IS_H_FLAG = "isHFlag";
    private static final String IS_H_TIME = "ishTime";
    private static final String COUNTRY_URL = "countryUrl";

    private int isUpdateApp = 0;
    private int isHFlag = 0;
    private int ishTime = 0;
    private String countryUrl;

    private ConfigSharedPreferences() {
        super(IShowApplication.getInstance(), CONFIG);
    }

    /**
     * Synchronized lazy creation yields one shared instance even when first called from several
     * threads.
     */
    public static synchronized ConfigSharedPreferences getInstance() {
        if (configSharedPreferences == null) {
            configSharedPreferences = new ConfigSharedPreferences();
        }
        return configSharedPreferences;
    }

    @Override
    protected void initPreferenceChanges() {
        // Same version step as the other writers: version 0 clears the file, then any mismatch
        // stamps VERSION.
        int fromVersion = getVersion();

        if (fromVersion == 0) {
            clear();
        }

        if (fromVersion != VERSION) {
            updateVersion(VERSION);
        }

    }

    public boolean setUpdateApp(int updatePlus) {
        isUpdateApp = updatePlus;
        return updateValue(IS_UPDATE_APP, updatePlus);
    }

    public int getUpdateApp() {
        // A cached 0 means unset, so the file is read, with 0 as its default.
        if (isUpdateApp == 0) {
            return getInt(IS_UPDATE_APP, 0);
        } else {
            return isUpdateApp;
        }
    }

    public boolean setHFlag(int isHFlag) {
        this.isHFlag = isHFlag;
        return updateValue(IS_H_FLAG, isHFlag);
    }

    public int getHFlag() {
        if (isHFlag == 0) {
            return getInt(IS_H_FLAG, 0);
        } else {
            return isHFlag;
        }
    }

    public boolean setHTime(int ishTime) {
        this.ishTime = ishTime;
        return updateValue(IS_H_TIME, ishTime);
    }

    /**
     * With nothing cached or stored this returns 180; after setHTime(60) it returns 60 from the
     * cache without touching the file.
     */
    public int gethtime() {
        if (ishTime == 0) {
            return getInt(IS_H_TIME, 180);
        } else {
            return ishTime;
        }
    }

    public boolean setCountryUrl(String countryUrl) {
        this.countryUrl = countryUrl;
        return updateValue(COUNTRY_URL, countryUrl);
    }

    public String getCountryUrl() {
        // A null or empty cache goes to the file, which defaults to an empty string.
        if (TextUtils.isEmpty(countryUrl)) {
            return getString(COUNTRY_URL, "");
        } else {
            return countryUrl;
        }
    }

}
