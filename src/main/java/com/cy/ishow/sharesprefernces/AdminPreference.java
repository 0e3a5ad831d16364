/*
 * Stores the signed-in user's profile and login data as key/value pairs in one named preference
 * file through the PreferencesWriter base. Each field has an update method that returns the base
 * class's boolean result. Each also has a getter with a fixed default: null for most text, 0 for
 * numbers, and an empty string for the two country fields. initPreferenceChanges wipes a file
 * whose stored version reads 0, then stamps the current VERSION.
 */
package com.cy.ishow.sharesprefernces;

import android.content.Context;

public class AdminPreference extends PreferencesWriter {
    private static final String FILE_NAME = "ishow_user";
    /**
     * Schema version written by initPreferenceChanges; a stored value that differs is overwritten
     * with it.
     */
    private static final int VERSION = 1;

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCOUNT3 = "account3";
    private static final String KEY_UID3 = "uid3";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_ICON_URL = "icon_url";
    private static final String KEY_EMAILVERIFIED = "emailVerified";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SEX = "sex";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_UIDMD5STR = "md5Str";
    private static final String KEY_SNS_LIST_CHOICES = "sns_list_choices";
    private static final String KEY_LOGINTIME = "loginTime";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String COUNTRY_NAME = "countryName";

    public AdminPreference(Context context) {
        super(context, FILE_NAME);
    }

    @Override
    protected void initPreferenceChanges() {
        // A stored version of 0 clears every entry before the new number is written. Any other
        // differing version keeps its data and only gets the new number.
        int fromVersion = getVersion();

        if (fromVersion == 0) {
            clear();
        }

        // Writes only on a mismatch, so a file already at VERSION is left untouched.
        if (fromVersion != VERSION) {
            updateVersion(VERSION);
        }

    }

    public boolean updateUid(String uid) {
        return updateValue(KEY_UID, uid);
    }

    /**
     * Returns null when no uid has been saved, so callers need to handle a missing value.
     */
    public String getUid() {
        return getString(KEY_UID, null);
    }

    public boolean updateAccount(String account) {
        return updateValue(KEY_ACCOUNT, account);
    }

    public String getAccount() {
        return getString(KEY_ACCOUNT, null);
    }

    public boolean updateAccount3(String account3) {
        return updateValue(KEY_ACCOUNT3, account3);
    }

    /**
     * Like the other text getters here, gives null when the key is absent.
     */
    public String getAccount3() {
        return getString(KEY_ACCOUNT3, null);
    }

    public boolean updateUid3(String uid3) {
        return updateValue(KEY_UID3, uid3);
    }

    public String getUid3() {
        return getString(KEY_UID3, null);
    }

    public boolean updateEmail(String email) {
        return updateValue(KEY_EMAIL, email);
    }

    public String getEmail() {
        return getString(KEY_EMAIL, null);
    }

    public boolean updateNickName(String nickname) {
        return updateValue(KEY_NICK_NAME, nickname);
    }

    public String getNickName() {
        return getString(KEY_NICK_NAME, null);
    }

    public boolean updateIconUrl(String iconUrl) {
        return updateValue(KEY_ICON_URL, iconUrl);
    }

    public String getIconUrl() {
        return getString(KEY_ICON_URL, null);
    }

    /**
     * Stored as an int; getEmailVerified reads 0 when the key is absent.
     */
    public boolean updateEmailVerified(int emailVerified) {
        return updateValue(KEY_EMAILVERIFIED, emailVerified);
    }

    public int getEmailVerified() {
        return getInt(KEY_EMAILVERIFIED, 0);
    }

    public boolean updateDescription(String description) {
        return updateValue(KEY_DESCRIPTION, description);
    }

    public String getDescription() {
        return getString(KEY_DESCRIPTION, null);
    }

    public boolean updateSex(int sex) {
        return updateValue(KEY_SEX, sex);
    }

    public int getSex() {
        return getInt(KEY_SEX, 0);
    }

    /**
     * Birthday is kept as a long and reads back 0 when never set.
     */
    public boolean updateBirthday(long birthday) {
        return updateValue(KEY_BIRTHDAY, birthday);
    }

    public long getBirthday() {
        return getLong(KEY_BIRTHDAY, 0);
    }

    /**
     * Saved under the key md5Str exactly as passed in; no hashing happens here.
     */
    public boolean updateUidMD5STR(String md5Str) {
        return updateValue(KEY_UIDMD5STR, md5Str);
    }

    public String getUidMD5STR() {
        return getString(KEY_UIDMD5STR, null);
    }

    /**
     * Kept as one string; any structure inside it is up to the caller.
     */
    public boolean updateSnsListChoices(String snsListChoices) {
        return updateValue(KEY_SNS_LIST_CHOICES, snsListChoices);
    }

    public String getSnsListChoices() {
        return getString(KEY_SNS_LIST_CHOICES, null);
    }

    /**
     * Login time is a long and reads 0 until first saved.
     */
    public boolean updateLoginTime(long loginTime) {
        return updateValue(KEY_LOGINTIME, loginTime);
    }

    public long getLoginTime() {
        return getLong(KEY_LOGINTIME, 0);
    }

    /**
     * 保存国家码
     */
    public boolean updateCountryCode(String countryCode) {
        return updateValue(COUNTRY_CODE, countryCode);
    }

    /**
     * Unlike the other text getters, defaults to an empty string rather than null.
     */
    public String getCountryCode() {
        return getString(COUNTRY_CODE, "");
    }

    /**
     * 保存国家名字
     */
    public boolean updateCountryName(String countryName) {
        return updateValue(COUNTRY_NAME, countryName);
    }

    /**
     * Also defaults to an empty string, matching getCountryCode.
     */
    public String getCountryName() {
        return getString(COUNTRY_NAME, "");
    }


}
