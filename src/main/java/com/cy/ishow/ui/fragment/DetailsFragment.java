/*
 * Shows one topic's detail page: a header card with author, time, text, image and like and comment
 * counts; a paged list of comments fetched from the server; and the host activity's bottom bar for
 * posting a comment. onCreate reads the topic from the fragment arguments, and the base list class
 * then calls getData for each page. Every server reply comes back through onSuccess or onFailure,
 * and each branch is chosen by its HttpDataTag. The shared topic object holds the counts that both
 * HeaderHolder copies display. Likes, new comments and count queries change it, and onStop sends
 * it on through TopicHttpManager.updateTopic once isNeedCallBackTopic is set.
 */
package com.cy.ishow.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpErrorCode;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.http.TopicHttpManager;
import com.cy.ishow.interfaces.ListGoTopListener;
import com.cy.ishow.model.CommentDetails;
import com.cy.ishow.model.DataList;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.DetailsActivity;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.ImageDetailActivity;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.DetailsAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.ListWithHeaderFrameLayout;
import com.cy.ishow.ui.view.NetImageView;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.ui.view.emoji.EmojIconEditText;
import com.cy.ishow.util.ImageUtil;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

public class DetailsFragment extends BaseListFragment implements View.OnClickListener, ListGoTopListener {

	/**
	 * Sort order sent with every comment-list request. In descending order a newly posted comment
	 * is inserted at index 0; in ascending order it is appended only when no further pages remain.
	 */
	private int cmtorder = COMMENT_ORDER_DESC;

	public static final int COMMENT_ORDER_ASC = 0;
	public static final int COMMENT_ORDER_DESC = 1;
	private static final String TAG = "DetailsFragment";
	private Topic topic;
	private User mUser;

	private static final String KEY_TOPIC = "key_topic";

	private static final String KEY_STATISTIC_FLAG = "key_statistic_flag";

	private ProgressDialog mProgressDialog;
	/**
	 * Set after a local like, a successful comment or a count query that changed the topic; onStop
	 * reads it to decide whether to push the topic.
	 */
	private boolean isNeedCallBackTopic;
	/**
	 * Cleared on each like. Nothing in this file sets it back to true except setCanLike, and while
	 * it is false a like tap only shows a failure toast.
	 */
	private boolean canLike = true;
	private Activity activity;
	private View topicListCardHeader;
	/**
	 * Binds the header card that scrolls inside the list.
	 */
	private HeaderHolder listHolder;
	/**
	 * Binds the copy of the header shown above the loading, empty and error states. like and
	 * onSuccess update both holders, so addHeader and addLoadingEmptyAndErrorHeader must both have
	 * run first.
	 */
	private HeaderHolder otherHolder;
	/**
	 * True from onCreateView until a comment-list response leaves at most 20 rows; that response
	 * triggers the one-time scroll that tucks the header away.
	 */
	private boolean isInit = false;

	private EmojIconEditText detailBottomEditText;
	private ImageView detailBottomSend;

	/**
	 * Local copy of the comment being posted. It is built before the request and gets its cid and
	 * floor from the server reply. A second send before the first reply replaces it.
	 */
	private CommentDetails comment;

	public static DetailsFragment newInstance(Topic topic) {
		DetailsFragment detailsFragment = new DetailsFragment();
		Bundle args = new Bundle();
		// The topic travels as a Serializable argument; onCreate reads it back under the same key.
		args.putSerializable(KEY_TOPIC, topic);
		detailsFragment.setArguments(args);
		return detailsFragment;
	}

