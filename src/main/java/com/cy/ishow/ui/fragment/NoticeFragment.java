/*
 * Lists the logged-in user's notices, page by page, using the cursor passed to getData, and swaps
 * in its own empty message.
 */
package com.cy.ishow.ui.fragment;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.NoticeAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.zenlanor.sdk.http.RequestParams;

/**
 * 消息列表：我的话题收到的赞、评论和回复
 */
public class NoticeFragment extends BaseListFragment {

	public static NoticeFragment newInstance() {
		return new NoticeFragment();
	}

	@Override
	protected BaseAdapter<?> initAdapter() {
		return new NoticeAdapter(getActivity());
	}

	@Override
	protected void getData(String nextCursor) {
		// Requires a logged-in user, like FavoriteFragment.
		User user = UserObservable.getInstance().getData();
		// uid and secret pick whose notices are fetched, and the cursor picks the page.
		RequestParams requestParams = RequestUtils.getNotice(user.getUid(), user.getUidSecret(), nextCursor);
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.LISTNOTICE, this);
	}

	@Override
	public void showStateWithMsg(AbsFrameLayout.State state, String msg) {
		// Only the empty state gets the fixed notice text, and only while attached, because
		// getResources needs a host.
		super.showStateWithMsg(state,
				state == AbsFrameLayout.State.STATE_EMPTY && isAdded() ? getResources().getString(R.string.notice_empty_msg) : msg);
	}
}
