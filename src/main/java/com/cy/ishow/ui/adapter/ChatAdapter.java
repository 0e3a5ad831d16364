/*
 * Shows a chat conversation: each letter becomes one of four row types, chosen by whether the
 * current user sent it and whether it is a picture. getView sends each row to a text or picture
 * builder, which reuses cached child views and fills in the shared parts: send progress, date
 * separator and avatar. The date separator is shown only when a letter is more than three minutes
 * after the one before it. Clicks come back to this adapter, which opens a profile or an image
 * detail screen, or asks the activity's Handler to resend a failed letter.
 */
package com.cy.ishow.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.ui.ChatActivity;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.ImageDetailActivity;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.ChatImageView;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.LetterPBView;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ChatAdapter extends BaseAdapter<LetterItem> implements View.OnClickListener {

	/**
	 * The gap, in milliseconds, up to which consecutive letters share a date separator.
	 */
	private static final long THREE_MINUTE = 3 * 60 * 1000L;

	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private SimpleDateFormat mTodayFormat; // 今天的格式

	private SimpleDateFormat mTimeFormat; // 格式的定义

	private SimpleDateFormat mDateTimeFormat;

	/**
	 * Set to the day before now on each setDate call that asks whether a letter is from yesterday.
	 */
	Calendar canlendar;

	/**
	 * One third of the screen width in pixels; chat pictures are scaled so their longer edge
	 * equals this.
	 */
	private int screenWidth;

	private LayoutInflater mInflater;

	private Handler mHandler;

	private String myUid;

	/**
	 * Sex code of the other person in the chat, used to pick their default avatar.
	 */
	private int fromSex;

	ClipboardManager clipboardManager;

	/**
	 * Row type ids; "FROM" means the current user sent the letter and it uses the right-hand
	 * layout. Values 1 to 4 fit inside getViewTypeCount.
	 */
	private static final int CHAT_FROM_PIC = 1;

	private static final int CHAT_FROM_TXT = 2;

	private static final int CHAT_TO_PIC = 3;

	private static final int CHAT_TO_TXT = 4;

	public ChatAdapter(Context context, Handler handler, int mfromSex) {
		super(context);
		this.mHandler = handler;
		this.fromSex = mfromSex;
		canlendar = Calendar.getInstance();
		User mUser = UserObservable.getInstance().getData();
		myUid = mUser.getUid();
		screenWidth = DisplayUtils.getScreenWidth(IShowApplication
				.getInstance())
				/ 3;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTimeFormat = new SimpleDateFormat("HH:mm");
		mDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
		mTodayFormat = new SimpleDateFormat("yyyy-MM-dd");
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	/**
	 * A letter is one the user sent when its sender uid equals the current user's uid; a null
	 * item, or no list, falls back to the sent-text row.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if(data!=null){
			LetterItem item = data.get(position);
			
			if(item != null){
				
				int type = item.getType();
				
				// type 2 is an image message
				return myUid.equals(item.getFromUid())?
						(type == LetterItem.SENDPICTRUE? CHAT_FROM_PIC : CHAT_FROM_TXT)
						:(type == LetterItem.SENDPICTRUE? CHAT_TO_PIC : CHAT_TO_TXT);
			}
		}
		
		return CHAT_FROM_TXT;
	}

	@Override
	public int getViewTypeCount() {
		// Must be more than the largest type id (4), since the list view uses the id as an index.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		switch (type) {
		case CHAT_FROM_PIC:
			convertView = getChatPicView(position, convertView, true);
			break;
		case CHAT_FROM_TXT:
			convertView = getChatTextView(position, convertView, true);
			break;
		case CHAT_TO_PIC:
			convertView = getChatPicView(position, convertView, false);
			break;
		case CHAT_TO_TXT:
			convertView = getChatTextView(position, convertView, false);
			break;
		}
		return convertView;
	}

	public View getChatTextView(int position, View convertView, boolean from) {
		
		// Sent letters use the right-hand layout and received letters the left-hand one.
		final int layoutId = from ? R.layout.chat_adapter_right_normal : R.layout.chat_adapter_left_normal;

		final int textViewId = from ? R.id.chat_item_right_content_tv : R.id.chat_item_left_content_tv;

		final LetterItem myLetterItem = data.get(position);
		
		ChatViewTextCache viewCache;

		if (convertView == null) {
			// A recycled view always has the same row type, so its tag is the matching cache
			// class.
			convertView = mInflater.inflate(layoutId, null);
			viewCache = new ChatViewTextCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ChatViewTextCache) convertView.getTag();
		}
		
		ChatViewBaseCache base = viewCache.baseCache;
		
		// Only sent rows have send-state UI; received rows are left unchanged here.
		setChatFromBaseView(myLetterItem, base, from);

		// 设置日期
		if (position != 0) {
			LetterItem preItem = data.get(position - 1);
			setDate(preItem, myLetterItem, base.mDateTV);
		} else {
			// The first row never shows a date, because there is no earlier letter to compare it
			// with.
			base.mDateTV.setVisibility(View.GONE);
		}

		// 设置头像
		if (from) {
			// from 头像显示自己
			User mUser = UserObservable.getInstance().getData();
			// Both branches load the letter's sender avatar; only the default icon differs, using
			// the user's own sex or the other person's.
			base.mAvatar.setImageUrl(myLetterItem.getFromAvatar(), UserUtil.getUserDefaultIcon(mUser.getSex()));
		} else {
			// to 头像显示好友
			base.mAvatar.setImageUrl(myLetterItem.getFromAvatar(), UserUtil.getUserDefaultIcon(fromSex));
		}

		// onClick reads the letter back from the tag to open that sender's page.
		base.mAvatar.setTag(myLetterItem);
		
		base.mAvatar.setOnClickListener(this);

		// Every non-image type sets its text, so a reused view never keeps the previous letter's.
		switch (myLetterItem.getType()) {
		case LetterItem.TEXT:// 文字
		case LetterItem.ADD_FRIEND:
		default:
			viewCache.getmContentTV(textViewId).setText(myLetterItem.getContent());
			break;
		}

		return convertView;
	}

	public View getChatPicView(int position, View convertView, boolean from) {
		final int layoutId = from ? R.layout.chat_adapter_right_pic : R.layout.chat_adapter_left_pic;

		final int imageViewId = from ? R.id.chat_item_right_capture_iv : R.id.chat_item_left_capture_iv;

		final LetterItem myLetterItem = data.get(position);
		
		ChatViewImageCache viewCache;

		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			viewCache = new ChatViewImageCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ChatViewImageCache) convertView.getTag();
		}

		ChatViewBaseCache base = viewCache.baseCache;

		setChatFromBaseView(myLetterItem, base, from);

		// 设置日期
		if (position != 0) {
			LetterItem preItem = data.get(position - 1);
			setDate(preItem, myLetterItem, base.mDateTV);
		} else {
			base.mDateTV.setVisibility(View.GONE);
		}

		// 设置头像
		if (from) {
			// from 头像显示自己
			User mUser = UserObservable.getInstance().getData();
			base.mAvatar.setImageUrl(myLetterItem.getFromAvatar(),
					UserUtil.getUserDefaultIcon(mUser.getSex()));
		} else {
			// to 头像显示好友
			base.mAvatar.setImageUrl(myLetterItem.getFromAvatar(), UserUtil.getUserDefaultIcon(fromSex));
		}
		base.mAvatar.setTag(myLetterItem);
		base.mAvatar.setOnClickListener(this);

		// Only picture letters bind the image view; any other type leaves a reused view's image as
		// it was.
		switch (myLetterItem.getType()) {
		case LetterItem.SENDPICTRUE:// images
			ChatImageView iv = viewCache.getCaptureIv(imageViewId);
			iv.setOnClickListener(this);
			iv.setTag(myLetterItem);
			// fetchImage may hide the view when the letter has no usable image.
			fetchImage(myLetterItem, iv, from);
			break;
		}

		return convertView;
	}

	private void fetchImage(final LetterItem letterItem,
			final ChatImageView chatImageView, final boolean from) {

		// Prefers the sender's local copy when it is valid and its file still exists on disk;
		// otherwise uses the server image.
		Image image = letterItem.getLocalImage();

		boolean islocal = true;

		if (image != null && image.isImageValidate()) {
			if (!new File(image.getUrl()).exists()) {
				image = letterItem.getImgpImage();
				islocal = false;
			}
		} else {
			image = letterItem.getImgpImage();
			islocal = false;
		}

		// With neither a local nor a remote URL, the picture area is hidden.
		if (image != null && !TextUtils.isEmpty(image.getUrl())) {

			chatImageView.setVisibility(View.VISIBLE);

			// Rewrites the image's width and height in place to the display size.
			image = pictureDisplaysize(image);

			chatImageView.setLoadLocalBitmap(false);

			// Passes !from, the inverse of the sent flag, to the image view.
			if (islocal) {
				chatImageView.setImageFlie(!from, image);
			} else {
				chatImageView.setImageUrl(!from, image);
			}

		} else {
			chatImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the longer edge to screenWidth (S). If the long edge is at least twice the short one,
	 * the short edge becomes S/2; otherwise it is scaled. With S=360: 300 wide x 600 high gives
	 * 180x360, and 400x500 gives 288x360. A zero width or height, such as a picture whose size is
	 * missing, counts as at least twice as long: 0 x 0 gives 360x180.
	 */
	private Image pictureDisplaysize(Image image) {
		int height = image.getHeight();
		int width = image.getWidth();
		if (height > width) {
			if (height >= 2 * width) {
				image.setHeight(screenWidth);
				image.setWidth(screenWidth / 2);
			} else {
				image.setHeight(screenWidth);
				image.setWidth((screenWidth * width) / height);
			}
		} else {
			if (width >= 2 * height) {
				image.setHeight(screenWidth / 2);
				image.setWidth(screenWidth);
			} else {
				image.setHeight((screenWidth * height) / width);
				image.setWidth(screenWidth);
			}
		}
		return image;
	}

	public void setChatFromBaseView(LetterItem letterItem,
			final ChatViewBaseCache base, boolean from) {
		// Layouts without the progress view give null here, and it is then skipped.
		LetterPBView pb = base.mLetterPB;
		if (from && pb != null) {
			// Reset first, so a reused view does not keep the previous letter's state.
			pb.reset();
			pb.setTag(letterItem);
			pb.setOnClickListener(this);
			switch (letterItem.getSendState()) {
			case CoreServiceContants.SEND_START:
				pb.start();
				break;
			case CoreServiceContants.SEND_FAILED:
				pb.sendFailed();
				break;
			default:// 默认是发送成功
				pb.sendSuccess();
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Dispatches on view id: avatar, either picture view, or the send-state view.
		switch (v.getId()) {
		case R.id.chat_item_avatar_iv:// 头像
			LetterItem itemUser = (LetterItem) v.getTag();
			intent.setClass(mContext, FriendsPageActivity.class);
			intent.putExtra("extra_friend", itemUser.getUser());
			mContext.startActivity(intent);
			break;
		case R.id.chat_item_left_capture_iv:
		case R.id.chat_item_right_capture_iv:// images
			LetterItem mLetterItem = (LetterItem) v.getTag();
			intent.setClass(mContext, ImageDetailActivity.class);
			// Passes the local, cached and big server images, so the detail screen can pick
			// whichever one exists.
			intent.putExtra("extra_local_imaeg", mLetterItem.getLocalImage());
			intent.putExtra("extra_cache_imaeg", mLetterItem.getImgpImage());
			intent.putExtra("extra_imaeg", mLetterItem.getBimgpImage());
			mContext.startActivity(intent);
			break;
		case R.id.chat_item_letter_pb:// letters
			final LetterPBView mPB = (LetterPBView) v;
			// While the letter is still sending, taps do nothing; otherwise a confirm dialog is
			// shown.
			if (!mPB.isLoading()) {
				final LetterItem item = (LetterItem) v.getTag();
				// The letter is flagged for resend as soon as the dialog opens, even if the user
				// then cancels.
				item.setReSend(true);
				AlertDialogView.Builder dialog = new AlertDialogView.Builder(
						mContext);
				dialog.setTitle(R.string.re_send_the_message)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Message msg = new Message();
										msg.obj = item;
										msg.what = ChatActivity.RE_SEND;
										// The activity's Handler receives the letter itself under
										// RE_SEND and does the actual resend.
										mHandler.sendMessage(msg);

									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				dialog.create().show();
			}

			break;
		}
	}

	/**
	 * Gaps of up to three minutes (inclusive) hide the date. Otherwise the label is HH:mm for
	 * today; "yesterday" plus time if the message is from the calendar day before today; else
	 * MM-dd HH:mm. "Today" and "yesterday" compare yyyy-MM-dd strings in the default time zone.
	 */
	private void setDate(LetterItem preItem, LetterItem item, TextView tv) {
		long cur = item.getCreatetime();
		long pre = preItem.getCreatetime();
		// For example, letters at 10:00:00 and 10:03:00 share one label, while 10:03:01 gets its
		// own.
		if (cur - pre <= THREE_MINUTE) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);

			// 判断是否为今天
			Date now = new Date(System.currentTimeMillis());

			boolean today = mTodayFormat.format(now).equals(
					mTodayFormat.format(new Date(cur)));

			if (today) {
				// 今天返回时间（HH:mm）
				tv.setText(mTimeFormat.format(new Date(cur)));
			} else {

				// Moving back one calendar day also works across month and year ends, for example
				// from March 1 to the last day of February.
				canlendar.setTime(now);
				canlendar.add(Calendar.DAY_OF_MONTH, -1);

				boolean is_nearly = mTodayFormat.format(canlendar.getTime()).equals(
						mTodayFormat.format(new Date(cur)));

				if (is_nearly) {
					// 昨天格式=mContext.getString(R.string.yesterday)+时间（HH:mm）
					tv.setText(mContext.getString(R.string.yesterday,
							mTimeFormat.format(new Date(cur))));
				} else {
					// 不是今天，返回格式（MM-dd HH:mm）
					tv.setText(mDateTimeFormat.format(new Date(cur)));
				}
			}
		}
	}

	/**
	 * Holds a picture row's shared views and, after the first lookup, its image view.
	 */
	public static class ChatViewImageCache {
		public ChatViewImageCache(View view) {
			mView = view;
			baseCache = new ChatViewBaseCache(view);
		}

		public ChatImageView getCaptureIv(int rid) {
			// The id is only used on the first call; later calls return the cached view whatever
			// id they pass.
			if (captureIv == null) {
				captureIv = (ChatImageView) mView.findViewById(rid);
			}
			return captureIv;
		}

		private View mView;

		ChatViewBaseCache baseCache;
		ChatImageView captureIv;
	}

	public static class ChatViewTextCache {
		private View mView;

		public ChatViewTextCache(View view) {
			mView = view;
			baseCache = new ChatViewBaseCache(view);
		}

		/**
		 * Looked up once per view, as in getCaptureIv; later ids are ignored.
		 */
		public TextView getmContentTV(int rid) {
			if (mContentTV == null) {
				mContentTV = (TextView) mView.findViewById(rid);
			}
			return mContentTV;
		}

		ChatViewBaseCache baseCache;
		TextView mContentTV;
	}

	public static class ChatViewBaseCache implements View.OnClickListener {
		/**
		 * Finds the avatar, date and progress views shared by all four row layouts; any that a
		 * layout lacks stays null.
		 */
		public ChatViewBaseCache(View view) {
			mAvatar = (CircleImageView) view
					.findViewById(R.id.chat_item_avatar_iv);
			mDateTV = (TextView) view.findViewById(R.id.chat_item_date_tv);
			mLetterPB = (LetterPBView) view
					.findViewById(R.id.chat_item_letter_pb);
		}

		@Override
		public void onClick(View v) {

		}

		private CircleImageView mAvatar;

		private TextView mDateTV;

		private LetterPBView mLetterPB;
	}
}
