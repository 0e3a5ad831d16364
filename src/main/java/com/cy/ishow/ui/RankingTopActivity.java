package com.cy.ishow.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.cy.ishow.R;
import com.cy.ishow.ui.adapter.RankingTopAdapter;
import com.cy.ishow.ui.view.TitleBar;

/**
 * 排行榜页
 * <p>
 * No request of the app serves a ranking yet, so the list shows its empty view.
 */
public class RankingTopActivity extends BaseFragmentActvity {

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
		listView.setAdapter(new RankingTopAdapter(this));
	}
}
