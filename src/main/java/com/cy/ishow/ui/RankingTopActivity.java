/*
 * Loads the first page of the Show topic list once, in onCreate, and in onSuccess turns it into
 * one row per author with the sum of that author's praise counts, sorted by that sum. The per-uid
 * totals live in the map the adapter hands out, so the rows, the sort and the adapter all read the
 * same numbers.
 */
package com.cy.ishow.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.DataList;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.User;
import com.cy.ishow.ui.adapter.RankingTopAdapter;
import com.cy.ishow.ui.view.TitleBar;

import java.util.Comparator;
import java.util.Map;

/**
 * 排行榜页
 * <p>
 * No request of the app serves a ranking, so it ranks the authors of the Show list's first page by
 * the likes their topics got, most first. Until then, or when the request fails, the list shows
 * its empty view.
 */
public class RankingTopActivity extends BaseFragmentActvity implements HttpResponseListener<Object> {

	private RankingTopAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_top);
		mTitleBar = (TitleBar) findViewById(R.id.ranking_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_ranking);
		listView.setEmptyView(findViewById(R.id.tv_ranking_empty));
		mAdapter = new RankingTopAdapter(this);
		listView.setAdapter(mAdapter);
		// A null uid and secret request the list as a visitor would, and the default cursor asks
		// for the first page only.
		HttpTask.getInstance().startRequest(RequestUtils.getShowTopicList(null, null, RequestUtils.DEFAULT_CURSOR),
				JsonParse.HttpDataTag.SHOW_TOPIC_LIST, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(JsonParse.HttpDataTag tag, Object result) {
		final Map<String, Long> likes = mAdapter.getLikeCounts();
		for (Topic topic : ((DataList<Topic>) result).getDataList()) {
			// The first topic seen for a uid adds its user once and starts the total at zero, so
			// later topics by the same author only add to it.
			if (!likes.containsKey(topic.getUid())) {
				mAdapter.add(topic.getUser());
				likes.put(topic.getUid(), 0L);
			}
			// For example, topics by A with 3 and 4 likes and one by B with 5 give A 7 and B 5.
			likes.put(topic.getUid(), likes.get(topic.getUid()) + topic.getPraiseCount());
		}
		mAdapter.sort(new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				// b is compared to a so larger totals come first: A with 7 sorts before B with 5.
				return likes.get(b.getUid()).compareTo(likes.get(a.getUid()));
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(JsonParse.HttpDataTag tag, String errorCode, String errorMsg) {
	}
}
