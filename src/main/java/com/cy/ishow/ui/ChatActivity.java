/*
 * Shows a private letter conversation with the user named by the launching intent, and sends text
 * and picture letters to them. Stored letters come from LetterDao a page at a time, are sorted by
 * creation time and handed to a ChatAdapter, while outgoing letters get a random key and wait in
 * mChatMapData until a SendMessageObservable callback settles their send state. Incoming letters
 * arrive through PushMessageObservable and are appended to the adapter. onResume tells the core
 * service over AIDL which chat is current, and onStop resets that to "0".
 */
package com.cy.ishow.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.interfaces.LoadListerner;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.PushMessageObserver;
import com.cy.ishow.oberver.SendMessageObserver;
import com.cy.ishow.oberver.observable.PushMessageObservable;
import com.cy.ishow.oberver.observable.SendMessageObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.service.message.ChatPictureUploadUtil;
import com.cy.ishow.service.message.ChatUtil;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.ui.adapter.ChatAdapter;
import com.cy.ishow.ui.view.AlertDialogView;
import com.cy.ishow.ui.view.ChatListView;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.ui.view.emoji.EmojIconEditText;
import com.cy.ishow.ui.view.emoji.EmotionView;
import com.cy.ishow.ui.view.emoji.MessagePanel;
import com.cy.ishow.util.NotificationUtil;
import com.cy.ishow.util.ObtainPictureUtil;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 私信聊天界面
 */
public class ChatActivity extends BaseFragmentActvity implements View.OnClickListener{

	private TitleBar chatTitleBar;
	private ChatListView chatListView;
	private EmojIconEditText chatBottomEt;
	private InputMethodManager mImm;
	/**
	 * Intent extra key：聊天对象用户uid
	 */
	public static final String FROM_UID = "from_uid";
	
	/**
	 * Intent extra key：聊天对象用户昵称
	 */
	public static final String FROM_NICK_NAME = "from_nick_name";
	
	/**
	 * Intent extra key：聊天对象用户头像
	 */
	public static final String FROM_NICK_PIC = "from_nick_pic";
	
	/**
	 * Intent extra key：聊天对象性别
	 */
	public static final String FROM_SEX = "from_sex";
	
	/**
	 * 重新发送信件标记 
	 */
	public static final int RE_SEND = 103;
	
	/**
	 * 图片来源标记：本地相册图片
	 */
	public static final int RESULT_FROM_CONTENT = 2;
	
	/**
	 * 图片来源标记：本地相机图片
	 */
	public static final int RESULT_FROM_CAMERA = 1;
	
