/*
 * Handles events on a network session and turns incoming JSON packets into letters and notices for
 * the app. messageReceived acts only on packets whose dt is 2 and dispatches by tp. Letter types
 * become a LetterItem passed to CyouClientHandlerInterface, notice types become a NewMessage, and
 * the close type sets the observed user data to null. messageSent confirms outgoing text and
 * picture letters by updating them through LetterDao and broadcasting them, serialized, to every
 * registered IBaseServiceCallback. One instance is shared through getInstance, and getMessage
 * caches the per-user Message built from the current user's fields.
 */
package com.cy.ishow.service.message;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.chat.CyouClientHandler;
import com.cy.ishow.chat.message.Message;
import com.cy.ishow.chat.message.Package;
import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.toolbox.tools.DeviceUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.PackageUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.util.Locale;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class MyCyouClientHandler extends CyouClientHandler {
	/**
	 * Stays null until the three-argument getInstance has run, so the no-argument getInstance
	 * returns null before that.
	 */
	private static MyCyouClientHandler	myCyouClientHandler;
	/**
	 * Values of a packet's tp field, which messageReceived and messageSent switch on.
	 */
	public static final int				ADD_FRIEND_REQUEST	= 21;
	public static final int				PRAISE				= 22;
	public static final int				ATTENTION			= 23;
	public static final int				COMMENT				= 24;	//评论的通知
	public static final int				MESSAGE_SUCCESS		= 200;
	public static final int				ADD_FRIEND			= 25;
	public static final int				MUTUALEXCLUSION		= 26;
	public static final int				FRIENDS_DETAIL_COUNT = 27;

	/**
	 * Also tp values: sessionIdle sends BEAT_HEART, and messageSent records only TEXT and PICTURE.
	 */
	public static final int				TEXT				= 1;
	public static final int				PICTURE				= 2;
	public static final int				BEAT_HEART			= 3;
	public static final int				COLSE_CONN			= 9;

	/**
	 * 每个链接客户均有自己的 不同的deviceid 和 用户名
	 */
	private Message						msg;
	/**
	 * Set only by the constructor, and called without a null check by receiveText and
	 * receiveNotice, so it must be non-null.
	 */
	private CyouClientHandlerInterface	myCyouClientHandlerInterface;
	/**
	 * Supplied by the caller, and used as the lock for each broadcast in onBaseServiceMessage.
	 */
	private RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback;
	/**
	 * These hold the user fields that msg was last built from, and getMessage compares them with
	 * the user it is given.
	 */
	private String						oldUdid;
	private String						oldUdst;
	private long						oldLoginTime;

	public interface CyouClientHandlerInterface {
		public void messageReceived(int dt, int type, LetterItem item);

		public void messageNotice(NewMessage mNewMessage);
	}


	public static synchronized MyCyouClientHandler getInstance() {
		return myCyouClientHandler;
	}

	/**
	 * The arguments are used only when the instance does not exist yet, so later calls ignore
	 * them; mContext is not stored.
	 */
	public static synchronized MyCyouClientHandler getInstance(
			CyouClientHandlerInterface cyouClientHandlerInterface,Context mContext, RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
		if (myCyouClientHandler == null)
			myCyouClientHandler = new MyCyouClientHandler(cyouClientHandlerInterface,mContext,mBaseServiceCallback);
		return myCyouClientHandler;
	}

	private MyCyouClientHandler(
			CyouClientHandlerInterface cyouClientHandlerInterface,Context mContext ,RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback)
	{
		this.myCyouClientHandlerInterface = cyouClientHandlerInterface;
		this.mBaseServiceCallback = mBaseServiceCallback;
	}
	
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		LogUtils.e("message789", "exceptionCaught:" + session.getId());
		// Closes the session at once and sets the observed user data to null, which notifies
		// observers even though the value may be unchanged.
		session.close(true);
		UserObservable.getInstance().setDataAndForceNotify(null);
		LogUtils.printStackTrace(cause);
	}

	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

		LogUtils.d("message789", "sessionIdle");
		// A heartbeat is sent only when both reading and writing have been idle; accumulate on an
		// empty object yields {"tp":3}. If the write throws, the session is closed.
		if (status == IdleStatus.BOTH_IDLE) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("tp", BEAT_HEART);
			Package pk = new Package(jsonObject.toString());
			if (session != null) {
				try {
					session.write(pk);
				} catch (Exception e) {
					e.printStackTrace();
					session.close(true);
				}
			}
		}

	}

	public void messageReceived(IoSession session, Object message) throws Exception {
		Package pk = (Package) message;
		String data = pk.getJson();
		JSONObject jsonObject = new JSONObject(data);
		// A packet without dt keeps 0 and falls through to the log-only branch.
		int dt = 0;
		if (jsonObject.has("dt")) {
			dt = jsonObject.getInt("dt");
		}
		if (dt == 2) {
			// optInt yields 0 when tp is missing, which matches no case and reaches default.
			int tpye = jsonObject.optInt("tp");
			switch (tpye) {
			case TEXT:
			case PICTURE:
			case ADD_FRIEND:
				LogUtils.d("message789", "接收到消息执行 文本 tpye = 1 :数据：" + data);
				receiveText(dt, tpye, jsonObject);
				break;
			case PRAISE:
			case COMMENT:
			case ADD_FRIEND_REQUEST:
			case MUTUALEXCLUSION:
			case FRIENDS_DETAIL_COUNT:
				LogUtils.d(
								"message789",
								"接收到消息执行 加好友请求 tpye = 25 评论通知  type = 24  赞通知 tpye = 22:数据："
										+ data);
				receiveNotice(dt, tpye, jsonObject);
				break;
			// ATTENTION and MESSAGE_SUCCESS packets are only logged.
			case ATTENTION:
				LogUtils.d("message789", "接收到消息执行 关注通知 tpye = 23 :数据：" + data);
				break;
			case MESSAGE_SUCCESS:
				LogUtils.d("message789", "接收到消息执行 消息发送成功 tpye = 200 :数据：" + data);
				break;
			case COLSE_CONN:
				LogUtils.d("message789", "接收到消息执行 关闭连接 tpye = 9 :数据：" + data);

				// The server's close type clears the user data, the same as exceptionCaught and
				// sessionClosed do.
				UserObservable.getInstance().setDataAndForceNotify(null);
				break;
			default:
				LogUtils.d("message789", "接收到消息执行:数据：" + data);
				break;
			}
		} else {
			LogUtils.d("message789", "messageReceived :数据：" + data);
		}
	}

	private void receiveText(int dt, int tpye, JSONObject jsonObject) throws Exception {
		LetterItem mLetterItem = new LetterItem();
		// On an incoming letter, ud is both the sender and the target, so the conversation is
		// keyed by the other party.
		mLetterItem.setFromUid(jsonObject.optString("ud"));
		mLetterItem.setType(tpye);
		if (tpye == PICTURE) {
			// A picture gets a localized placeholder text instead of ct.
			mLetterItem.setContent(IShowApplication.getInstance().getString(R.string.picture));
		} else
			mLetterItem.setContent(jsonObject.optString("ct"));
		mLetterItem.setTargetUid(jsonObject.optString("ud"));
		// The receiver uid is set only while a user is present; otherwise it is left unset.
		if (UserObservable.getInstance().getData() != null)
			mLetterItem.setToUid(UserObservable.getInstance().getData().getUid());
		mLetterItem.setRandowNum(jsonObject.optInt("md"));
		// The timestamp is the local time of receipt, not a value taken from the packet.
		mLetterItem.setCreatetime(System.currentTimeMillis());
		mLetterItem.setImgpImage(JsonParse.parseImageUrl(jsonObject.optString("imgp")));
		mLetterItem.setBimgpImage(JsonParse.parseImageUrl(jsonObject.optString("bimgp")));
		// Received letters get isread NO (unread); messageSent uses YES for the same field.
		mLetterItem.setIsread(LetterItem.NO);
		mLetterItem.setSendState(CoreServiceContants.SEND_SUCCESS);
		myCyouClientHandlerInterface.messageReceived(dt, tpye, mLetterItem);
	}

	private void receiveNotice(int dt, int tpye, JSONObject jsonObject) throws Exception {
		LogUtils.e("message789", "receiveNotice tpye : " + tpye);
		NewMessage newMessage = new NewMessage();
		// Only ud and tp are carried into the notice.
		newMessage.setUdid(jsonObject.optString("ud"));
		newMessage.setType(tpye);
		myCyouClientHandlerInterface.messageNotice(newMessage);
	}


	public void messageSent(IoSession session, Object message) throws Exception {
		Package pk = (Package) message;
		String data = pk.getJson();
		LogUtils.d("message789", "消息发送后执行:消息内容：" + data);
		JSONObject jsonObject = new JSONObject(data);
		// Sent packets of any other tp, such as the heartbeat, are ignored here.
		switch (jsonObject.optInt("tp")) {
		case TEXT:
		case PICTURE:
			LetterItem mLetterItem = new LetterItem();
			mLetterItem.setFromUid(jsonObject.optString("ud"));
			mLetterItem.setContent(jsonObject.optString("ct"));
			mLetterItem.setType(jsonObject.optInt("tp"));
			// For an outgoing letter, tg is both the target and the receiver, the counterpart of
			// ud in receiveText.
			mLetterItem.setTargetUid(jsonObject.optString("tg"));
			mLetterItem.setToUid(jsonObject.optString("tg"));
			mLetterItem.setRandowNum(jsonObject.optInt("md"));
			mLetterItem.setImgpImage(JsonParse.parseImageUrl(jsonObject.optString("imgp")));
			mLetterItem.setBimgpImage(JsonParse.parseImageUrl(jsonObject.optString("bimgp")));
			mLetterItem.setIsread(LetterItem.YES);
			mLetterItem.setSendState(CoreServiceContants.SEND_SUCCESS);
			// The database update runs before the listeners are called; the tag they receive is
			// SEND_SUCCESS.
			LetterDao.letterUpdate(mLetterItem);
			onBaseServiceMessage(mLetterItem.getSendState(), mLetterItem);
			break;

		default:
			break;
		}
	}

	private void onBaseServiceMessage(int tag, Object object) {
		// The object is serialized once, and that same string goes to every callback.
		String serializableString = SerializeUtils.getSeriString(object);

		// beginBroadcast and finishBroadcast must be paired, and only one broadcast may be active
		// at a time, so the lock makes concurrent callers take turns.
		synchronized (mBaseServiceCallback) {
			final int N = mBaseServiceCallback.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					mBaseServiceCallback.getBroadcastItem(i).onCallback(tag, serializableString);
				} catch (RemoteException e) {
					LogUtils.printStackTrace(e);
				}
			}
			mBaseServiceCallback.finishBroadcast();
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		LogUtils.e("message789", "会话关闭执行:");
		LogUtils.e("message789", "sessionClosed:" + session.getId());
		session.close(true);
		// Like exceptionCaught, this clears the user data, so observers learn of every closed
		// session.
		UserObservable.getInstance().setDataAndForceNotify(null);
	}

	public void sessionCreated(IoSession session) throws Exception {
		LogUtils.d("message789", "当创建会话成功执行:");
	}

	public void sessionOpened(IoSession session) throws Exception {
		LogUtils.d("message789", "会话打开执行:");
	}

	public Message getMessage(User mUser) {
		// The cached Message is rebuilt whenever the user id, secret or login time changes. mUser
		// must be non-null.
		if (msg == null || !oldUdid.equals(mUser.getUid()) || !TextUtils.equals(oldUdst, mUser.getUidSecret())
				|| oldLoginTime != mUser.getLoginTime()) {
			try {
				// Records the values that the next call compares against before the new Message is
				// filled in.
				oldUdid = mUser.getUid();
				oldUdst = mUser.getUidSecret();
				oldLoginTime = mUser.getLoginTime();
				msg = new Message();
				msg.setAd(RequestUtils.APPID);
				msg.setSd(RequestUtils.SERVICEID);
				msg.setSt(RequestUtils.SITE);
				msg.setUd(mUser.getUid());
				msg.setUdst(mUser.getUidSecret());
				msg.setVne(PackageUtils.getAppVersionCode(IShowApplication.getInstance()) + "");
				msg.setCha(Util.getChannelId(IShowApplication.getInstance()));
				// The login time is sent as decimal text, so 12345 becomes "12345".
				msg.setDevid(mUser.getLoginTime() + "");
				msg.setTp(0);
				// dt 2 is also the only value messageReceived acts on.
				msg.setDt(2);
				msg.setOs(DeviceUtils.getVersionRelease());// 系统版本
				msg.setLa(Locale.getDefault().getLanguage());
				LogUtils.d("newmessage789888",
						"mUser.getLoginTime() : "
								+ UserObservable.getInstance().getData().getLoginTime() + "mUser.getUid() : "
								+ UserObservable.getInstance().getData().getUid());
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		}

		return msg;
	}

}