	public static DetailsFragment newInstance(Topic topic, int statisticFlag) {
		DetailsFragment detailsFragment = new DetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_TOPIC, topic);
		// Stores the statistic flag under its own key next to the topic.
		args.putSerializable(KEY_STATISTIC_FLAG, statisticFlag);
		detailsFragment.setArguments(args);
		return detailsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is read from the observable only here. getData, addComment and the empty-state
		// message all use this snapshot.
		mUser = UserObservable.getInstance().getData();
		topic = (Topic) getArguments().getSerializable(KEY_TOPIC);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The send button and input belong to the host activity's layout, so the activity must
		// contain these ids. A listener and the watcher are added each time the view is created.
		detailBottomSend = (ImageView) getActivity().findViewById(R.id.detail_bottom_send_imagebutton);
		detailBottomEditText = (EmojIconEditText) getActivity().findViewById(R.id.detail_bottom_edittext);
		detailBottomSend.setOnClickListener(this);
		detailBottomEditText.addTextChangedListener(watcher);
		isInit = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Zero divider and padding keep the header card flush with the edges and with the title
		// bar.
		mListView.setDividerHeight(0);
		mListView.setPadding(0, 0, 0, 0);
		mSwipeRefreshLayout.setPadding(0, 0, 0, 0);
		mSwipeRefreshLayout.showBottomShadow(false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				View v = mListView.getChildAt(0);
				// An empty list has no first child to measure, so the float bar is left as it is.
				if (null == v) {
					return;
				}

				// Show the floating like/comment bar once the header's bar scrolls under the title bar
				if (topicListCardHeader.getHeight() > 0 && listHolder.llTopicLikeAndComment.getHeight() > 0) {
					// getLocationOnScreen fills the array with screen x and y; index 1 is the top
					// edge of the header's like and comment row.
					int[] location = new int[2];
					listHolder.llTopicLikeAndComment.getLocationOnScreen(location);
					// Threshold is 57 dp plus the status bar. For example, at density 2 with a 48
					// px status bar that is 114 + 48 = 162 px, so the float bar appears once the
					// row's top reaches y ≤ 162.
					if (location[1] <= DisplayUtils.dipToPx(activity, 44 + 13)
							+ DisplayUtils.getStatusBarHeight(activity)) {
						// Visibility is only changed on a real transition, because onScroll fires
						// for every scroll step.
						if (listHolder.floatView.getVisibility() != View.VISIBLE) {
							listHolder.floatView.setVisibility(View.VISIBLE);
						}
					} else {
						if (listHolder.floatView.getVisibility() != View.GONE) {
							listHolder.floatView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for toasts, resources, dialogs and finishing; it is set before onCreate and
		// onCreateView run.
		this.activity = activity;
	}

	@Override
	protected void addHeader() {
		// Inflated against the list with attachToRoot false, so the list supplies layout params
		// while addHeaderView does the attaching.
		topicListCardHeader = getActivity().getLayoutInflater().inflate(
				R.layout.view_details_list_item_header, mListView, false);
		listHolder = new HeaderHolder();
		listHolder.initHeaderView(topicListCardHeader);

		mListView.addHeaderView(topicListCardHeader);
	}

	@Override
	protected boolean isLoadLayoutWithHeader() {
		return true;
	}

	@Override
	protected void addLoadingEmptyAndErrorHeader() {
		// otherHolder is created only when the frame layout is the header variant; otherwise it
		// stays null.
		if (mListFrameLayout instanceof ListWithHeaderFrameLayout) {
			ListWithHeaderFrameLayout layout = (ListWithHeaderFrameLayout) mListFrameLayout;
			ViewStub vs = layout.getDefaultHeaderViewStub();
			vs.setLayoutResource(R.layout.view_details_list_item_header);
			View header = vs.inflate();
			// Top padding equal to the title bar height keeps this copy of the header from sitting
			// under the title bar.
			header.setPadding(0, getResources().getDimensionPixelSize(R.dimen.titlebar_height), 0, 0);
			otherHolder = new HeaderHolder();
			otherHolder.initHeaderView(header);
		}
	}

	/**
	 * View bindings for one copy of the header card. Both copies look up the same floating like
	 * and comment bar from the activity, so the float views are shared between them.
	 */
	class HeaderHolder {
		CircleImageView topicUsericon;
		TextView topicUsername;
		TextView topicPublishedTime;
		TextView topicContent;
		NetImageView topImage;
		LinearLayout llTopicLike;
		LinearLayout llTopicLikeFloat;
		TextView topicLike;
		TextView topicComment;

		TextView topicLikeFloat;
		TextView topicCommentFloat;
		View floatView;

		ImageView detialsItemGenderPic;
		LinearLayout llTopicLikeAndComment;

		/**
		 * Redraws the like count and icon on both the header and the float bar, then replays the
		 * scale animation on each.
		 */
		public void doWhenLikeChanged() {
			initLike(topicLike);
			initLike(topicLikeFloat);
			addAnimation(topicLike);
			addAnimation(topicLikeFloat);
		}

		private void initLike(TextView likeText) {
			// The like count goes through Util.getNumFormat, and the icon follows isLiked.
			likeText.setText(Util.getNumFormat(topic.getPraiseCount()));
			if (topic.isLiked()) {
				likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_like_icon, 0, 0, 0);
			} else {
				likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_unlike_icon, 0, 0, 0);
			}
		}

		private void addAnimation(TextView likeText) {
			// Clearing first makes a running scale animation restart from the beginning.
			likeText.clearAnimation();
			likeText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.like_scale_anim));
		}

