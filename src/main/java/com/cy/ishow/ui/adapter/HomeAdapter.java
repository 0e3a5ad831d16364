/*
 * Binds Topic items to timeline rows and handles taps inside each row. getView reuses a row's
 * ViewHolder and fills in its text, like icon and gender icon. It then calls fetchImage, which
 * sizes the picture to the timeline width with a capped height and loads it from a local bitmap or
 * a URL. Each ViewHolder keeps the Topic of its row, and its click handler likes the topic, opens
 * the detail, friend or image page, or deletes the topic after confirmation. Topics being posted
 * are inserted at the top and also tracked in the sending list until updateSendingState matches
 * them.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.http.TopicHttpManager;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.interfaces.SlidingPanelListener;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.statistic.StatisticUtil;
import com.cy.ishow.ui.DetailsActivity;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.ImageDetailActivity;
import com.cy.ishow.ui.fragment.BaseListFragment;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.NetImageView;
import com.cy.ishow.util.ImageUtil;
import com.cy.ishow.util.UserUtil;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeAdapter extends BaseAdapter<Topic> {
	/**
	 * Caller tag. onClick sends statistics only for USE_FOR_SHOW or USE_FOR_FRIENDS, and
	 * USE_FOR_PROFILE stops the avatar and name from opening a friend page.
	 */
	private int statisticFlag = StatisticUtil.NO_NEED_STATISTIC;
	/**
	 * Topics added through addSendingTopic that updateSendingState has not matched yet; created
	 * lazily, so it stays null until the first send.
	 */
	private List<Topic> sending;

	/**
	 * Read once in the constructor; every row image gets this width and at most maxImageHeight as
	 * its height.
	 */
	private int imageWidth;
	private int maxImageHeight;
	private LayoutInflater mInflater;
	/**
	 * May be null, in which case emptying the list by a delete shows no empty state.
	 */
	private BaseListFragment baseListFragment;//删除话题后没有数据时显示空页面
	public HomeAdapter(Context context) {
		super(context);
		imageWidth = ImageUtil.getTimeLineWidth();
		maxImageHeight = ImageUtil.getTimeLineMaxHeight();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * @param context
	 * @param isUseFor
	 *            调用方标识，用于统计
	 */
	public HomeAdapter(Context context, int isUseFor) {
		// Chaining to the one-argument constructor sets the image sizes and the inflater before
		// the flag is stored.
		this(context);
		statisticFlag = isUseFor;
	}

	public HomeAdapter(Context context, int isUseFor, BaseListFragment baseListFragment) {
		this(context);
		statisticFlag = isUseFor;
		this.baseListFragment = baseListFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_home_list_item, parent, false);
			// Fills the holder's @ViewInject fields from the inflated row; the holder's onClick
			// handles the ids of the fields marked click = true.
			Inject.initInjectedView(holder, convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = getItem(position);
		// Reassigned on every bind, so a recycled row's click handlers act on the topic now shown,
		// not the one it was first inflated for.
		holder.topic = topic;
		holder.userName.setText(topic.getUname());
		holder.content.setText(topic.getTopicContent());
		holder.publishedTime.setText(Util.getPublishedTime(mContext, topic.getCreateTimeLong()));
		holder.comment.setText(Util.getNumFormat(topic.getCommentCount()));
		holder.like.setText(Util.getNumFormat(topic.getPraiseCount()));
		if (topic.isLiked()) {
			holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_like_icon, 0, 0, 0);
		} else {
			holder.like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_unlike_icon, 0, 0, 0);
		}
		if (topic.isMale()) {
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_logo_image, 0);
		} else {
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_logo_image, 0);
		}
		holder.userIcon.setImageUrl(topic.getUpic(), UserUtil.getUserDefaultIcon(topic.getSex()));
		if(topic.getDataState() == 2){//数据状态为2时显示删除入口
			holder.deleteDetail.setVisibility(View.VISIBLE);
		} else {
			holder.deleteDetail.setVisibility(View.GONE);
		}
		// Runs last because it may hide the image view or change its size and scale type.
		fetchImage(topic, holder);
		return convertView;
	}

	/**
	 * Prefers the topic's local image while it reports itself valid, otherwise uses the server
	 * image; a missing image or an empty URL hides the view.
	 */
	private void fetchImage(Topic topic, final ViewHolder holder) {
		Image iconImage = topic.getLocalImage(); // 得到本地图片
		boolean isLocal = true; // 是否加载本地图片
		if (iconImage == null || !iconImage.isImageValidate()) {
			iconImage = topic.getLeaveImage(); // 得到服务器图片
			isLocal = false;
		}
		if (iconImage == null || TextUtils.isEmpty(iconImage.getUrl())) {
			holder.image.setVisibility(View.GONE);
			return;
		}
		holder.image.setVisibility(View.VISIBLE);
		holder.image.setDefaultScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		layoutParams.width = imageWidth;
		// Keeps the aspect ratio at the fixed width, e.g. width 720 and a 1000x500 image give
		// 720*500/1000 = 360.
		int needHeight = (int) (imageWidth * iconImage.getHeight() * 1.0f / iconImage.getWidth());
		// Too-tall images are clamped to the maximum and shown with CENTER_CROP so they are
		// cropped rather than squashed.
		if (needHeight > maxImageHeight) {
			layoutParams.height = maxImageHeight;
			holder.image.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			layoutParams.height = needHeight;
			holder.image.setImageScaleType(ImageView.ScaleType.FIT_XY);
		}

		holder.image.setLayoutParams(layoutParams);
		Bitmap bm = null;
		if (isLocal) {
			// Decodes the local file at its recorded size; null means it could not be loaded.
			bm = ImageTask.getInstance().startImageRequestFromLocal(iconImage.getUrl(), iconImage.getWidth(), iconImage.getHeight());
			if (bm != null) {
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.image.setLoadLocalBitmap(true);
				holder.image.setImageBitmap(bm);
			} else {
				// Dropping the local image makes later binds of this topic go straight to the
				// server image.
				if (topic.getLocalImage() != null) {
					topic.setLocalImage(null);
				}
				// Falls back to loading the server image over the network, when the topic has
				// one, but only while the image still reports itself valid.
				if (topic.getLeaveImage() != null && !TextUtils.isEmpty(topic.getLeaveImage().getUrl())) {
					iconImage = topic.getLeaveImage();
				}
				// iconImage is now the server image if the topic has one with a URL, otherwise it
				// is still the local image.
				if (holder.image != null && iconImage.isImageValidate()) {
					holder.image.setLoadLocalBitmap(false);
					holder.image.setImageUrl(iconImage.getUrl(), R.drawable.default_image_icon, R.drawable.default_image_error_icon);
				}
			}
		} else {
			holder.image.setLoadLocalBitmap(false);
			holder.image.setImageUrl(iconImage.getUrl(), R.drawable.default_image_icon, R.drawable.default_image_error_icon);
		}
	}

	public class ViewHolder implements View.OnClickListener {
		private Topic topic;
		@ViewInject(id = R.id.ll_topic_like, click = true)
		private LinearLayout likeParent;
		@ViewInject(id = R.id.ll_topic_comment, click = true)
		private LinearLayout commentParent;
		@ViewInject(id = R.id.iv_topic_usericon, click = true)
		private CircleImageView userIcon;
		@ViewInject(id = R.id.tv_topic_username, click = true)
		private TextView userName;
		@ViewInject(id = R.id.tv_topic_content)
		private TextView content;
		@ViewInject(id = R.id.tv_topic_published_time)
		private TextView publishedTime;
		@ViewInject(id = R.id.tv_topic_comment)
		private TextView comment;
		@ViewInject(id = R.id.tv_topic_like)
		private TextView like;
		@ViewInject(id = R.id.v_topic_vdivider)
		private View vDivider;
		@ViewInject(id = R.id.v_topic_divider)
		private View hDivider;
		@ViewInject(id = R.id.iv_top_image, click = true)
		private NetImageView image;
		@ViewInject(id = R.id.rl_topic_item_parent, click = true)
		private RelativeLayout parent;
		@ViewInject(id = R.id.delete_detail, click = true)
		private RelativeLayout deleteDetail;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_topic_like:
				// Statistics are built after like(), so the target type reflects the new state,
				// e.g. a liked topic toggled off reports "0"; when like() returns early the state
				// is unchanged.
				like(!topic.isLiked());
				if (statisticFlag == StatisticUtil.USE_FOR_SHOW || statisticFlag == StatisticUtil.USE_FOR_FRIENDS) {
					new Statistic.EventBuilder(StatisticUtil.isUseForShow(statisticFlag) ? "p5"
							: "p7", StatisticUtil.isUseForShow(statisticFlag) ? "m4" : "m5",
							"a20").setTargetType(topic.isLiked() ? "1" : "0").setTargetValue(
							topic.getTid()).create().uploadStatistic();
				}
				break;
			case R.id.ll_topic_comment:
				Intent comment = new Intent(mContext, DetailsActivity.class);
				comment.putExtra("extra_topic", topic);
				comment.putExtra("extra_is_comment", true);
				mContext.startActivity(comment);
				if (statisticFlag == StatisticUtil.USE_FOR_SHOW || statisticFlag == StatisticUtil.USE_FOR_FRIENDS) {
					new Statistic.EventBuilder(StatisticUtil.isUseForShow(statisticFlag) ? "p5"
							: "p7", StatisticUtil.isUseForShow(statisticFlag) ? "m4" : "m5",
							"a4").setTargetValue(topic.getTid()).create()
							.uploadStatistic();
				}
				break;
			case R.id.iv_topic_usericon:
			case R.id.tv_topic_username:
				// When no user is logged in, only the sliding panel opens, and only if the context
				// implements SlidingPanelListener.
				if (UserObservable.getInstance().getData() == null) {//未登录情况
					if (mContext instanceof SlidingPanelListener) {
						((SlidingPanelListener) mContext).openPanel(true);
					}
					break;
				}
				// On the profile screen, tapping the avatar or name does nothing.
				if (statisticFlag != StatisticUtil.USE_FOR_PROFILE) {
					Intent friend = new Intent(mContext, FriendsPageActivity.class);
					friend.putExtra("extra_friend", topic.getUser());
					mContext.startActivity(friend);
					if (statisticFlag == StatisticUtil.USE_FOR_SHOW
							|| statisticFlag == StatisticUtil.USE_FOR_FRIENDS) {
						new Statistic.EventBuilder(StatisticUtil.isUseForShow(statisticFlag) ? "p5"
								: "p7", StatisticUtil.isUseForShow(statisticFlag) ? "m4"
								: "m5", "a2").create().uploadStatistic();
					}
				}
				break;
			case R.id.iv_top_image:
				Intent imageDetail = new Intent(mContext, ImageDetailActivity.class);
				// All three image variants are passed so the image page has local, cached and full
				// images available.
				imageDetail.putExtra("extra_topic_id", topic.getTid());
				imageDetail.putExtra("extra_local_imaeg", topic.getLocalImage());
				imageDetail.putExtra("extra_cache_imaeg", topic.getLeaveImage());
				imageDetail.putExtra("extra_imaeg", topic.getImage());
				mContext.startActivity(imageDetail);
				if (statisticFlag == StatisticUtil.USE_FOR_SHOW || statisticFlag == StatisticUtil.USE_FOR_FRIENDS) {
					new Statistic.EventBuilder(StatisticUtil.isUseForShow(statisticFlag) ? "p5"
							: "p7", StatisticUtil.isUseForShow(statisticFlag) ? "m4" : "m5",
							"a19").setTargetValue(topic.getTid()).create().uploadStatistic();
				}
				break;
			case R.id.delete_detail:
				AlertDialogView.Builder dialog = new AlertDialogView.Builder(mContext);
				dialog.setTitle(R.string.confirmation_delete).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								User mUser = UserObservable.getInstance().getData();
								// The topic is removed locally before the delete request, so the
								// row disappears before the server replies.
								if (HomeAdapter.this.data != null && HomeAdapter.this.data.size() > 0) {
									HomeAdapter.this.data.remove(topic);
								}
								// Checked after the removal, so deleting the last topic switches
								// the fragment to its empty state.
								if(getCount() == 0 && baseListFragment != null){
										baseListFragment.showState(AbsFrameLayout.State.STATE_EMPTY);
								}
								notifyDataSetChanged();
								RequestParams params = RequestUtils.getDeltopic(mUser.getUid(), mUser.getUidSecret(), topic.getTid());
								HttpTask.getInstance().startRequest(params, JsonParse.HttpDataTag.DELTOPIC, responseListener);
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
				dialog.create().show();
				break;
			// Any other registered view, which here is the row parent, opens the detail page
			// without the comment flag.
			default:
				Intent intent = new Intent(mContext, DetailsActivity.class);
				intent.putExtra("extra_topic", topic);
				mContext.startActivity(intent);
				if (statisticFlag == StatisticUtil.USE_FOR_SHOW || statisticFlag == StatisticUtil.USE_FOR_FRIENDS) {
					new Statistic.EventBuilder(StatisticUtil.isUseForShow(statisticFlag) ? "p5"
							: "p7", StatisticUtil.isUseForShow(statisticFlag) ? "m4" : "m5",
							"a1").setTargetValue(topic.getTid()).create().uploadStatistic();
				}
			}
		}

		/**
		 * Optimistic like: updates the count, icon and animation at once, then sends the praise
		 * request.
		 */
		private void like(boolean isLike) {
			// Topics without a tid cannot be liked yet, and no animation plays for them.
			if (TextUtils.isEmpty(topic.getTid())) { // 本地数据，需要先上传服务器
				return;
			}
			User user = UserObservable.getInstance().getData();
			if (user == null || !user.isLogin()) {
				return;
			} else {
				long count = topic.getPraiseCount();
				if (isLike) {
					topic.setPraiseCount(count + 1);
				} else {
					topic.setPraiseCount(count - 1);
				}

				topic.setLiked(isLike);
				// The display clamps to zero, e.g. unliking at count 0 stores -1 but shows 0.
				like.setText(Util.getNumFormat((topic.getPraiseCount() >= 0 ? topic.getPraiseCount() : 0)));
				if (topic.isLiked()) {
					like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_like_icon, 0, 0, 0);
				} else {
					like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_unlike_icon, 0, 0, 0);
				}
			}

			// Clearing first restarts the scale animation on rapid repeated taps.
			like.clearAnimation();
			like.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.like_scale_anim));

			RequestParams params = RequestUtils.doPraise(user.getUid(), user.getUidSecret(), user.getImagePath(), topic.getTid(),
					user.getNickName(), topic.getUid(), isLike);
			LogUtils.d(params.toString());
			TopicHttpManager.requestPriaise(params, topic);
		}

	}

	/**
	 * The same Topic object goes into the list at position 0 and into sending, so later updates to
	 * the sending entry change the visible row.
	 */
	public void addSendingTopic(Topic topic) {
		insert(topic, 0);
		addSendingCopy(topic);
	}

	/**
	 * Finds the first sending entry equal to topic and copies its state; the tid and images are
	 * copied only once the server has assigned a tid. Returns false if nothing matches.
	 */
	public boolean updateSendingState(Topic topic) {
		if (sending != null) {
			Iterator<Topic> iterator = sending.iterator();
			while (iterator.hasNext()) {
				Topic entity = iterator.next();
				if (entity.equals(topic)) {
					entity.setState(topic.getState());

					if (!TextUtils.isEmpty(topic.getTid())) {
						entity.setTid(topic.getTid());
						entity.setLeaveImage(topic.getLeaveImage());
						entity.setImage(topic.getImage());
					}
					// The method returns right after removing the entry, so the iterator is never
					// advanced after the list changes.
					sending.remove(entity);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Refreshes the list only when a sending entry was actually matched.
	 */
	public void updateSendingStateAndNotify(Topic topic) {
		if (updateSendingState(topic)) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Matches rows by tid. The comment count only grows, e.g. a row at 5 with an incoming 3 stays
	 * at 5, while the praise count and liked flag are overwritten.
	 */
	public void updateTopicLikeAndCommentAndNotify(Topic topic) {
		// Topics without a tid cannot match any row.
		if (topic.getTid() == null) {
			return;
		}
		boolean needUpdate = false;
		if (getCount() > 0) {
			for (Topic item : data) {
				if (item.getTid() != null && item.getTid().equals(topic.getTid())) {
					item.setCommentCount(Math.max(item.getCommentCount(), topic.getCommentCount()));
					item.setPraiseCount(topic.getPraiseCount());
					item.setLiked(topic.isLiked());
					needUpdate = true;
				}
			}

			if (needUpdate) {
				notifyDataSetChanged();
			}
		}
	}

	private void addSendingCopy(Topic topic) {
		if (sending == null) {
			sending = new ArrayList<Topic>();
		}
		sending.add(topic);
	}
	/**
	 * Listener passed to the delete request started from ViewHolder.onClick.
	 */
	HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {
		@Override
		public void onSuccess(JsonParse.HttpDataTag key, Object value) {
			if (key == JsonParse.HttpDataTag.DELTOPIC && value instanceof Boolean) {
				Boolean isSuccess = (Boolean) value;
				isSuccess.booleanValue();
			}
		}

		@Override
		public void onFailure(JsonParse.HttpDataTag key, String errorCode, String msg) {

		}
	};


}
