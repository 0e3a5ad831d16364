/*
 * Posts or clears the status-bar notification for incoming letters. ChatNotofication reads unread
 * counts from the recent-user cache and picks the target screen from them. It sets sound or
 * vibration from the ringer mode and posts under the fixed id R.id.letter_notification, so each
 * new letter replaces the previous notice. clearNotify cancels that same id.
 */
package com.cy.ishow.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.cy.ishow.R;
import com.cy.ishow.db.letterdb.LetterRecentUserCache;
import com.cy.ishow.item.UnreadUserLetterInfo;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.ui.MessageCenterActivity;

public class NotificationUtil {

	public static void ChatNotofication(Context mContext,LetterItem letterItem) {
		AudioManager mAudioManager=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		NotificationManager mNManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pending;
		Notification mNotification = new Notification();
		UnreadUserLetterInfo info = LetterRecentUserCache.getIntance().countUnreadLetterAndUser();
		
		 //跳转到收信箱 
		if(info.getmTotalUnreadUser() != 1 && info.getmTotalUnreadUser() !=0 ){
			Intent intent = new Intent(mContext, MessageCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 //如果当前状态栏已经有了新消息的记录,那么再次生成通知时就更新它
			 pending = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			 mNotification.icon= R.drawable.app_icon;
			 mNotification.tickerText = mContext.getString(R.string.letter_notification_tickerText_single, letterItem.getFromNickname());
			 mNotification.when = System.currentTimeMillis();
			 mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			 mNotification.setLatestEventInfo(mContext, mContext.getString(R.string.app_name),mContext.getString(R.string.letter_notification_title,info.getmTotalUnreadUser(),info.getmTotalUnreadLetter()), pending);
		}else{
			//只有一个发信的人跳到聊天页面 ,同一个人多封信件合并成一条
			 Intent intent = new Intent("com.cy.ishow.ui.ChatActivity");
			 intent.putExtra("isNotification", true);
			 intent.putExtra("from_uid", letterItem.getTargetUid());
			 intent.putExtra("from_nick_name", letterItem.getFromNickname());
			 intent.putExtra("from_nick_pic", letterItem.getFromAvatar());
			 intent.putExtra("from_sex", letterItem.getSex());
			 pending = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			 mNotification.icon= R.drawable.app_icon;
			 mNotification.tickerText = mContext.getString(R.string.letter_notification_tickerText_single, letterItem.getFromNickname());
			 mNotification.when = System.currentTimeMillis();
			 mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			 mNotification.setLatestEventInfo(mContext, mContext.getString(R.string.letter_notification_tickerText,letterItem.getFromNickname(),info.getmTotalUnreadLetter()),letterItem.getContent(),pending);
		}
		
		// Normal ringer mode plays the default sound; every other mode, such as silent or vibrate,
		// uses the default vibration.
		switch (mAudioManager.getRingerMode())
		{
			case AudioManager.RINGER_MODE_NORMAL:
				mNotification.defaults=Notification.DEFAULT_SOUND;
				break;
			default:
				mNotification.defaults=Notification.DEFAULT_VIBRATE;
				break;
		}
		mNManager.notify(R.id.letter_notification, mNotification);
	}


	/**
	 * 清楚notify
	 * @param mContext
	 */
	public static void  clearNotify(Context mContext){
		 NotificationManager mNManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		 mNManager.cancel(R.id.letter_notification);
	}
	 
}
