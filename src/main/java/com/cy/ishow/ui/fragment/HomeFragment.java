/*
 * Serves both home lists from one class: the isShow argument picks the Show or Friends request,
 * the adapter's statistic use and the empty message. getData and initAdapter are hooks of
 * BaseListFragment, and the request results go to the listener that the base class provides.
 * Between onCreate and onDestroy the fragment observes TopicStateObservable and patches the
 * adapter in update. Sending topics are added to the top of the Show list, deleted topics are
 * removed, and other actions refresh counts.
 */
package com.cy.ishow.ui.fragment;

import android.os.Bundle;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.interfaces.ListGoTopListener;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.StatisticUtil;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.HomeAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.StringUtils;

import java.util.Iterator;

/**
 * 首页的 Show 和 Friends 话题列表
 * <p>
 * Follows topic state changes like FavoriteFragment. The Show list also shows the topics being
 * posted from PostActivity at its top (TopicState SEND).
 */
public class HomeFragment extends BaseListFragment implements ListGoTopListener, Observer {

	private static final String KEY_IS_SHOW = "key_is_show";

	private boolean isShow;

	private HomeAdapter mHomeAdapter;

	public static HomeFragment newInstance(boolean isShow) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_SHOW, isShow);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// isShow and the observer are set before super.onCreate, so anything the base class calls
		// from there already sees the right list.
		isShow = getArguments().getBoolean(KEY_IS_SHOW);
		TopicStateObservable.getInstance().registerObserver(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unregistering keeps the shared observable from calling into a destroyed fragment.
		TopicStateObservable.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	protected void getData(String nextCursor) {
		// The Show list works for visitors too: without a user no uid is sent.
		User user = UserObservable.getInstance().getData();
		String uid = user == null ? null : user.getUid();
		String uidSecret = user == null ? null : user.getUidSecret();
		RequestParams requestParams = isShow ? RequestUtils.getShowTopicList(uid, uidSecret, nextCursor)
				: RequestUtils.getFriendsTopicList(uid, uidSecret, nextCursor);
		// Both lists are requested under the SHOW_TOPIC_LIST tag.
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.SHOW_TOPIC_LIST, this);
	}

	@Override
	protected BaseAdapter<?> initAdapter() {
		// The activity is the context, because the adapter opens its sliding pane for visitors.
		mHomeAdapter = new HomeAdapter(getActivity(), isShow ? StatisticUtil.USE_FOR_SHOW
				: StatisticUtil.USE_FOR_FRIENDS, this);
		return mHomeAdapter;
	}

	@Override
	public void showStateWithMsg(AbsFrameLayout.State state, String msg) {
		// isAdded guards getResources, which needs an attached fragment; a detached fragment keeps
		// the incoming message.
		if (state == AbsFrameLayout.State.STATE_EMPTY && isAdded()) {
			msg = getResources().getString(isShow ? R.string.show_empty_msg : R.string.friends_topic_empty_msg);
		}
		super.showStateWithMsg(state, msg);
	}

	@Override
	public void update(Class<?> observerable, Object data) {
		if (observerable != TopicState.class || data == null) {
			return;
		}
		TopicState topicState = (TopicState) data;
		// SEND events matter only to the Show list; the Friends list ignores them.
		if (topicState.getAction() == TopicState.Action.SEND) {
			if (isShow) {
				Topic topic = topicState.getTopic();
				// A topic still sending is added at the top, shown and scrolled to; a later SEND
				// for it with another state only updates its row in place.
				if (topic.getState() == Topic.STATE_SENDING) {
					mHomeAdapter.addSendingTopic(topic);
					mHomeAdapter.notifyDataSetChanged();
					showState(AbsFrameLayout.State.STATE_DATA);
					goListTop();
				} else {
					mHomeAdapter.updateSendingStateAndNotify(topic);
				}
			}
		} else if (topicState.getAction() == TopicState.Action.DELETE) {
			Topic topic = topicState.getTopic();
			if (mHomeAdapter.getData() != null) {
				// Removes the first row whose tid matches, then stops; an empty or unloaded list
				// is left alone.
				Iterator<Topic> iter = mHomeAdapter.getData().iterator();
				while (iter.hasNext()) {
					if (StringUtils.isEquals(topic.getTid(), iter.next().getTid())) {
						iter.remove();
						mHomeAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} else {
			// UPDATE, LIKE and FAVORITE refresh the counts of the matching rows.
			mHomeAdapter.updateTopicLikeAndCommentAndNotify(topicState.getTopic());
		}
	}

	@Override
	public void goListTop() {
		// Stops the list's own motion before jumping to the top.
		mListView.stop();
		goTop();
	}
}
