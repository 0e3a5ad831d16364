/*
 * Shows one of two lists in a list fragment: the friend list when the flag is PAGEID_ISFRIEND, and
 * friend requests for any other value. onCreate reads the flag from the arguments, and it copies
 * the current user's uid and secret into static fields that getData uses to build each request.
 * getData passes this fragment as the response listener, so results come back through onSuccess,
 * which hands them to the base class. The time between onResume and onPause is uploaded as a
 * duration statistic, and the empty state gets a message that depends on the flag.
 */
package com.cy.ishow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.FriendsAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

/**
 * isFriends == 1 (PAGEID_ISFRIEND) shows the friend list. Any other value shows friend requests.
 * The flag picks the request, the statistic type and the empty-state text.
 */
public class FriendsFragment extends BaseListFragment {
    /**
     * Static, so every instance shares these values, and each onCreate overwrites them with the
     * user current at that moment.
     */
    private static String uid = "";
    private static String uidsecret;
    private int isFriends;
    private static final String KEY_IS_FRIENDS = "key_ishow";

    /**
     * Kept from onAttach so that showStateWithMsg can reach the resources.
     */
    private Activity activity;

    /**
     * Wall-clock milliseconds recorded in onResume.
     */
    private long statisticStart;
    private boolean isVisibleToUser;

    public static FriendsFragment newInstance(int isFriends) {
        FriendsFragment friendsFragment = new FriendsFragment();
        Bundle bundel = new Bundle();
        bundel.putInt(KEY_IS_FRIENDS, isFriends);
        friendsFragment.setArguments(bundel);
        return friendsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A user must already be held here, because getUid is called on the result directly.
        User user = UserObservable.getInstance().getData();
        uid = user.getUid();
        uidsecret = user.getUidSecret();
        if (args != null) {
            // If the key is missing, getInt returns 0.
            isFriends = args.getInt(KEY_IS_FRIENDS);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 11dp is converted to pixels for the current screen density. mListView is set up by the
        // base onViewCreated, so it has to be called first.
        mListView.setDividerHeight(DisplayUtils.dipToPx(getActivity(), 11.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        statisticStart = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, a resume at 1000 ms and a pause at 4500 ms upload the duration "3500".
        long statisticEnd = System.currentTimeMillis();
        String type = isFriends == FriendsAdapter.PAGEID_ISFRIEND ? "p7" : "p15";
        Statistic statistic = new Statistic.DurationBuilder(type, String.valueOf(statisticEnd - statisticStart)).create();
        statistic.uploadStatistic();
    }

    @Override
    protected BaseAdapter<?> initAdapter() {
        return new FriendsAdapter(getActivity(), isFriends);
    }

    @Override
    protected void getData(String nextCursor) {
        if (isFriends == FriendsAdapter.PAGEID_ISFRIEND) {
            // The friend list request ignores nextCursor, and only the request list passes it on
            // for paging.
            RequestParams requestParams = RequestUtils.listFriend(uid, uidsecret);
            HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.LIST_FRIEND, this);
        } else {
            RequestParams requestParams = RequestUtils.friendRequestList(uid, uidsecret, nextCursor);
            HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.FRIEND_REQUEST_LIST, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only true is ever stored, so once the page has been shown the field stays true.
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
        }
    }

    @Override
    public void onSuccess(JsonParse.HttpDataTag tag, Object notNullResult) {
        // This override only delegates to the base class.
        super.onSuccess(tag, notNullResult);
    }

    @Override
    public void showStateWithMsg(AbsFrameLayout.State state, String msg) {
        // Other states keep the caller's msg, while the empty state always replaces it with a
        // string resource chosen by the flag.
        if (state == AbsFrameLayout.State.STATE_EMPTY) {
            if (isFriends == FriendsAdapter.PAGEID_ISFRIEND) {
                msg = activity.getResources().getString(R.string.friends_empty_msg);
            } else {
                msg = activity.getResources().getString(R.string.friends_request_empty_msg);
            }

        }
        super.showStateWithMsg(state, msg);
    }
}
