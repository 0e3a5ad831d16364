/*
 * Shows one topic, passed in the intent, through a DetailsFragment kept under a fixed tag, and
 * wires the title bar's right button to toggle the favourite over HTTP. While the page is open it
 * listens to TopicStateObservable: a like state for the same topic id re-enables liking in the
 * fragment, which is found again by that tag. A successful favourite change updates the topic
 * object, swaps the button image and publishes a favourite state so other lists can follow. When
 * the comment extra is set, the comment box takes focus and the keyboard comes up.
 */
package com.cy.ishow.ui;

import android.os.Bundle;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.fragment.DetailsFragment;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.ui.view.emoji.EmojIconEditText;
import com.cy.ishow.ui.view.emoji.EmotionView;
import com.cy.ishow.ui.view.emoji.MessagePanel;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.StringUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 话题详情页
 * <p>
 * Hosts DetailsFragment, which looks up the floating like bar and the comment box in this layout.
 * The fragment sets the title bar's tag to true once the topic's favourite state is known; only
 * then does the right image toggle the favourite. A like of the topic that has finished lets the
 * fragment take the next one.
 */
public class DetailsActivity extends BaseFragmentActvity implements Observer {

	public static final String EXTRA_TOPIC = "extra_topic";

	public static final String EXTRA_IS_COMMENT = "extra_is_comment";

	private Topic mTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// Read before the fragment is created and before the observer is registered, because both
		// of them use it.
		mTopic = (Topic) getIntent().getSerializableExtra(EXTRA_TOPIC);
		mTitleBar = (TitleBar) findViewById(R.id.details_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				doFavorite();
			}
		});
		// The fragment manager restores the fragment after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_details_fragment, DetailsFragment.newInstance(mTopic),
							DetailsFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
		// Removed again in onDestroy; until then the observable calls update on this page.
		TopicStateObservable.getInstance().registerObserver(this);
		EmojIconEditText editText = (EmojIconEditText) findViewById(R.id.detail_bottom_edittext);
		initEmojiPanel(editText);
		// The extra defaults to false, so a plain open leaves the keyboard hidden.
		if (getIntent().getBooleanExtra(EXTRA_IS_COMMENT, false)) {
			editText.requestFocus();
			Util.showKeyBoard(this, editText);
		}
	}

	@Override
	protected void onDestroy() {
		TopicStateObservable.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Class<?> observerable, Object data) {
		// Only likes count, and only for this page's topic: a like state whose tid differs from
		// mTopic's leaves the fragment's like lock as it is.
		if (data instanceof TopicState.LikeTopicState
				&& StringUtils.isEquals(((TopicState) data).getTopic().getTid(), mTopic.getTid())) {
			((DetailsFragment) getSupportFragmentManager().findFragmentByTag(DetailsFragment.class.getSimpleName()))
					.setCanLike(true);
		}
	}

	/**
	 * The emoji panel of the comment box, as in ChatActivity; the tags are the panel's content keys.
	 */
	private void initEmojiPanel(EmojIconEditText editText) {
		editText.setTag(MessagePanel.MSG_ET);
		findViewById(R.id.detail_bottom_add_expression_imageview).setTag(MessagePanel.ADD_EMOJI);
		MessagePanel emojiPanel = new MessagePanel();
		emojiPanel.setContainerView(this, R.id.details_linearlayout, R.id.detail_bottom_add_expression_imageview,
				R.id.detail_bottom_edittext);
		EmotionView emojiView = new EmotionView(this);
		emojiView.setOnEmotionClickListener(emojiPanel);
		emojiView.setOnDeleteEmotionListener(emojiPanel);
		emojiPanel.addContent(MessagePanel.ADD_EMOJI, emojiView);
	}

	/**
	 * Optflag 1 adds the topic to the favourites, 0 takes it out.
	 */
	private void doFavorite() {
		// Boolean.TRUE.equals also handles a null tag, so taps made before the fragment sets the
		// tag are ignored without a cast.
		if (!Boolean.TRUE.equals(mTitleBar.getTag())) {
			return;
		}
		User user = UserObservable.getInstance().getData();
		// Flips the current state: a topic with isFavorite 1 sends optflag 0, and any other value
		// sends 1.
		final int optflag = mTopic.getIsFavorite() == 1 ? 0 : 1;
		RequestParams requestParams = RequestUtils.doFavorite(user.getUid(), user.getUidSecret(), mTopic.getTid(),
				optflag);
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.DO_FAVORITE,
				new HttpResponseListener<Object>() {

					@Override
					public void onSuccess(JsonParse.HttpDataTag tag, Object result) {
						// The new state is stored only after the server accepts it, so a failed
						// request leaves the topic and the button unchanged and only shows a
						// toast.
						mTopic.setIsFavorite(optflag);
						mTitleBar.setRightImageBtnResource(optflag == 1 ? R.drawable.header_bar_favorited_btn_bg_normal
								: R.drawable.header_bar_favorite_btn_bg_normal);
						// Published after mTopic is changed, so observers receive the topic with
						// its new isFavorite value.
						TopicStateObservable.getInstance().setData(new TopicState.FavoriteTopicState(mTopic, true));
					}

					@Override
					public void onFailure(JsonParse.HttpDataTag tag, String errorCode, String errorMsg) {
						ToastUtils.ToastShort(DetailsActivity.this, R.string.operation_failed);
					}
				});
	}
}