		public void setLikeAndComment() {
			initLike(topicLike);
			initLike(topicLikeFloat);
			// The comment count is shown as a raw number, while the like count is formatted.
			String commentCount = String.valueOf(topic.getCommentCount());
			topicComment.setText(commentCount);
			topicCommentFloat.setText(commentCount);
		}

		/**
		 * Fills the views from the topic and routes clicks to the fragment's onClick. That switch
		 * matches by view id, so both header copies and the float bar reach the same cases.
		 */
		public void initHeaderView(View topicListCardHeader) {
			topicListCardHeader.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
			topicUsericon = (CircleImageView) topicListCardHeader.findViewById(R.id.detials_item_usericon);
			topicUsericon.setOnClickListener(DetailsFragment.this);
			llTopicLikeAndComment = (LinearLayout) topicListCardHeader.findViewById(R.id.ll_detials_item);
			topicUsername = (TextView) topicListCardHeader.findViewById(R.id.detials_item_username);
			detialsItemGenderPic = (ImageView) topicListCardHeader.findViewById(R.id.detials_item_gender_pic);

			topicUsername.setOnClickListener(DetailsFragment.this);
			topicUsername.setText(topic.getUname());
			topicPublishedTime = (TextView) topicListCardHeader.findViewById(R.id.detials_item_time);
			topicPublishedTime.setText(Util.getPublishedTime(getActivity(), topic.getCreateTimeLong()));
			topicContent = (TextView) topicListCardHeader.findViewById(R.id.detials_item_comments_content);
			topicContent.setText(topic.getTopicContent());

			topImage = (NetImageView) topicListCardHeader.findViewById(R.id.detials_item_image);
			fetchImage(topic, topImage);

			topImage.setOnClickListener(DetailsFragment.this);

			topicLike = (TextView) topicListCardHeader.findViewById(R.id.detials_item_like_textview);
			llTopicLike = (LinearLayout) topicListCardHeader.findViewById(R.id.detials_item_like);
			llTopicLike.setOnClickListener(DetailsFragment.this);

			topicComment = (TextView) topicListCardHeader.findViewById(R.id.detials_item_comment_textview);

			floatView = getActivity().findViewById(R.id.ll_detials_float_item);
			topicLikeFloat = (TextView) floatView.findViewById(R.id.detials_item_like_textview);
			llTopicLikeFloat = (LinearLayout) floatView.findViewById(R.id.detials_item_like);
			llTopicLikeFloat.setOnClickListener(DetailsFragment.this);

			topicCommentFloat = (TextView) floatView.findViewById(R.id.detials_item_comment_textview);

			// A gender placeholder is set first, then replaced by a URL load when the topic has a
			// picture.
			if (topic.isMale()) {
				detialsItemGenderPic.setImageResource(R.drawable.male_logo_image);
				topicUsericon.setImageResource(R.drawable.default_avatar_small);
			} else {
				detialsItemGenderPic.setImageResource(R.drawable.female_logo_image);
				topicUsericon.setImageResource(R.drawable.default_avatar_female_small);
			}

			if (topic.getUpic() != null) {
				topicUsericon.setImageUrl(topic.getUpic(), UserUtil.getUserDefaultIcon(topic.getSex()));
			}

			setLikeAndComment();
		}

	}

	/**
	 * Prefers the topic's local image when it reports valid, otherwise uses the leave image. No
	 * image or an empty URL hides the view.
	 */
	private void fetchImage(Topic topic, NetImageView topImage) {
		Image image;
		boolean isLocal = true;
		if (topic.getLocalImage() != null && topic.getLocalImage().isImageValidate()) {
			image = topic.getLocalImage();
			isLocal = true;
		} else {
			image = topic.getLeaveImage();
			isLocal = false;
		}

		if (image != null && !TextUtils.isEmpty(image.getUrl())) {
			topImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
			params.width = ImageUtil.getDatailsImageWidth();
			// Width is fixed and height follows the aspect ratio. For example, width 600 and a
			// 1000x2000 image give 600*2000/1000 = 1200. If the maximum is 800, the height is
			// capped at 800 with center crop; otherwise FIT_XY is used. A zero width with a
			// nonzero height divides as float to infinity, which the int cast turns into
			// Integer.MAX_VALUE, so it is capped.
			int height = (int) (ImageUtil.getDatailsImageWidth() * image.getHeight() * 1.0f / image
					.getWidth());
			if (height > ImageUtil.getTimeLineMaxHeight()) {
				params.height = ImageUtil.getTimeLineMaxHeight();
				topImage.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				params.height = height;
				topImage.setImageScaleType(ImageView.ScaleType.FIT_XY);
			}
			topImage.setLayoutParams(params);

			if (isLocal) {
				// Decodes the local file synchronously. If decoding fails, the topic's local image
				// is dropped and the same URL is loaded through setImageUrl instead.
				Bitmap bitmap = ImageTask.getInstance().startImageRequestFromLocal(image.getUrl(),
						image.getWidth(), image.getHeight());
				if (bitmap != null) {
					topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					topImage.setLoadLocalBitmap(true);
					topImage.setImageBitmap(bitmap);
				} else {
					if (topic.getLocalImage() != null) {
						topic.setLocalImage(null);
					}
					if (topImage != null && image.isImageValidate()) {
						topImage.setLoadLocalBitmap(false);
						topImage.setImageUrl(image.getUrl(), R.drawable.default_image_icon,
								R.drawable.default_image_error_icon);
					}
				}

			} else {
				topImage.setLoadLocalBitmap(false);
				topImage.setImageUrl(image.getUrl(), R.drawable.default_image_icon,
						R.drawable.default_image_error_icon);
			}
		} else {
			topImage.setVisibility(View.GONE);
		}

	}

	@Override
	protected BaseAdapter<CommentDetails> initAdapter() {
		return new DetailsAdapter(getActivity());
	}

	@Override
	protected void getData(String nextCursor) {
		// Comments are fetched only for a logged-in user and a topic that has a tid; otherwise the
		// empty state shows, and showStateWithMsg picks its message. The first or reset page also
		// refreshes counts, in parallel with the list request.
		if (mUser != null && mUser.isLogin() && !TextUtils.isEmpty(topic.getTid())) {
			if (isInitOrReset())
				queryCountByTid();

			RequestParams requestParams = RequestUtils.getListComment(mUser.getUid(), mUser.getUidSecret(),
					topic.getTid(), nextCursor, cmtorder);
			HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.LISTCOMMENT, this);
		} else {
			showState(AbsFrameLayout.State.STATE_EMPTY);
		}
	}

	@Override
	protected void getMoreData() {
		// After a new comment was added, the next load-more requests are skipped
		if (mListView != null && mListView.getTag() != null) {
			Object tag = mListView.getTag();
			// After a new comment, onSuccess sets the tag to 1. The first load-more call moves it
			// to 2 and returns; the second clears it and shows the end state for the current
			// count; later calls page normally.
			if ((tag instanceof Integer) && (Integer) tag == 1) {
				mListView.setTag(2);
				return;
			} else if ((tag instanceof Integer) && (Integer) tag == 2) {
				mListView.setTag(null);
				showLayoutEndState(mAdapter.getCount(), false, false, null);
				return;
			}
		}
		super.getMoreData();
	}

	/**
	 * Shows a toast once the text reaches 140 characters and on every change after that; the text
	 * itself is not trimmed.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() >= 140)
				ToastUtils.ToastShort(activity, R.string.character);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void addComment(String commentContent) {
		// The server request and a local CommentDetails are built from the same values, with the
		// current time as creation time. The progress dialog opened after sending is dismissed in
		// onSuccess or onFailure.
		RequestParams requestParams = RequestUtils.addComment(mUser.getUid(), mUser.getUidSecret(),
				topic.getTid(), mUser.getNickName(), mUser.getImagePath(), topic.getUid(), commentContent);
		comment = new CommentDetails();
		comment.setUid(mUser.getUid());
		comment.setUname(mUser.getNickName());
		comment.setUpic(mUser.getImagePath());
		comment.setCommentContent(commentContent);
		comment.setTid(topic.getTid());
		comment.setGender(mUser.getSex());
		comment.setCreateTimeLong(System.currentTimeMillis());
		comment.setHasEmotion(detailBottomEditText.hasEmotion());
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.ADD_COMMENT, this, false);
		showCommentLoading();
	}

	/**
	 * Updates the count, the liked flag and both headers at once, before the server answers. For
	 * example, a count of 5 becomes 6 on like and 4 on unlike.
	 */
	private void like(boolean isLike) {

		if (!TextUtils.isEmpty(topic.getTid())) {
			if (!canLike) {
				ToastUtils.ToastShort(activity, R.string.operation_failed);
				return;
			}
			canLike = false;
			User user = UserObservable.getInstance().getData();
			if (UserUtil.isLogin(mUser)) {
				long praiseCount = topic.getPraiseCount();
				if (isLike) {
					topic.setPraiseCount(++praiseCount);
				} else {
					topic.setPraiseCount(--praiseCount);
				}
				topic.setLiked(isLike);

				listHolder.doWhenLikeChanged();
				otherHolder.doWhenLikeChanged();

				// The request is built from the user the observable holds now.
				// TopicHttpManager.requestPriaise receives the topic along with the request.
				RequestParams requestParams = RequestUtils.doPraise(user.getUid(), user.getUidSecret(),
						user.getImagePath(), topic.getTid(), user.getNickName(), topic.getUid(), isLike);
				LogUtils.d(requestParams.toString());
				TopicHttpManager.requestPriaise(requestParams, topic);
				isNeedCallBackTopic = true;
			}
		}
	}

	private void queryCountByTid() {
		// Its reply reaches the QUERY_COUNTBY_TID branch of onSuccess, which syncs counts and the
		// favorite button.
		RequestParams requestParams = RequestUtils.queryCountByTid(mUser.getUid(), mUser.getUidSecret(),
				topic.getTid());
		HttpTask.getInstance().startRequest(requestParams, JsonParse.HttpDataTag.QUERY_COUNTBY_TID, this);
	}

	@Override
	public void onSuccess(JsonParse.HttpDataTag tag, final Object notNullResult) {
		if (tag == JsonParse.HttpDataTag.ADD_COMMENT && notNullResult instanceof CommentDetails) {
			if (getActivity() != null) {
				mProgressDialog.dismiss();
				detailBottomEditText.setText("");
				Util.hideKeyBoard(getActivity());

				ToastUtils.ToastShort(getActivity(), R.string.comment_success);
				CommentDetails commentDetails = (CommentDetails) notNullResult;

				// A code of 217 means the same comment was sent again; then only a toast is shown
				// and the list is left unchanged.
				if (commentDetails.getCode() == 217) {
					ToastUtils.ToastShort(activity, R.string.same_comment);
				} else {
					if (cmtorder == COMMENT_ORDER_DESC) {
						comment.setCid(commentDetails.getCid());
						comment.setFloor(commentDetails.getFloor());
						mAdapter.insert(comment, 0);
						mAdapter.notifyDataSetChanged();
						showState(AbsFrameLayout.State.STATE_DATA);
					} else if (cmtorder == COMMENT_ORDER_ASC && !mAdapter.hasMore()) {
						comment.setCid(commentDetails.getCid());
						comment.setFloor(commentDetails.getFloor());
						mAdapter.add(comment);
						mAdapter.notifyDataSetChanged();
						showState(AbsFrameLayout.State.STATE_DATA);
					}
					// Both headers show the new count, one higher than before.
					topic.setCommentCount(topic.getCommentCount() + 1);
					listHolder.setLikeAndComment();
					otherHolder.setLikeAndComment();

					Statistic statistic = new Statistic.EventBuilder("p14", "m7", "a24")
							.setTargetType(comment.isHasEmotion() ? "1" : "0").setStatus("1")
							.setTargetValue(topic.getTid()).create();
					statistic.uploadStatistic();
					// Makes getMoreData skip its next two calls; see the tag handling there.
					mListView.setTag(1);
					isNeedCallBackTopic = true;
				}
			}
		} else if (tag == JsonParse.HttpDataTag.LISTCOMMENT && notNullResult instanceof DataList<?>) {
			super.onSuccess(tag, notNullResult);
			// posted so the header has been laid out. It scrolls position 0 up by the header
			// height minus 44 dp; for example, a 600 px header at density 2 gives t = 600 - 88 =
			// 512. Smooth scrolling is used on API 11 and up.
			if (isInit && mAdapter.getCount() <= 20) {
				isInit = false;
				mListView.post(new Runnable() {

					@SuppressLint("NewApi")
					@Override
					public void run() {
						int t = topicListCardHeader.getHeight()
								- DisplayUtils.dipToPx(activity, 44);
						if (t > 0) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								mListView.smoothScrollToPositionFromTop(0, -t, 500);
							} else {
								mListView.setSelectionFromTop(0, -t);
							}
						}
					}
				});

			}
		} else if (tag == JsonParse.HttpDataTag.DO_PRAISE && notNullResult instanceof Topic) {
			// Copies the server's like, comment and favorite state into the topic, then refreshes
			// the adapter.
			Topic data = (Topic) notNullResult;
			topic.setCommentCount(data.getCommentCount());
			topic.setLiked(data.isLiked());
			topic.setIsFavorite(data.getIsFavorite());
			topic.setPraiseCount(data.getPraiseCount());
			if (!data.isLiked()) {
				Drawable drawable = getResources().getDrawable(R.drawable.topic_unlike_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.topic_like_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			getAdapter().notifyDataSetChanged();
		} else if (tag == JsonParse.HttpDataTag.QUERY_COUNTBY_TID && notNullResult instanceof Topic) {
			Topic data = (Topic) notNullResult;
			// For the topic's own author the title bar's right button is hidden. For other users
			// it shows a favorited or not-favorited icon, based on isFavorite == 1. The casts
			// require the host to be a DetailsActivity.
			if (topic.getUid() != null
					&& TextUtils.equals(topic.getUid(), UserObservable.getInstance().getData().getUid())) {
				((DetailsActivity) activity).getTitleBar().chageRightButtonState(TitleBar.RightButtonState.HIDE);
			} else {
				topic.setIsFavorite(data.getIsFavorite());
				((DetailsActivity) activity).getTitleBar().setTag(true);
				((DetailsActivity) activity)
						.getTitleBar()
						.setRightImageBtnResource(
								topic.getIsFavorite() == 1 ? R.drawable.header_bar_favorited_btn_bg_normal
										: R.drawable.header_bar_favorite_btn_bg_normal);
			}

			// Syncs only when comment count, like count or liked state differ, and then flags the
			// topic for onStop.
			if (topic.getCommentCount() != data.getCommentCount()
					|| topic.getPraiseCount() != data.getPraiseCount() || topic.isLiked() != data.isLiked()) {
				topic.setCommentCount(data.getCommentCount());
				topic.setLiked(data.isLiked());
				topic.setIsFavorite(data.getIsFavorite());
				topic.setPraiseCount(data.getPraiseCount());

				listHolder.setLikeAndComment();
				otherHolder.setLikeAndComment();
				getAdapter().notifyDataSetChanged();
				isNeedCallBackTopic = true;
			}

		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void onFailure(JsonParse.HttpDataTag tag, String errorCode, String errorMsg) {

		// Error 209 is handled for every tag. The dialog cannot be cancelled; its OK button
		// publishes a DELETE state for this topic and finishes the activity. The dialog is shown
		// through a Handler 5 ms later.
		if (TextUtils.equals(errorCode, HttpErrorCode.ERROR_CODE_209)) {
			AlertDialogView.Builder dialogBuilder = new AlertDialogView.Builder(activity);

			dialogBuilder.setMessage(R.string.topic_deleted_dialog_content);
			dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TopicState topicState = new TopicState.DelTopicState(topic);
					topicState.setAction(TopicState.Action.DELETE);
					TopicStateObservable.getInstance().setData(topicState);
					dialog.dismiss();
					activity.finish();
				}
			});

			final Dialog dialog = dialogBuilder.create();
			dialog.setCancelable(false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dialog.show();
				}
			}, 5);
		} else if (tag == JsonParse.HttpDataTag.LISTCOMMENT) {
			super.onFailure(tag, errorCode, errorMsg);
		} else if (tag == JsonParse.HttpDataTag.ADD_COMMENT) {
			// A failed comment post closes the progress dialog opened by addComment.
			mProgressDialog.dismiss();
			if (getActivity() != null) {
				ToastUtils.ToastShort(getActivity(), R.string.comment_fail);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while the observable holds no user.
		if (UserObservable.getInstance().getData() != null) {
			switch (v.getId()) {
			case R.id.detials_item_username:
			case R.id.detials_item_usericon:
				Intent intent = new Intent();
				intent.setClass(getActivity(), FriendsPageActivity.class);
				intent.putExtra(FriendsPageActivity.EXTRA_FRIEND, topic.getUser());
				startActivity(intent);
				new Statistic.EventBuilder("p14", "m6", "a2").create().uploadStatistic();
				break;
			case R.id.detials_item_image:
				gotoLargeImageActivity(topic);

				new Statistic.EventBuilder("p14", "m6", "a19").setTargetValue(topic.getTid()).create()
						.uploadStatistic();
				break;
			case R.id.detials_item_like:
				// Toggles the current state. The statistic reads isLiked after like runs, so it
				// records the new state when the like went through.
				like(!topic.isLiked());

				new Statistic.EventBuilder("p14", "m6", "a20").setTargetType(topic.isLiked() ? "1" : "0")
						.setTargetValue(topic.getTid()).create().uploadStatistic();
				break;
			case R.id.detail_bottom_send_imagebutton:
				LogUtils.d(TAG, "detail_bottom_send_imagebutton onClick");
				// Trimmed text is sent; text that is empty after trimming only shows a toast. The
				// input is cleared here and again on success.
				String commentContent = detailBottomEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(commentContent)) {
					addComment(commentContent);
					detailBottomEditText.setText("");
				} else {
					ToastUtils.ToastShort(getActivity(), R.string.comments_content_Empty);
				}
				break;
			}

		}
	}

	/**
	 * Passes the topic id and all three image variants, so the image screen can choose among them.
	 */
	private void gotoLargeImageActivity(Topic topic) {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			intent.putExtra(ImageDetailActivity.EXTRA_TOPIC_ID, topic.getTid());
			intent.putExtra(ImageDetailActivity.EXTRA_LOCAL_IMAGE, topic.getLocalImage());
			intent.putExtra(ImageDetailActivity.EXTRA_CACHE_IMAGE, topic.getLeaveImage());
			intent.putExtra(ImageDetailActivity.EXTRA_IMAGE, topic.getImage());
			getActivity().startActivity(intent);
		}
	}

	private void showCommentLoading() {
		if (getActivity() != null) {
			// Each post builds a new dialog; the custom content view is set after show.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setContentView(R.layout.view_loading);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pushes the locally changed topic only for a published topic, one with a tid, that
		// something on this page changed.
		if (!TextUtils.isEmpty(topic.getTid()) && isNeedCallBackTopic) {
			TopicHttpManager.updateTopic(topic);
		}

	}

	@Override
	public void showStateWithMsg(AbsFrameLayout.State state, String msg) {

		// The empty-state message follows the same order as getData's checks: not logged in, no
		// tid yet (still publishing), or simply no comments.
		if (state == AbsFrameLayout.State.STATE_EMPTY) {
			if (!UserUtil.isLogin(mUser)) {
				msg = activity.getResources().getString(R.string.details_not_login_in_msg);
			} else if (TextUtils.isEmpty(topic.getTid())) {
				msg = activity.getResources().getString(R.string.details_publishing_msg);
			} else {
				msg = activity.getResources().getString(R.string.details_empty_msg);
			}
		}

		super.showStateWithMsg(state, msg);
	}

	@Override
	public void goListTop() {
		// Stops any running list motion before jumping to the top.
		mListView.stop();
		goTop();
	}

	public void setCanLike(boolean canLike) {
		this.canLike = canLike;
	}

}
