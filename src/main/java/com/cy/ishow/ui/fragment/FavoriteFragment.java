/*
 * Shows the signed-in user's favorite topics in a HomeAdapter and pages through them with the base
 * list flow. It also follows topic changes published by TopicStateObservable. An unfavorite
 * removes the topic, a new favorite is inserted at the top, like and comment changes are patched
 * in place, and a deleted topic is removed. The observer is registered in onCreate and removed in
 * onDestroy.
 */
package com.cy.ishow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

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
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.HomeAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.StringUtils;

import java.util.Iterator;

public class FavoriteFragment extends BaseListFragment implements Observer, ListGoTopListener {
	
	private HomeAdapter mFavoriteAdapter;
	
	public static FavoriteFragment newInstance() {
		return new FavoriteFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with removeObserver in onDestroy, so updates arrive for the fragment's whole
		// lifetime.
		TopicStateObservable.getInstance().registerObserver(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An extra 11dp spacer added after the base headers, so it sits below the 57dp padding
		// header. Setting the divider height to 0 removes the gaps between cards.
		View v = new View(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getActivity(), 11.0F));
		v.setLayoutParams(params);
		mListView.addHeaderView(v, null, false);
		mListView.setDividerHeight(0);
	}
	
	@Override
	public void onDestroy() {
		TopicStateObservable.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	protected BaseAdapter<?> initAdapter() {
		mFavoriteAdapter = new HomeAdapter(getActivity());
		return mFavoriteAdapter;
	}

	@Override
	protected void getData(String nextCursor) {
		User user = UserObservable.getInstance().getData();
		RequestParams requestParams = RequestUtils.getFavorite(user.getUid(), user.getUidSecret(), nextCursor);
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.FAVORITE_TOPIC_LIST, this);
	}

	@Override
	public void onSuccess(JsonParse.HttpDataTag tag, Object notNullResult) {
		super.onSuccess(tag, notNullResult);
	}
	
	@Override
	public void showStateWithMsg(AbsFrameLayout.State state, String msg) {
		// The empty state gets the favorites-empty message only while the fragment is attached,
		// since getResources needs it. Other states keep the message they were given.
		super.showStateWithMsg(state, 
				state == AbsFrameLayout.State.STATE_EMPTY && isAdded() ? getResources().getString(R.string.favorite_posts_empty_msg) : msg);
	}

	@Override
	public void update(Class<?> observerable, Object data) {
		if (observerable == TopicState.class) {
			if (data != null) {
				// Only successful favorite actions change the list. An isFavorite of 0 means the
				// topic was unfavorited, so it is removed by tid. Otherwise it is inserted at the
				// top unless the data already contains it by Topic equality.
				if (((TopicState) data).getAction() == TopicState.Action.FAVORITE) {
					TopicState.FavoriteTopicState fState = (TopicState.FavoriteTopicState)data;
					Topic topicByOpt = fState.getTopic();
					if (fState.isSucess()) {
						if (topicByOpt.getIsFavorite() == 0) {
							Iterator<Topic> iter = mFavoriteAdapter.getData().iterator();
							// The loop keeps going after a removal, so every row with that tid
							// goes. The empty state appears once the data runs out.
							while (iter.hasNext()) {//Delete topic from favorite list when find it
								if (TextUtils.equals(iter.next().getTid(), topicByOpt.getTid())) {
									iter.remove();
									if (mFavoriteAdapter.getData().size() == 0) {
										showState(AbsFrameLayout.State.STATE_EMPTY);
									}
								}
							}
						} else {
							if (!mFavoriteAdapter.getData().contains(topicByOpt)) {
								mFavoriteAdapter.getData().add(0, topicByOpt);
							}
						}
						mFavoriteAdapter.notifyDataSetChanged();
					}
				} else if (((TopicState) data).getAction() == TopicState.Action.UPDATE) {
					// Likes and comment counts are patched in place by HomeAdapter, which also
					// notifies the list.
					Topic topic = ((TopicState.UpdateTopicState) data).getTopic();
					mFavoriteAdapter.updateTopicLikeAndCommentAndNotify(topic);
				} else if (((TopicState) data).getAction() == TopicState.Action.FAVORITE) {
					Topic topic = ((TopicState.FavoriteTopicState) data).getTopic();
					mFavoriteAdapter.updateTopicLikeAndCommentAndNotify(topic);
				} else if (((TopicState) data).getAction() == TopicState.Action.LIKE) {
					Topic topic = ((TopicState.LikeTopicState) data).getTopic();
					mFavoriteAdapter.updateTopicLikeAndCommentAndNotify(topic);
				} else if (((TopicState) data).getAction() == TopicState.Action.DELETE) {
					// Only the first row with the deleted tid is removed. mAdapter is the same
					// object as mFavoriteAdapter, because initAdapter returns it.
					Topic topic = ((TopicState.DelTopicState) data).getTopic();
					Iterator<Topic> iter = mFavoriteAdapter.getData().iterator();
					while(iter.hasNext()){
						Topic next = iter.next();
						if(StringUtils.isEquals(topic.getTid(), next.getTid())){
							iter.remove();
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void goListTop() {
		mListView.stop();
		goTop();
	}
}