	/**
	 * 图片来源标记：放大的图
	 */
	public static final int RESULT_FROM_ENLARGE = 3;
	private ImageView chatBottomSendImagebutton;
	private String nickName;
	private String nickPic;
	private int fromSex;
	private ChatAdapter mAdapter;
	/**
	 * Letters loaded from LetterDao for this chat, kept sorted by ascending createtime so index 0
	 * is the oldest loaded letter; sent and pushed letters go only to the adapter, not here.
	 */
	private ArrayList<LetterItem> mChatListData;
	/**
	 * Letters still waiting for a send result, keyed by their random number; the same map is
	 * handed to ChatPictureUploadUtil so uploads and send callbacks update the instances the
	 * adapter shows.
	 */
	private Map<Integer, LetterItem> mChatMapData;
	private String chatUID;
	/**
	 * Createtime of the oldest loaded letter, passed to LetterDao.selectDataByUID to fetch the
	 * next older page; it is only updated when at least one letter was loaded.
	 */
	private long mCursorCreatetime;
	private ImageView mBtnEmotion;
	private User mUser;
	private ImageView chatBottomAddPictureImageview;
	/**
	 * Set in onResume and subtracted in onPause to report how long the screen was visible, in
	 * milliseconds.
	 */
	private long statisticStart;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_chat); 
		// Clears pending notifications because the conversation is now on screen.
		NotificationUtil.clearNotify(this);
		// The signed-in user is read once here; setParaLetterItem dereferences it for every
		// outgoing letter.
		mUser = UserObservable.getInstance().getData();
		// Order matters: initialize creates the collections and reads the extras, initView finds
		// the views, and initData needs both before the adapter is filled.
		initialize(getIntent());
		initView();
		initData();
		allSetClick();
		iniEmojiPop();
		registerObserver();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	       public void handleMessage(Message msg) {
	           switch (msg.what) {
	           case RE_SEND:
	        	   LetterItem letterItem = (LetterItem) msg.obj;
	        	   // Resets the letter to SEND_START with a fresh timestamp and registers it again
	        	   // under its existing random key, so changeState can match the next success or
	        	   // failure callback.
	        	   letterItem.setSendState(CoreServiceContants.SEND_START);
	        	   letterItem.setCreatetime(System.currentTimeMillis());
	        	   ChatUtil.aidlSendLetter(letterItem);
	        	   mChatMapData.put(letterItem.getRandowNum(), letterItem);
	        	   mAdapter.notifyDataSetChanged();
	        	   // A picture letter is uploaded first if it has no uploaded URL yet.
	        	   switch (letterItem.getType()) {
				case LetterItem.SENDPICTRUE:
					// 图片尚未上传时先上传
					if (letterItem.getImgpImage() == null || TextUtils.isEmpty(letterItem.getImgpImage().getUrl())) {
						ChatPictureUploadUtil chatPictureUploadUtil = new ChatPictureUploadUtil(letterItem, mChatMapData, mAdapter);
						chatPictureUploadUtil.pictureUpload();
					}
					break;

				default:
					break;
				}
	        	   break;
	           }
	       }
	};
	
	@SuppressLint("InflateParams") 
	private void iniEmojiPop() { 
		chatBottomEt.setTag("msg");
		mBtnEmotion.setTag("emoji");
		chatBottomAddPictureImageview.setTag("image");
        MessagePanel mEmojiPanel = new MessagePanel();
        // The panel gets the container layout and the ids of the emotion button, the edit text and
        // the picture button.
        mEmojiPanel.setContainerView(this, R.id.chat_linearlayout, R.id.chat_bottom_add_expression_imageview, R.id.chat_bottom_edittext, R.id.chat_bottom_add_picture_imageview);
        EmotionView emojiView = new EmotionView(this);
        emojiView.setOnEmotionClickListener(mEmojiPanel);
        emojiView.setOnDeleteEmotionListener(mEmojiPanel);
        mEmojiPanel.addContent("emoji", emojiView);
        // Inflated with no parent; the album and camera entries in this page route their clicks to
        // this activity's onClick.
        View imgView = LayoutInflater.from(this).inflate(R.layout.view_img_pager, null);
        imgView.findViewById(R.id.chat_comment_from_album).setOnClickListener(this);
        imgView.findViewById(R.id.chat_comment_from_camera).setOnClickListener(this);
        mEmojiPanel.addContent("image", imgView);
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
    	initialize(intent);
		initData();
		markChat();
    }

    @SuppressLint("UseSparseArrays")
	protected void initialize(Intent intent) {
    	mChatListData = new ArrayList<LetterItem>();
    	mChatMapData = new HashMap<Integer, LetterItem>();
    	mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	chatUID = intent.getStringExtra(FROM_UID);
    	nickName = intent.getStringExtra(FROM_NICK_NAME);
    	nickPic = intent.getStringExtra(FROM_NICK_PIC);
    	fromSex = intent.getIntExtra(FROM_SEX, 0);
    }

	protected void initView() {
		chatTitleBar = (TitleBar) findViewById(R.id.chat_title_bar);
		chatTitleBar.setOnTitleClickListener(new MySimpleOnTitleClickListener());
		chatListView = (ChatListView) findViewById(R.id.chat_listview);
		// An empty header view 57dp high puts blank space above the first letter; it also shifts
		// every letter's list position up by one.
		View headAndFootDivider = new View(this);
		AbsListView.LayoutParams layPars = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this, 57.0F));
		headAndFootDivider.setLayoutParams(layPars);
		chatListView.addHeaderView(headAndFootDivider);
		chatBottomSendImagebutton = (ImageView) findViewById(R.id.chat_bottom_send_imagebutton);
		chatBottomEt = (EmojIconEditText) findViewById(R.id.chat_bottom_edittext);
		chatBottomEt.requestFocus();
		chatBottomAddPictureImageview = (ImageView) findViewById(R.id.chat_bottom_add_picture_imageview);
		mBtnEmotion = (ImageView) findViewById(R.id.chat_bottom_add_expression_imageview);
		mBtnEmotion.setOnClickListener(this);
	}

	/**
	 * Rebuilds everything from storage, so it can be called again from onNewIntent.
	 */
	protected void initData() {
		if (mChatListData != null) {
			mChatListData.clear();
		}
		if (mChatMapData != null) {
			mChatMapData.clear();
		}
		if (!TextUtils.isEmpty(nickName)) {// 设置标题
			chatTitleBar.setTitleText(nickName);
		}
		mAdapter = new ChatAdapter(this, mHandler, fromSex);
		// A cursor of 0L asks for the first page of this chat.
		List<LetterItem> list = LetterDao.selectDataByUID(chatUID, 0L);
		for (int i = 0; i < list.size(); i++) {
			// Walks the DAO result from its last element to its first; the sort below then puts
			// the letters in ascending createtime order either way.
			LetterItem letterItem = list.get(list.size() - i - 1);
			mChatListData.add(letterItem);
			// Letters still in state SEND_START are tracked by key, so a later send callback can
			// update them.
			if (letterItem.getSendState() == CoreServiceContants.SEND_START) {
				mChatMapData.put(letterItem.getRandowNum(), letterItem);
			}
		}
		// Sorting before addAll means the adapter receives the letters oldest first.
		Collections.sort(mChatListData, new Createtime()); 
		mAdapter.addAll(mChatListData);
		chatListView.setAdapter(mAdapter);
		// Because the header takes position 0, letters sit at positions 1..size, so with 5 letters
		// setSelection(5) scrolls to the newest.
		chatListView.setSelection(mChatListData.size());
		mAdapter.notifyDataSetChanged();
		if (!mChatListData.isEmpty()) {
			mCursorCreatetime = mChatListData.get(0).getCreatetime();
		}
		if (!mChatListData.isEmpty()) {
			chatListView.setSelection(mChatListData.size());
		}
		
		// Fewer than 20 letters is the same threshold onLoad uses to call loadComplete.
		if (mChatListData.size() < 20) {
			chatListView.loadComplete();
		}
	}

	protected void allSetClick() {
		chatBottomSendImagebutton.setOnClickListener(this);
		chatListView.setOnLoadListener(myLoadListerner);
		chatBottomEt.setOnClickListener(this);
	}
	
	/**
	 * Paired with the removals in onDestroy; both observers touch mAdapter and mChatMapData.
	 */
	private void registerObserver() {
		SendMessageObservable.getInstance().registerObserver(observer);
		PushMessageObservable.getInstance().registerObserver(pushMessageObserver);
	}	
	
	@Override
	protected void onResume() { 
		super.onResume();
		try {
			LogUtils.d("onResume");
			markChat();
		} catch (Exception e) {
			e.printStackTrace();
		}
		statisticStart = System.currentTimeMillis();
	}
	
	/**
	 * 私信已读
	 */
	private void markChat() {
		// Sends CURRENT_CHAT_UDID with this chat's uid to the core service; onStop sends "0" under
		// the same key. A RemoteException is only logged.
		try {
			IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, chatUID);
		} catch (RemoteException e) {
			LogUtils.e("ChatActivity onResume  IShowApplication.getiCoreServiceAidl().markRead RemoteException");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The duration is end minus the time taken in the last onResume, uploaded as text under
		// page "p12".
		long statisticEnd = System.currentTimeMillis();
		//统计
		Statistic statistic = new Statistic.DurationBuilder("p12", String.valueOf(statisticEnd - statisticStart)).create();
		statistic.uploadStatistic();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, "0");
		} catch (RemoteException e) {
			LogUtils.e("ChatActivity onStop  IShowApplication.getiCoreServiceAidl().markRead RemoteException");
		}
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		SendMessageObservable.getInstance().removeObserver(observer);
		PushMessageObservable.getInstance().removeObserver(pushMessageObserver);
	}
	
	/**
	 * Drives the list: scrolling hides the soft keyboard, and onLoad prepends older letters.
	 */
	LoadListerner myLoadListerner = new LoadListerner() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a focused view has a window token to pass to hideSoftInputFromWindow;
			// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
			View v = ChatActivity.this.getCurrentFocus(); 
            if (v != null) { 
                 // 如果当前界面有焦点 
                 IBinder binder = v.getWindowToken(); 
                 if (binder != null) { 
                      mImm.hideSoftInputFromWindow(binder, 
                                InputMethodManager.HIDE_NOT_ALWAYS); 
                 } 
            }
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onLoad() {
			// Fetches letters older than the current cursor.
			List<LetterItem> list = LetterDao.selectDataByUID(chatUID,mCursorCreatetime);
			chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			if(list != null && !list.isEmpty()) {
				// Keeps the reading position: y is the first visible child's top offset clamped to
				// 0, and index moves forward by the number of inserted rows, e.g. first visible
				// position 1 plus 20 new letters gives index 21 at the same offset.
				View v = chatListView.getChildAt(0);
				int y = (v == null) ? 0 : v.getTop();
				if (y < 0) y = 0;
				int index = chatListView.getFirstVisiblePosition() + list.size();
				// Both the backing list and the adapter get the new letters and are re-sorted by
				// createtime, so index 0 is again the oldest.
				mChatListData.addAll(list);
				mAdapter.addAll(list);
				Collections.sort(mChatListData, new Createtime());
				mAdapter.sort(new Createtime());
				mAdapter.notifyDataSetChanged();
				mCursorCreatetime = mChatListData.get(0).getCreatetime();
				// A short page means there is nothing older to load.
				if (list.size() < 20) {
					chatListView.loadComplete();
				}
				chatListView.setSelectionFromTop(index, y);
			}
			// Called whether or not any letters came back, ending the loading state.
			chatListView.loadingFinish();
		}
	};
	
	SendMessageObserver observer = new SendMessageObserver() {
		
		@Override
		public void onSendSuccess(LetterItem letterItem) {
			LogUtils.d("message789", "onSendSuccess:"+letterItem.getContent());
			LogUtils.d("message789000", String.valueOf(letterItem.getRandowNum()));
			changeState(letterItem);
			//统计
			Statistic statistic = new Statistic.EventBuilder("p12", "m11", "a23")
			.setTargetType(letterItem.hasEmotion() ? "1" : "0")
			.setStatus(letterItem.isSendSuccess() ? "1" : "0")
			.create();
			statistic.uploadStatistic();
		}
		
		@Override
		public void onSendStart(LetterItem letterItem) {
			LogUtils.d("message789", "onSendStart:"+letterItem.getContent());
		}
		
		@Override
		public void onSendProgress(LetterItem letterItem) {
			LogUtils.d("message789", "onSendProgress:"+letterItem.getContent());
		}
		
		@Override
		public void onSendFailed(LetterItem letterItem) {
			LogUtils.d("message789", "onSendFailed:"+letterItem.getContent());
			LogUtils.d("message789000", String.valueOf(letterItem.getRandowNum()));
			changeState(letterItem);
		}
		
		@Override
		public void onSendCanceled(LetterItem letterItem) {
			LogUtils.d("message789", "onSendCanceled:"+letterItem.getContent());
		}
	};
	
	PushMessageObserver pushMessageObserver = new PushMessageObserver() {
		
		@Override
		public void onReceiveMessage(LetterItem letterItem) {
			mAdapter.add(letterItem);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	
    
	/**
	 * 处理选图或拍照结果，确认后发送图片
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored.
		if (resultCode == RESULT_OK) {
			// Resolves the chosen or captured image into the file path sent in the letter.
			final String tempFile = ObtainPictureUtil.onActivityResult(this, requestCode, resultCode, data, "chat");
			AlertDialogView.Builder dialog = new AlertDialogView.Builder(this);
			dialog.setTitle(R.string.confirmation_send)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					// On confirm, builds a picture letter whose content is the localized picture
					// label; setParaLetterItem shows and registers it before the upload starts
					// with the shared map and adapter.
					LetterItem letterItem= new LetterItem();
					letterItem.setType(LetterItem.SENDPICTRUE);
					letterItem.setContent(getString(R.string.picture));
					letterItem.setSendState(CoreServiceContants.SEND_START);
					letterItem.setMyPicture(tempFile);
					letterItem = setParaLetterItem(letterItem);
					ChatPictureUploadUtil chatPictureUploadUtil = new ChatPictureUploadUtil(letterItem, mChatMapData, mAdapter);
					chatPictureUploadUtil.pictureUpload();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_bottom_send_imagebutton:
			// The text is trimmed, so a message of only spaces counts as empty and triggers the
			// toast.
			String content = chatBottomEt.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				LetterItem letterItem= new LetterItem();
				letterItem.setContent(content);
				// hasEmotion is read while the field still holds the message, before setText
				// clears it.
				letterItem.setHasEmotion(chatBottomEt.hasEmotion());
				chatBottomEt.setText("");
				letterItem.setType(LetterItem.TEXT);
				letterItem.setSendState(CoreServiceContants.SEND_START);
				ChatUtil.aidlSendLetter(setParaLetterItem(letterItem));
			}else {
				ToastUtils.ToastShort(this, R.string.empty_message);
			}
			break;
		case R.id.chat_comment_from_album:
			ObtainPictureUtil.selectPicture(this);
			break;
		case R.id.chat_comment_from_camera:
			ObtainPictureUtil.startCamera(this);
			break;
		default:
			break;
		}
	}


	/**
	 * Closes the chat when the title bar's left button is pressed.
	 */
	private class MySimpleOnTitleClickListener extends TitleBar.SimpleOnTitleClickListener
	{
		@Override
		public void onLeftButtonClick() { 
			finish();
		}
	}
	
	/**
	 * Fills a letter with the signed-in user as sender and the intent's user as recipient, stamps
	 * the current time, marks it read and gives it a non-negative random key.
	 */
	private LetterItem setParaLetterItem(LetterItem letterItem) {
		letterItem.setTargetUid(chatUID);
		letterItem.setFromUid(mUser.getUid());
		letterItem.setToUid(String.valueOf(chatUID));
		letterItem.setUidsecret(mUser.getUidSecret());
		letterItem.setCreatetime(System.currentTimeMillis());
		letterItem.setFromNickname(mUser.getNickName());
		letterItem.setFromAvatar(mUser.getImagePath());
		letterItem.setToAvater(nickPic);
		letterItem.setToNickname(nickName);
		letterItem.setIsread(1);
		letterItem.setSex(fromSex);
		Random random = new Random();
		int randomNum = Math.abs(random.nextInt());
		letterItem.setRandowNum(randomNum);
		// Registering under the random key lets changeState find this letter when the send
		// callback arrives; it is also shown in the adapter immediately.
		mChatMapData.put(randomNum, letterItem);
		mAdapter.add(letterItem);
		mAdapter.notifyDataSetChanged();
		return letterItem;
	}
	
	/**
	 * 状态改变
	 */
	private void changeState(LetterItem letterItem) { 
		if (mChatMapData.containsKey(letterItem.getRandowNum())) {
			mChatMapData.get(letterItem.getRandowNum()).setSendState(letterItem.getSendState());
			mAdapter.notifyDataSetChanged();
			// Removing the key means any later callback for the same letter is ignored unless a
			// resend registers it again.
			mChatMapData.remove(letterItem.getRandowNum());
		}
	}
	
	/**
	 * Orders letters by ascending createtime, e.g. 100 against 200 returns -1 so the older letter
	 * comes first; equal times return 0.
	 */
	static class Createtime implements Comparator<LetterItem> {

		@Override
		public int compare(LetterItem o1, LetterItem o2) {
			int ret = 0;
			if (o1.getCreatetime() > o2.getCreatetime()) {
				ret = 1;
			}else if (o1.getCreatetime() == o2.getCreatetime()) {
				ret = 0;
			}else if (o1.getCreatetime() < o2.getCreatetime()) {
				ret = -1;
			}
			return ret;
		}
	}
	
	
}
