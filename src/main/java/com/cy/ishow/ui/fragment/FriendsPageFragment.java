/*
 * Shows one user's profile page: a header with avatar, blurred background, country, name,
 * signature, constellation and sex, above a list of that user's topics. The same header layout is
 * built twice, as a list header (listHolder) and inside the loading/empty/error stub
 * (otherHolder), and the fragment's later updates write to both copies. Network replies come back
 * through onSuccess and onFailure keyed by HttpDataTag; the friendship reply sets isfriend, which
 * the shared click listener reads to decide whether a tap sends a friend request. The fragment
 * registers with the user and topic-state observables in onCreate and removes itself in onDestroy,
 * and update reacts to login changes and topic edits or deletions.
 */
package com.cy.ishow.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.ImageResponseListener;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.http.UserFieldsUtil;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.sharesprefernces.ConfigSharedPreferences;
import com.cy.ishow.statistic.StatisticUtil;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.ChatActivity;
import com.cy.ishow.ui.FriendsActivity;
import com.cy.ishow.ui.MessageCenterActivity;
import com.cy.ishow.ui.ProfileActivity;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.adapter.HomeAdapter;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.ListWithHeaderFrameLayout;
import com.cy.ishow.ui.view.NetImageView;
import com.cy.ishow.util.Blur;
import com.cy.ishow.util.ConstellationUtil;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.StringUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.util.Iterator;

public class FriendsPageFragment extends BaseListFragment implements Observer {

	/**
	 * Argument key under which newInstance stores the serialized User whose page is shown;
	 * onCreate reads it back.
	 */
	public static final String KEY_FRIEND = "key_friend";

	/**
	 * Owner of the page, taken from the arguments; every request and both headers are built for
	 * this user.
	 */
	private User friend;
	/**
	 * Viewer from UserObservable, possibly null; update replaces it whenever a new User is
	 * published.
	 */
	private User mUser;
	private Activity activity;
	/**
	 * Blocks a second friend request while one is pending or after one succeeded; only a failed
	 * request sets it back to false so the tap can retry.
	 */
	private boolean isAddFriends = false;
	/**
	 * Starts as true, so the add-friend tap does nothing until the ISFRIEND reply says otherwise.
	 * It stays true while no one is logged in; a login asks for the reply (see update).
	 */
	private Boolean isfriend = true;
	/**
	 * Holder for the header shown above the topic list.
	 */
	private HeaderHolder listHolder;
	/**
	 * Holder for the copy of the header shown in the loading, empty and error states.
	 */
	private HeaderHolder otherHolder;
	private HomeAdapter mHomeAdapter;

