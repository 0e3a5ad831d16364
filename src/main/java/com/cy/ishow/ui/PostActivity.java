/*
 * Composes a new topic from text, emoji and at most one picture, chosen from the album or the
 * camera through the shared MessagePanel. send builds the Topic from the logged-in user and the
 * form, then hands off to the static addTopic and sendFailed, which use only the topic, the user
 * observable and the application context. Every state change of the topic is published as a
 * SendTopicState: first STATE_SENDING, then either STATE_SENT with the server's topic or
 * STATE_FAILED with the local one.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.db.DynamicDao;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.PictureUploadUtil;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.ui.view.emoji.EmojIconEditText;
import com.cy.ishow.ui.view.emoji.EmotionView;
import com.cy.ishow.ui.view.emoji.MessagePanel;
import com.cy.ishow.util.ObtainPictureUtil;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 发帖页
 * <p>
 * Send keeps the topic in DynamicDao as pending, shows it at the top of the Show list as sending
 * (TopicState SEND), closes the page and sends it: the picture first, if any, then the topic. The
 * result goes to the Show list the same way; a sent topic leaves DynamicDao.
 */
public class PostActivity extends BaseFragmentActvity implements View.OnClickListener {

	private EmojIconEditText mEditText;

	private ImageView mPicture;

	/** The chosen picture, or null. */
	private String mPicturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		mTitleBar = (TitleBar) findViewById(R.id.post_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				send();
			}
		});
		mEditText = (EmojIconEditText) findViewById(R.id.post_edittext);
		mPicture = (ImageView) findViewById(R.id.iv_post_picture);
		initEmojiPanel();
	}

	/**
	 * The emoji and picture panels, as in ChatActivity; the tags are the panel's content keys.
	 */
	private void initEmojiPanel() {
		mEditText.setTag(MessagePanel.MSG_ET);
		findViewById(R.id.post_add_expression_imageview).setTag(MessagePanel.ADD_EMOJI);
		findViewById(R.id.post_add_picture_imageview).setTag(MessagePanel.ADD_IMG);
		MessagePanel panel = new MessagePanel();
		panel.setContainerView(this, R.id.post_linearlayout, R.id.post_add_expression_imageview, R.id.post_edittext,
				R.id.post_add_picture_imageview);
		EmotionView emojiView = new EmotionView(this);
		emojiView.setOnEmotionClickListener(panel);
		emojiView.setOnDeleteEmotionListener(panel);
		panel.addContent(MessagePanel.ADD_EMOJI, emojiView);
		// Inflated without a parent; the panel adds it as the content shown for the picture
		// button.
		View imgView = LayoutInflater.from(this).inflate(R.layout.view_img_pager, null);
		imgView.findViewById(R.id.chat_comment_from_album).setOnClickListener(this);
		imgView.findViewById(R.id.chat_comment_from_camera).setOnClickListener(this);
		panel.addContent(MessagePanel.ADD_IMG, imgView);
	}

	@Override
	public void onClick(View v) {
		// Each picture source also records its own statistic event after the picker or the camera
		// is started.
		if (v.getId() == R.id.chat_comment_from_album) {
			ObtainPictureUtil.selectPicture(this);
			new Statistic.EventBuilder("p11", "m10", "a34").create().uploadStatistic();
		} else if (v.getId() == R.id.chat_comment_from_camera) {
			ObtainPictureUtil.startCamera(this);
			new Statistic.EventBuilder("p11", "m10", "a33").create().uploadStatistic();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current picture in place; only a non-empty path replaces
		// it.
		if (resultCode == RESULT_OK) {
			String path = ObtainPictureUtil.onActivityResult(this, requestCode, resultCode, data, "post");
			if (!TextUtils.isEmpty(path)) {
				mPicturePath = path;
				// The thumbnail size for the decode is 120 converted by DisplayUtils.dipToPx, used
				// for both width and height, so the preview is decoded square.
				int size = DisplayUtils.dipToPx(this, 120);
				mPicture.setImageBitmap(ImageTask.getInstance().startImageRequestFromLocal(path, size, size));
				mPicture.setVisibility(View.VISIBLE);
			}
		}
	}

	private void send() {
		String content = mEditText.getText().toString().trim();
		// The text is trimmed first, so whitespace alone counts as empty; a picture with no text
		// is allowed, and so is text with no picture.
		if (TextUtils.isEmpty(content) && mPicturePath == null) {
			ToastUtils.ToastShort(this, R.string.post_empty);
			return;
		}
		// Assumes a logged-in user; the topic carries that user's id, nickname, picture and sex,
		// so the Show list can draw it before the server answers.
		User user = UserObservable.getInstance().getData();
		final Topic topic = new Topic();
		topic.setUid(user.getUid());
		topic.setUname(user.getNickName());
		topic.setUpic(user.getImagePath());
		topic.setSex(user.getSex());
		topic.setTopicContent(content);
		// The create time ties the server's answer to this pending topic.
		topic.setCreateTimeLong(System.currentTimeMillis());
		topic.setMyPicture(mPicturePath);
		topic.setState(Topic.STATE_SENDING);
		// Stored before any request starts, so the topic is already saved when either callback
		// runs.
		DynamicDao.insertDynamicInfo(topic);
		TopicStateObservable.getInstance().setData(new TopicState.SendTopicState(topic));

		// Without a picture the topic goes out at once. With one, addTopic waits for the upload,
		// and a failed upload marks the topic failed without sending it.
		if (mPicturePath == null) {
			addTopic(topic, null);
		} else {
			new PictureUploadUtil(mPicturePath, new PictureUploadUtil.ReturnImageUrl() {

				@Override
				public void returnImageUrlSuccess(PictureUpload pictureUpload) {
					addTopic(topic, pictureUpload);
				}

				@Override
				public void returnImageUrlFailure(PictureUpload pictureUpload) {
					sendFailed(topic);
				}
			}, true).requestPictureUpload();
		}
		// The target type is 1 when the text holds an emoji, else 0.
		new Statistic.EventBuilder("p11", "m10", "a25").setTargetType(mEditText.hasEmotion() ? "1" : "0").create()
				.uploadStatistic();
		// Closes at once; the results are shown through TopicStateObservable, not on this page.
		finish();
	}

	/**
	 * Static with listeners that hold no page, because the page has closed when the answers come.
	 */
	private static void addTopic(final Topic topic, PictureUpload pictureUpload) {
		User user = UserObservable.getInstance().getData();
		// Without an upload all three picture values are null; with one, the source URL, the
		// getLeave URL and getTleavelist are passed as they are.
		RequestParams requestParams = RequestUtils.getShowAddTopic(topic.getCreateTimeLong(), user,
				topic.getTopicContent(), null, pictureUpload == null ? null : pictureUpload.getSource().getUrl(),
				pictureUpload == null ? null : pictureUpload.getLeave().getUrl(),
				pictureUpload == null ? null : pictureUpload.getTleavelist());
		// Not retried: a retry after a timeout could post the topic twice.
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.ADDTOPIC,
				new HttpResponseListener<Object>() {

					@Override
					public void onSuccess(JsonParse.HttpDataTag tag, Object result) {
						// The server's topic replaces the local one in the published state, while
						// DynamicDao deletes by the local topic.
						Topic sent = (Topic) result;
						sent.setState(Topic.STATE_SENT);
						DynamicDao.deleteDynamicInfo(topic);
						TopicStateObservable.getInstance().setData(new TopicState.SendTopicState(sent));
					}

					@Override
					public void onFailure(JsonParse.HttpDataTag tag, String errorCode, String errorMsg) {
						sendFailed(topic);
					}
				}, false);
	}

	/**
	 * The topic stays pending in DynamicDao.
	 */
	private static void sendFailed(Topic topic) {
		// The same local topic object is published again, now in STATE_FAILED.
		topic.setState(Topic.STATE_FAILED);
		TopicStateObservable.getInstance().setData(new TopicState.SendTopicState(topic));
		// The toast uses the application context because this page has already finished.
		ToastUtils.ToastShort(IShowApplication.getInstance(), R.string.post_send_failed);
	}
}
