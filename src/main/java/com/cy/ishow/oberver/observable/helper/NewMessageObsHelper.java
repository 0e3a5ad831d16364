package com.cy.ishow.oberver.observable.helper;

import android.content.Context;

import com.cy.ishow.model.NewMessage;
import com.cy.ishow.oberver.observable.NewMessageObservable;
import com.cy.ishow.sharesprefernces.NoticePreference;

/**
 * Most counts are also persisted in NoticePreference, but the chat count is kept only in memory.
 */
public class NewMessageObsHelper {

	/**
	 * 初始化新消息
	 * 
	 * @Title: initNewMessage
	 * @param context
	 * @Return void
	 */
	public static void initNewMessage(Context context) {
		NoticePreference preference = new NoticePreference();
		NewMessage newMessage = new NewMessage();
		newMessage.setNewFriendsMsgCount(preference.getAddFriend());
		newMessage.setNewTopicMsgCount(preference.getDetailsNum());
		newMessage.setLastMsgUserIcon(preference.getDetailsHead());
		newMessage.setLastMsgUserGender(preference.getDetailsSex());
		newMessage.setNewFriendsDetailCount(preference.getNewFriendsDetailCount());
		// This uses plain setData, so if an equal NewMessage is already held, observers are not
		// notified; the chat count keeps its default because it is not read from the preference.
		NewMessageObservable.getInstance().setData(newMessage);
	}

	/**
	 * 更新新聊天消息
	 * 
	 * @Title: updateNewChatMessage
	 * @param chatCount
	 * @Return void
	 */
	public static void updateNewChatMessage(int chatCount) {
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		// A fresh NewMessage may be created here, and force-notify stores it, so later calls
		// update the same instance.
		newMessage = createIfNotExist(newMessage);
		newMessage.setNewChatMsgCount(chatCount);
		NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
	}

	/**
	 * 更新新朋友通知
	 * 
	 * @Title: updateNewFriendMessage
	 * @param friendCount
	 * @Return void
	 */
	public static void updateNewFriendMessage(int friendCount) {
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		newMessage = createIfNotExist(newMessage);
		NoticePreference preference = new NoticePreference();
		if (null != newMessage) {
			preference.updateAddFriend(friendCount);
			// The count is added to, not replaced: with 3 held and friendCount 2, observers see 5.
			// The preference receives the same delta.
			newMessage.setNewFriendsMsgCount(newMessage.getNewFriendsMsgCount() + friendCount);
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * 更新最新话题通知
	 * 
	 * @Title: updateNewTopicMessage
	 * @param topicCount
	 * @Return void
	 */
	public static void updateNewTopicMessage(int topicCount, String userIcon , int userGender) {
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		newMessage = createIfNotExist(newMessage);
		NoticePreference preference = new NoticePreference();
		if (null != newMessage) {
			
			preference.updateDetailsHead(userIcon);
			preference.updateDetailsNum(topicCount);
			preference.updateDetailsSex(userGender);
			
			// The topic count accumulates, while the icon and gender are replaced by those of the
			// latest sender.
			newMessage.setNewTopicMsgCount(newMessage.getNewTopicMsgCount() + topicCount);
			newMessage.setLastMsgUserIcon(userIcon);
			newMessage.setLastMsgUserGender(userGender);
			
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * 清除最新聊天数量
	 * 
	 * @Title: clearNewChatMessage
	 * @Return void
	 */
	public static void clearNewChatMessage() {
		// This clears only when data exists; with nothing held, no NewMessage is created and no
		// notification is sent.
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		if (null != newMessage) {
			newMessage.setNewChatMsgCount(0);
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * 清除最新好友请求
	 * 
	 * @Title: clearNewFriendMessage
	 * @Return void
	 */
	public static void clearNewFriendMessage() {
		NoticePreference preference = new NoticePreference();
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		if (null != newMessage) {
			newMessage.setNewFriendsMsgCount(0);
			preference.clearAddFriend();
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * 清除最新话题通知
	 * 
	 * @Title: clearNewTopicMessage
	 * @Return void
	 */
	public static void clearNewTopicMessage() {
		NoticePreference preference = new NoticePreference();
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		if (null != newMessage) {
			newMessage.setNewTopicMsgCount(0);
			// Only the icon is reset in memory; the held gender is kept.
			newMessage.setLastMsgUserIcon(null);
			preference.clearDetailsNum();
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * Unlike the update methods above, this does nothing when no NewMessage is held yet.
	 */
	public static void updateNewFriendsDetailCount(int friendsDetailCount) {
		NoticePreference preference = new NoticePreference();
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		if (null != newMessage) {
			newMessage.setNewFriendsDetailCount(newMessage.getNewFriendsDetailCount() + friendsDetailCount);
			preference.updateNewFriendsDetailCount(friendsDetailCount);
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	public static void clearNewFriendsDetailCount() {
		NoticePreference preference = new NoticePreference();
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		if (null != newMessage) {
			newMessage.setNewFriendsDetailCount(0);
			preference.clearNewFriendsDetailCount();
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * 清除所有新消息
	 * 
	 * @Title: clearAllMessage
	 * @Return void
	 */
	public static void clearAllMessage() {
		NewMessage newMessage = NewMessageObservable.getInstance().getData();
		NoticePreference preference = new NoticePreference();
		if (null != newMessage) {
			// The persisted counts are cleared only when a NewMessage is held.
			preference.clear();
			newMessage.setLastMsgUserIcon(null);
			newMessage.setNewChatMsgCount(0);
			newMessage.setNewFriendsMsgCount(0);
			newMessage.setNewTopicMsgCount(0);
			newMessage.setNewFriendsDetailCount(0);
			NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
		}
	}

	/**
	 * A non-null argument is returned as is, so callers keep mutating the shared held instance.
	 */
	private static NewMessage createIfNotExist(NewMessage newMessage) {
		if (newMessage == null) {
			newMessage = new NewMessage();
		}
		return newMessage;
	}

}
