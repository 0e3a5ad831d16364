/*
 * Holds pending notice counters and details in the push_notice preference file. The count update
 * methods add the given amount to the stored value instead of replacing it. The clear methods set
 * the value back to 0.
 */
package com.cy.ishow.sharesprefernces;

import com.cy.ishow.IShowApplication;

public class NoticePreference extends PreferencesWriter {
    private static final String FILE_NAME = "push_notice";
    private static final int VERSION = 1;
    private static final String DETAILS_HEAD = "details_head";
    private static final String DETAILS_SEX = "details_sex";
    private static final String DETAILS_NUM = "details_num";
    private static final String ADD_FRIEND = "add_friend";
    private static final String NEW_FRIENDS_DETAIL_COUNT = "new_friends_detail_count";// 新朋友详情提示个数

    public NoticePreference() {
        super(IShowApplication.getInstance(), FILE_NAME);
    }

    @Override
    protected void initPreferenceChanges() {
        // Version 0 wipes the file, then any mismatch writes VERSION.
        int fromVersion = getVersion();

        if (fromVersion == 0) {
            clear();
        }

        if (fromVersion != VERSION) {
            updateVersion(VERSION);
        }
    }

    public boolean updateDetailsHead(String details_head) {
        return updateValue(DETAILS_HEAD, details_head);
    }

    public String getDetailsHead() {
        return getString(DETAILS_HEAD, null);
    }

    public boolean updateDetailsSex(int details_sex) {
        return updateValue(DETAILS_SEX, details_sex);
    }

    public int getDetailsSex() {
        return getInt(DETAILS_SEX, 0);
    }

    public boolean updateDetailsNum(int detailsNum) {
        // Adds to the current count: a stored 2 with detailsNum 3 gives 5, and a negative argument
        // lowers it.
        return updateValue(DETAILS_NUM, getDetailsNum() + detailsNum);
    }

    public int getDetailsNum() {
        return getInt(DETAILS_NUM, 0);
    }

    public void clearDetailsNum() {
        // Also resets the details head to an empty string, not null, so getDetailsHead then
        // returns an empty string.
        updateDetailsHead("");
        updateValue(DETAILS_NUM, 0);
    }

    public boolean updateAddFriend(int addFriendNum) {
        // Same read, add, write steps as updateDetailsNum, applied to the add-friend count.
        return updateValue(ADD_FRIEND, getAddFriend() + addFriendNum);
    }

    public int getAddFriend() {
        return getInt(ADD_FRIEND, 0);
    }

    public void clearAddFriend() {
        updateValue(ADD_FRIEND, 0);
    }

    public boolean updateNewFriendsDetailCount(int detailsNum) {
        // Adds to the stored count; clearNewFriendsDetailCount sets it back to 0.
        return updateValue(NEW_FRIENDS_DETAIL_COUNT, getNewFriendsDetailCount() + detailsNum);
    }

    public int getNewFriendsDetailCount() {
        return getInt(NEW_FRIENDS_DETAIL_COUNT, 0);
    }

    public void clearNewFriendsDetailCount() {
        updateValue(NEW_FRIENDS_DETAIL_COUNT, 0);
    }
}
