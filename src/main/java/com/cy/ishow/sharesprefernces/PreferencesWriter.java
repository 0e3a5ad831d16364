/*
 * Wraps one private SharedPreferences file for a subclass. The constructor opens the file and then
 * runs the subclass's initPreferenceChanges hook, where getVersion and updateVersion let the
 * subclass bring older contents up to date. The typed getters read with a default supplied by the
 * caller. Each updateValue or updateVersion call opens its own editor and commits at once.
 */
package com.cy.ishow.sharesprefernces;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference files. Each subclass names its file and, in initPreferenceChanges, moves
 * the file to its own version, which is kept under a key of its own in the same file. Every
 * update commits synchronously and returns the commit result.
 */
public abstract class PreferencesWriter {

    private static final String KEY_VERSION = "preferences_version";

    private SharedPreferences mPreferences;

    public PreferencesWriter(Context context, String fileName) {
        // Opened before the hook runs, so initPreferenceChanges can already read and write through
        // this object.
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        initPreferenceChanges();
    }

    /**
     * Called once from the constructor, before the subclass's own fields are initialised.
     */
    protected abstract void initPreferenceChanges();

    /**
     * 0 for a new or cleared file.
     */
    public int getVersion() {
        return mPreferences.getInt(KEY_VERSION, 0);
    }

    public boolean updateVersion(int version) {
        // commit() writes on the calling thread and reports whether the write succeeded, so a
        // subclass can stop its upgrade on false.
        return mPreferences.edit().putInt(KEY_VERSION, version).commit();
    }

    /**
     * Removes every key, the version included.
     */
    public void clear() {
        mPreferences.edit().clear().commit();
    }

    public boolean updateValue(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean updateValue(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public boolean updateValue(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }
}