	/**
	 * The fragment must be created here, since onCreate reads the page owner from these arguments.
	 */
	public static FriendsPageFragment newInstance(User firend) {
		FriendsPageFragment friendsPageFragment = new FriendsPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_FRIEND, firend);
		friendsPageFragment.setArguments(args);
		return friendsPageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The owner must be read before queryIsFriend, whose request carries the owner's uid.
		friend = (User) getArguments().getSerializable(KEY_FRIEND);
		mUser = UserObservable.getInstance().getData();
		TopicStateObservable.getInstance().registerObserver(this);
		if (mUser != null && mUser.isLogin()) {
			queryIsFriend();
		}
		UserObservable.getInstance().registerObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void addHeader() {
		// Inflated against mListView with attachToRoot false so the list can take it as a header
		// view.
		View topicListCardHeader = activity.getLayoutInflater().inflate(
				R.layout.person_header, mListView, false);
		listHolder = new HeaderHolder();
		listHolder.initHeaderView(topicListCardHeader);
		mListView.addHeaderView(topicListCardHeader);
		topicListCardHeader.setTag(R.id.tag_header_bg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserObservable.getInstance().removeObserver(this);
		TopicStateObservable.getInstance().removeObserver(this);
	}

	@Override
	public boolean isNeedPaddingHeader() {
		return false;
	}

	@Override
	protected boolean isLoadLayoutWithHeader() {
		return true;
	}

	@Override
	protected void addLoadingEmptyAndErrorHeader() {
		// The second header copy is only built when the frame layout is a
		// ListWithHeaderFrameLayout, which offers the stub that holds it.
		if (mListFrameLayout instanceof ListWithHeaderFrameLayout) {
			ListWithHeaderFrameLayout layout = (ListWithHeaderFrameLayout) mListFrameLayout;
			ViewStub vs = layout.getDefaultHeaderViewStub();
			vs.setLayoutResource(R.layout.person_header);
			View header = vs.inflate();
			otherHolder = new HeaderHolder();
			otherHolder.initHeaderView(header);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setDividerHeight(0);// listview总间隔的设置
		mSwipeRefreshLayout.setForProfileBottom(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflating, toasts, starting activities and the adapter, all of which use this
		// field rather than getActivity.
		this.activity = activity;
	}

	@Override
	protected BaseAdapter<?> initAdapter() {
		// The adapter is stored so update can change or remove topics in it when topic-state
		// events arrive.
		mHomeAdapter = new HomeAdapter(activity, StatisticUtil.USE_FOR_PROFILE, this);
		return mHomeAdapter;
	}

	@Override
	protected void getData(String nextCursor) {
		// Nothing is requested for a viewer who is not logged in, since both requests need the
		// viewer's uid and secret.
		if (UserUtil.isLogin(mUser)) {
			if (isInitOrReset()) {
				// Only on the first load or a reset, the owner's fields are fetched into a fresh
				// User; the result reaches userFieldsInterface, which re-renders both headers.
				UserFieldsUtil.getIntence(userFieldsInterface, new User())
						.execute("1", friend.getUid());
			}
			// Asks for the owner's topics after nextCursor; the USER_TOPIC_LIST reply is handed to
			// the base class by onSuccess.
			RequestParams requestParams = RequestUtils.userTopicList(
					mUser.getUid(), mUser.getUidSecret(), nextCursor,
					friend.getUid());
			HttpTask.getInstance().startRequest(requestParams,
					JsonParse.HttpDataTag.USER_TOPIC_LIST, this);
		}
	}

	/**
	 * Asks whether the viewer and the owner are friends; the reply arrives in onSuccess as an
	 * ISFRIEND Boolean.
	 */
	private void queryIsFriend() {
		if (UserUtil.isLogin(mUser)) {
			RequestParams requestParams = RequestUtils.getIsFriend(
					mUser.getUid(), mUser.getUidSecret(), friend.getUid());
			HttpTask.getInstance().startRequest(requestParams,
					JsonParse.HttpDataTag.ISFRIEND, this);
		}
	}

	/**
	 * Sends a friend request carrying the want_to_be_friend text; the reply arrives in onSuccess
	 * or onFailure under REQUEST_FRIEND.
	 */
	private void addFriends() {
		if (UserUtil.isLogin(mUser)) {
			RequestParams requestParams = RequestUtils.getRequestFriend(
					mUser.getUid(), mUser.getUidSecret(), friend.getUid(),
					getResources().getString(R.string.want_to_be_friend));
			HttpTask.getInstance().startRequest(requestParams,
					JsonParse.HttpDataTag.REQUEST_FRIEND, this);
		}

	}

	@Override
	public void onSuccess(JsonParse.HttpDataTag tag, Object notNullResult) {
		// Field and topic-list replies go to the base class; the friendship and request replies
		// are handled here and only when the result is a Boolean.
		if (tag == JsonParse.HttpDataTag.GETUSER_FIELDS) {
			super.onSuccess(tag, notNullResult);
		} else if (tag == JsonParse.HttpDataTag.ISFRIEND
				&& notNullResult instanceof Boolean) {
			isfriend = (Boolean) notNullResult;
			// On the viewer's own page the left button keeps the "my friend" look set by initUser,
			// so the friendship answer does not change it.
			if (!friend.getUid().equals(mUser.getUid())) {
				// For example, a reply of true shows the friend icon with the friend label, and
				// false shows the add-friend icon and label on both headers.
				if (isfriend) {
					listHolder.initLeftButton(
							R.drawable.person_header_friend_pic,
							R.string.friend);
					otherHolder.initLeftButton(
							R.drawable.person_header_friend_pic,
							R.string.friend);
				} else {
					listHolder.initLeftButton(R.drawable.persion_add_friend,
							R.string.add_friend);
					otherHolder.initLeftButton(R.drawable.persion_add_friend,
							R.string.add_friend);
				}
			}
		} else if (tag == JsonParse.HttpDataTag.USER_TOPIC_LIST) {
			super.onSuccess(tag, notNullResult);
		} else if (tag == JsonParse.HttpDataTag.REQUEST_FRIEND
				&& notNullResult instanceof Boolean) {
			Boolean isAddFriendSuccess = (Boolean) notNullResult;
			// On success both buttons switch to "sent" and isAddFriends stays true, so further
			// taps send nothing; on a false reply the flag is cleared for a retry.
			if (isAddFriendSuccess) {
				listHolder.initLeftButton(R.drawable.person_header_friend_pic,
						R.string.sent);
				otherHolder.initLeftButton(R.drawable.person_header_friend_pic,
						R.string.sent);
				ToastUtils.ToastShort(activity, R.string.friend_request_sent);
			} else {
				ToastUtils.ToastShort(activity, R.string.add_friend_fail);
				isAddFriends = false;
			}
		}
	}

	@Override
	public void onFailure(JsonParse.HttpDataTag tag, String errorCode,
			String errorMsg) {
		// The base class sees every failure first; only a failed friend request adds a toast and
		// clears the pending flag.
		super.onFailure(tag, errorCode, errorMsg);
		if (tag == JsonParse.HttpDataTag.REQUEST_FRIEND) {
			ToastUtils.ToastShort(activity, R.string.add_friend_fail);
			isAddFriends = false;
		}
	}

	/**
	 * Views of one header copy; both copies share onClickListener, and the page owner's data fills
	 * them first.
	 */
	class HeaderHolder {

		TextView friendTextview;
		LinearLayout personHeaderFriendLl;
		ImageView personHeaderFriendPic;
		LinearLayout personHeaderChatLl;
		CircleImageView personalCenterAvatar;
		private TextView persionUsername;
		TextView personalDetailsSignature;
		ImageView headerBg;
		TextView personalDetailsCharm;
		TextView personHeaderChatTextview;
		ImageView constellationImg;
		private TextView personCountryTv;
		private NetImageView personCountryIv;
		LinearLayout persionFriendChat;
		ImageView personSexIv;

		public void initHeaderView(View headerView) {
			personalCenterAvatar = (CircleImageView) headerView
					.findViewById(R.id.personal_center_avatar_iv);
			personalCenterAvatar.setImageUrl(friend.getImagePath(),
					UserUtil.getBigUserDefaultIcon(friend.getSex()));
			personalCenterAvatar.setOnClickListener(onClickListener);
			personHeaderFriendPic = (ImageView) headerView
					.findViewById(R.id.person_header_friend_pic);
			personSexIv = (ImageView) headerView
					.findViewById(R.id.person_sex_iv);
			friendTextview = (TextView) headerView
					.findViewById(R.id.person_header_friend_textview);
			persionUsername = (TextView) headerView
					.findViewById(R.id.persion_username);
			personHeaderChatLl = (LinearLayout) headerView
					.findViewById(R.id.person_header_chat_ll);
			personHeaderFriendLl = (LinearLayout) headerView
					.findViewById(R.id.person_header_friend_ll);

			personHeaderChatLl.setOnClickListener(onClickListener);
			personHeaderFriendLl.setOnClickListener(onClickListener);

			personalDetailsSignature = (TextView) headerView
					.findViewById(R.id.personal_details_signature);
			personalDetailsCharm = (TextView) headerView
					.findViewById(R.id.personal_details_charm);
			personHeaderChatTextview = (TextView) headerView
					.findViewById(R.id.person_header_chat_textview);

			personCountryTv = (TextView) headerView
					.findViewById(R.id.person_country_tv);

			constellationImg = (ImageView) headerView
					.findViewById(R.id.constellation_img);
			personCountryIv = (NetImageView) headerView
					.findViewById(R.id.person_country_iv);

			headerBg = (ImageView) headerView
					.findViewById(R.id.iv_user_header_bg);
			persionFriendChat = (LinearLayout) headerView
					.findViewById(R.id.persion_friend_chat);
			// The returned bitmap, if any, is blurred at once; the listener blurs a picture that
			// arrives later, and blurBitmap ignores a null bitmap.
			Bitmap bitmap = ImageTask.getInstance().startImageRequest(
					friend.getImagePath(), new ImageResponseListener() {

						@Override
						public void onSuccess(Bitmap bitmap) {
							blurBitmap(bitmap);
						}

						@Override
						public void onFailure() {
						}
					});
			blurBitmap(bitmap);
			// The header is first filled from the argument User; the fetched fields re-render it
			// later through userFieldsInterface.
			initUser(friend);
		}

		/**
		 * Blurs to screen width by profile_header_height. It does nothing once the fragment has no
		 * activity (a picture that arrives after the page is left) or when there is no bitmap.
		 */
		private void blurBitmap(Bitmap bitmap) {
			if (getActivity() == null || bitmap == null)
				return;
			Bitmap blur = Blur.apply(
					activity,
					bitmap,
					DisplayUtils.getScreenWidth(activity),
					getResources().getDimensionPixelSize(
							R.dimen.profile_header_height));
			if (blur != null) {
				headerBg.setImageBitmap(blur);
			}
		}

		/**
		 * Sets the left button's icon and label; onSuccess uses it for the friend, add-friend and
		 * sent states.
		 */
		public void initLeftButton(int imageResId, int textResId) {
			personHeaderFriendPic.setBackgroundResource(imageResId);
			friendTextview.setText(textResId);
		}

		public void initUser(User user) {
			// Skipped while the fragment has no activity, for example when a reply arrives after
			// detaching.
			if (activity != null) {
				// A country code of "0" is rewritten to "GLOBAL" on the passed User itself before
				// display.
				if (user.getCountryCode().equals("0")) {
					user.setCountryCode("GLOBAL");
				}
				personCountryTv.setText(user.getCountryCode());
				// The flag address is the configured country url plus the code plus ".jpg", for
				// example the url followed by "GLOBAL.jpg"; person_country is shown while loading
				// and on failure.
				personCountryIv.setImageUrl(ConfigSharedPreferences
						.getInstance().getCountryUrl()
						+ user.getCountryCode()
						+ ".jpg", R.drawable.person_country,
						R.drawable.person_country);
				persionUsername.setText(user.getNickName());
				// An empty description leaves whatever signature text the layout or an earlier
				// call already shows.
				if (!TextUtils.isEmpty(user.getDescription())) {
					personalDetailsSignature
							.setText(user.getDescription());
				}

				// The constellation label and icon are both derived from the birthday.
				String charm = ConstellationUtil.getConstellation(activity,
						user.getBirthday());
				personalDetailsCharm.setText(charm);
				ConstellationUtil.constellationImageView(activity,
						constellationImg, user.getBirthday());

				// Any user that is not male gets the female icon.
				if (user.isMale()) {
					personSexIv.setBackgroundResource(R.drawable.male_logo_image);
				} else {
					personSexIv
							.setBackgroundResource(R.drawable.female_logo_image);
				}
				// On the viewer's own page the left button opens the viewer's friends and the chat
				// button their messages, so the labels change to match.
				if (UserUtil.isLogin(mUser)
						&& friend.getUid().equals(mUser.getUid())) {
					personHeaderFriendPic
							.setBackgroundResource(R.drawable.friend_page_myfriend);
					friendTextview.setText(R.string.my_friend);
					personHeaderChatTextview.setText(R.string.my_chat);
				}
				LogUtils.d("saveStatueToUser", user.getImagePath());
				personalCenterAvatar.setImageUrl(user.getImagePath());
			}
		}
	}

	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		super.applyTheme(themeHelper);
		// Both header copies get the themed background.
		themeHelper.setViewBackgroud(activity, listHolder.headerBg,
				R.drawable.activity_bg_user_header_content);
		themeHelper.setViewBackgroud(activity, otherHolder.headerBg,
				R.drawable.activity_bg_user_header_content);
	}

	/**
	 * Receives the owner's fetched fields; anything other than a User is ignored, and a User
	 * re-renders both headers.
	 */
	UserFieldsUtil.UserFieldsInterface userFieldsInterface = new UserFieldsUtil.UserFieldsInterface() {

		@Override
		public void userFieldsSeccess(Object object) {
			if (object instanceof User) {
				User user = (User) object;
				listHolder.initUser(user);
				otherHolder.initUser(user);
			}
		}
	};
	/**
	 * Click handler shared by the avatar, left button and chat button of both headers; it needs a
	 * published user and otherwise only shows the login toast.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserObservable.getInstance().getData() == null) {
				ToastUtils.ToastShort(activity, R.string.please_login);
				return;
			}
			switch (v.getId()) {
			case R.id.personal_center_avatar_iv:// 进入个人中心
				// The avatar opens ProfileActivity only on the viewer's own page; on another
				// user's page the tap does nothing.
				if (friend.getUid().equals(mUser.getUid())) {
					Intent intent = new Intent();
					intent.setClass(activity, ProfileActivity.class);
					activity.startActivity(intent);
				}

				break;
			case R.id.person_header_friend_ll:// 加好友或者跳米友聊天
				if (friend.getUid().equals(mUser.getUid())) {
					Intent intent = new Intent();
					intent.setClass(activity, FriendsActivity.class);
					activity.startActivity(intent);
				} else {
					// A request is only sent when the last friendship answer was false and no
					// request is pending or sent.
					if (!isfriend) {
						if (!isAddFriends) {
							addFriends();
							// The flag is set as soon as the request starts, so repeated taps
							// before the reply do not send it again.
							isAddFriends = true;
						}
					}
				}
				break;
			case R.id.person_header_chat_ll:// 查看或者发起聊天
				if (friend.getUid().equals(mUser.getUid())) {
					Intent intent = new Intent();
					intent.setClass(activity, MessageCenterActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, ChatActivity.class);
					// ChatActivity gets the owner's uid, picture, nickname and sex so it can show
					// the conversation partner.
					intent.putExtra(ChatActivity.FROM_UID,
							friend.getUid());
					intent.putExtra(ChatActivity.FROM_NICK_PIC,
							friend.getImagePath());
					intent.putExtra(ChatActivity.FROM_NICK_NAME,
							friend.getNickName());
					intent.putExtra(ChatActivity.FROM_SEX,
							friend.getSex());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void update(Class<?> type, Object data) {
		if (type == User.class) {
			if (data != null) {
				mUser = (User) data;
				// A login or profile change re-renders the header only when this page belongs to
				// the viewer; on another user's page it asks the friendship again, which a viewer
				// who logs in while the page is open has not had yet.
				if (mUser.getUid().equals(friend.getUid())) {
					LogUtils.d("saveStatueToUser", mUser.getImagePath());
					listHolder.initUser(mUser);
					otherHolder.initUser(mUser);
				} else {
					queryIsFriend();
				}
			}
		} else if (type == TopicState.class) {
			// Update, favorite and like events all refresh the matching topic's counts in the
			// adapter.
			TopicState topicState = (TopicState) data;
			if (topicState.getAction() == TopicState.Action.UPDATE) {
				Topic topic = ((TopicState.UpdateTopicState) topicState)
						.getTopic();
				mHomeAdapter.updateTopicLikeAndCommentAndNotify(topic);
			} else if (topicState.getAction() == TopicState.Action.FAVORITE) {
				Topic topic = ((TopicState.FavoriteTopicState) topicState)
						.getTopic();
				mHomeAdapter.updateTopicLikeAndCommentAndNotify(topic);
			} else if (topicState.getAction() == TopicState.Action.LIKE) {
				Topic topic = ((TopicState.LikeTopicState) topicState)
						.getTopic();
				mHomeAdapter.updateTopicLikeAndCommentAndNotify(topic);
			} else if (topicState.getAction() == TopicState.Action.DELETE) {
				// A deleted topic is found by tid in the adapter's data; only the first match is
				// removed, then the list is redrawn and the loop stops.
				Topic topic = ((TopicState.DelTopicState) topicState).getTopic();
				Iterator<Topic> iter = mHomeAdapter.getData().iterator();
				while (iter.hasNext()) {
					Topic iterTopic = iter.next();
					if (StringUtils.isEquals(topic.getTid(), iterTopic.getTid())) {
						iter.remove();
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}

	}
}
