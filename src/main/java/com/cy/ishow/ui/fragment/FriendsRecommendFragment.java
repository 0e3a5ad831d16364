/*
 * Shows the users that match a search text. The text is stored in the arguments by newInstance.
 * Each page request sends the viewer's uid and secret, that text and the paging cursor, and its
 * SEARCH reply goes to the base list fragment and the FriendsAdapter.
 */
package com.cy.ishow.ui.fragment;

import android.os.Bundle;

import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.FriendsRecommendActivity;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.FriendsAdapter;
import com.zenlanor.sdk.http.RequestParams;

public class FriendsRecommendFragment extends BaseListFragment{

	/**
	 * Viewer read once in onCreate and used for every search request.
	 */
	private User mUser;
	public static FriendsRecommendFragment newInstance(String findFriendContent) {
		FriendsRecommendFragment friendsRecommendFragment = new FriendsRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString(FriendsRecommendActivity.FIND_FRIEND_CONTENT, findFriendContent);
		friendsRecommendFragment.setArguments(bundle);
		return friendsRecommendFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = UserObservable.getInstance().getData();
	}
	@Override
	protected BaseAdapter<?> initAdapter() {
		return new FriendsAdapter(getActivity(), FriendsAdapter.PAGEID_FIND_FRIEND);
	}

	@Override
	protected void getData(String nextCursor) {
		// The search text is read from the arguments for every page, so every cursor page uses the
		// same query.
		String findFriendContent = getArguments().getString(FriendsRecommendActivity.FIND_FRIEND_CONTENT);
		RequestParams requestParams = RequestUtils.getSearch(mUser.getUid(),mUser.getUidSecret(),findFriendContent,nextCursor);
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.SEARCH, this);
	}
}
