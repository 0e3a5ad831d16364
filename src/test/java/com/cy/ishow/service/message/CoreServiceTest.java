/*
 * Runs CoreService end to end. AppHost hosts the service's process and the relay, setUp logs the
 * app in, and a ChatPeer acts as the other user. Letters go out through ChatUtil.aidlSendLetter,
 * and their outcomes come back as SendMessageObservable callbacks; these are queued in mSent and
 * taken one at a time by awaitSent. Incoming letters are checked through NewMessageObservable
 * counts, the LetterDao store and the service's AIDL. Every wait uses mHost.await with WAIT.
 */
package com.cy.ishow.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cy.ishow.AppHost;
import com.cy.ishow.ChatPeer;
import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.config.PYVersion;
import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.PushMessageObserver;
import com.cy.ishow.oberver.SendMessageObserver;
import com.cy.ishow.oberver.observable.NewMessageObservable;
import com.cy.ishow.oberver.observable.PushMessageObservable;
import com.cy.ishow.oberver.observable.SendMessageObservable;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.system.UserAccountManager;
import com.cy.ishow.ui.CarouselActivity;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app (user "me") chats through CoreService in its ":core" process with "ben", a plain client
 * of the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
	/** Milliseconds to wait for the other threads and the relay; the CPUs here are shared. */
	private static final long WAIT = 30000;
	private final Application mApp = RuntimeEnvironment.getApplication();
	private AppHost mHost;
	private User mMe;
	private String mBen;
	private String mBenSecret;
	private ChatPeer mPeer;
	/**
	 * Holds every success or failure callback in order; awaitSent takes one per send, so each send
	 * in a test must be matched by one take.
	 */
	private final BlockingQueue<LetterItem> mSent = new LinkedBlockingQueue<LetterItem>();

	@Before
	public void setUp() throws Exception {
		mHost = AppHost.start();
		// UserObservable outlives earlier tests; the app starts logged out.
		UserObservable.getInstance().setData(null);
		JSONObject me = register("me");
		mMe = new User();
		mMe.setUid(me.getString("uid"));
		mMe.setNickName("me");
		// The md5Str from the registration answer becomes the user's uid secret that the chat
		// login uses.
		mMe.setUidSecret(me.getString("md5Str"));
		// The login time is later compared with the devid of the service's login frame.
		mMe.setLoginTime(System.currentTimeMillis());
		JSONObject ben = register("ben");
		mBen = ben.getString("uid");
		mBenSecret = ben.getString("md5Str");
		UserAccountManager.doAfterLogin(mApp, mMe);
		// Waits until the relay lists this uid, so the service's chat login is done before any
		// letter is sent.
		assertTrue(mHost.await(() -> mHost.relay.getLoggedIn().contains(mMe.getUid()), WAIT));
		mPeer = new ChatPeer(mBen);
		// tearDown removes this observer again, because SendMessageObservable is shared by all
		// tests.
		SendMessageObservable.getInstance().registerObserver(mSendObserver);
	}

	@After
	public void tearDown() throws Exception {
		SendMessageObservable.getInstance().removeObserver(mSendObserver);
		mPeer.close();
		mHost.stop();
	}

	@Test
	public void textLettersGoBothWays() throws Exception {
		LetterItem letter = letter("hello ben");
		ChatUtil.aidlSendLetter(letter);
		// The frame reaching the peer has ud set to the sender's uid.
		JSONObject frame = mPeer.next(WAIT);
		assertEquals(mMe.getUid(), frame.getString("ud"));
		assertEquals("hello ben", frame.getString("ct"));
		// The callback's letter is matched by the random number that letter() draws for each
		// letter.
		assertEquals(letter.getRandowNum(), awaitSent().getRandowNum());
		// The success is also written to the stored copy in the conversation with the peer.
		assertEquals(CoreServiceContants.SEND_SUCCESS, stored(mBen, "hello ben").getSendState());

		mPeer.send(mMe.getUid(), "hi me");
		// One unread letter from the peer raises the chat count to 1; chatCount gives -1 until a
		// NewMessage exists.
		assertTrue(mHost.await(() -> chatCount() == 1, WAIT));
		assertEquals(LetterItem.NO, stored(mBen, "hi me").getIsread());
		assertEquals("ben", stored(mBen, "hi me").getFromNickname());
	}

	@Test
	public void pictureLetterCarriesTheUploadedUrls() throws Exception {
		File file = new File(mApp.getCacheDir(), "chat.png");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
		LetterItem picture = letter(mApp.getString(R.string.picture));
		picture.setType(LetterItem.SENDPICTRUE);
		picture.setMyPicture(file.getPath());
		// Pending letters keyed by random number; a text letter under key 1 sits beside the
		// picture letter.
		Map<Integer, LetterItem> pending = new LinkedHashMap<Integer, LetterItem>();
		pending.put(1, letter("a text letter still sending"));
		pending.put(picture.getRandowNum(), picture);
		// Uploads the file and then sends the picture letter; completion shows only as a callback
		// in mSent.
		new ChatPictureUploadUtil(picture, pending, null).pictureUpload();

		assertTrue(mHost.await(() -> !mSent.isEmpty(), WAIT));
		JSONObject frame = mPeer.next(WAIT);
		LetterItem stored = stored(mBen, picture.getContent());
		assertEquals(CoreServiceContants.SEND_SUCCESS, stored.getSendState());
		// The big picture's url ends with its size: 800 by 600 gives _800_600.png.
		assertTrue(frame.getString("bimgp").endsWith("_800_600.png"));
		assertEquals(stored.getBimgpImage().getUrl(), frame.getString("bimgp"));
		assertEquals(stored.getImgpImage().getUrl(), frame.getString("imgp"));
		// The stored letter keeps the local file path beside both uploaded urls.
		assertEquals(file.getPath(), stored.getLocalImage().getUrl());
	}

	@Test
	public void letterFailedWhileTheRelayIsDownIsDeliveredOnceWhenResent() throws Exception {
		mHost.relay.stop();
		// ClientUtil lives in the core process's class loader, so isConn is reached through
		// reflection.
		Method isConn = mHost.coreProcess().loadClass("com.cy.ishow.chat.ClientUtil").getMethod("isConn");
		assertTrue(mHost.await(() -> !invoke(isConn), WAIT));
		LetterItem letter = letter("while down");
		ChatUtil.aidlSendLetter(letter);
		// With no connection the send ends in SEND_FAILED instead of waiting.
		assertEquals(CoreServiceContants.SEND_FAILED, awaitSent().getSendState());

		mHost.relay.start(PYVersion.CHATPORT);
		// The old peer's session ended with the stopped relay, so a new peer logs in to the
		// restarted one.
		mPeer.close();
		mPeer = new ChatPeer(mBen);
		// Broadcasts a connectivity change, then waits until isConn reports the service connected
		// again.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// the service has its connection (the relay may see the login before the service keeps it)
		assertTrue(mHost.await(() -> invoke(isConn), WAIT));
		// as ChatActivity's RE_SEND does
		letter.setReSend(true);
		// Resets the send state to the same 100001 that letter() starts with.
		letter.setSendState(100001);
		ChatUtil.aidlSendLetter(letter);
		// The resend succeeds and exactly one frame reaches the peer; the empty 500 ms poll shows
		// the failed attempt was not delivered late.
		assertEquals(CoreServiceContants.SEND_SUCCESS, awaitSent().getSendState());
		assertEquals("while down", mPeer.next(WAIT).getString("ct"));
		assertNull(mPeer.next(500));
	}

	@Test
	public void conversationListCountsUnreadMarksReadAndDeletes() throws Exception {
		// The app's own letter adds nothing to the count; the peer's two letters make it 2, and
		// the conversation shows the later one.
		ChatUtil.aidlSendLetter(letter("first"));
		mPeer.send(mMe.getUid(), "one");
		mPeer.send(mMe.getUid(), "two");
		assertTrue(mHost.await(() -> chatCount() == 2, WAIT));
		MessageCenter ben = conversations().get(0);
		assertEquals(mBen, ben.getUdid());
		assertEquals("ben", ben.getNickname());
		assertEquals("two", ben.getContent());
		assertEquals(2, ben.getUnreadLetterCount());

		// ChatActivity opened with ben, then left
		IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, mBen);
		IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, "0");
		assertTrue(mHost.await(() -> chatCount() == 0, WAIT));
		assertEquals(0, conversations().get(0).getUnreadLetterCount());
		assertEquals(LetterItem.YES, stored(mBen, "two").getIsread());

		// Deleting removes the conversation from the service's list and every stored letter with
		// the peer.
		IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.DELETE_USER_MESSAGE, mBen);
		assertTrue(conversations().isEmpty());
		assertTrue(LetterDao.selectDataByUID(mBen, 0).isEmpty());
	}

	@Test
	public void noticesRaiseTheirCountsAndLoginElsewhereLogsOut() throws Exception {
		// Posts a topic as the app's user directly to the social API; the peer then comments on it
		// and likes it.
		String tid = new JSONObject(AppHost.post("addShow.htm", "uid=" + mMe.getUid() + "&uidsecret=" + mMe.getUidSecret()
				+ "&topicContent=Mine")).getJSONObject("data").getString("tid");
		String ben = "uid=" + mBen + "&uidsecret=" + mBenSecret;
		// Each call passes donotify=1: the friend request counts as one friend notice, and the
		// comment and like count as two topic notices.
		AppHost.post("requestFriend.htm", ben + "&frienduid=" + mMe.getUid() + "&donotify=1");
		AppHost.post("addComment.htm", ben + "&tid=" + tid + "&commentContent=Nice&donotify=1");
		AppHost.post("doPraise.htm", ben + "&tid=" + tid + "&option=add&donotify=1");
		assertTrue(mHost.await(() -> newMessage().getNewTopicMsgCount() == 2, WAIT));
		assertEquals(1, newMessage().getNewFriendsMsgCount());
		// The latest notice's icon is the imagePath that register gave the peer.
		assertEquals("http://social.example/ben.png", newMessage().getLastMsgUserIcon());

		mPeer.close();
		mPeer = new ChatPeer(mMe.getUid()); // the same account logs in on another device
		// A second login with this uid logs the app out: the user is cleared and CarouselActivity
		// opens with extra_login_exclusive set.
		assertTrue(mHost.await(() -> UserObservable.getInstance().getData() == null, WAIT));
		assertTrue(mHost.top() instanceof CarouselActivity);
		assertTrue(mHost.top().getIntent().getBooleanExtra("extra_login_exclusive", false));
	}

	@Test
	public void loginAgainWithANewSecretOpensTheChatWithIt() throws Exception {
		// Logs off and waits until the relay no longer lists the uid, so the next login is a fresh
		// one.
		UserAccountManager.logOffAndGotoCarouselActivity(mApp, false);
		assertTrue(mHost.await(() -> !mHost.relay.getLoggedIn().contains(mMe.getUid()), WAIT));
		// the password changed meanwhile
		mMe.setUidSecret("a new secret");
		// A later login time, which the new login frame must carry as devid.
		mMe.setLoginTime(mMe.getLoginTime() + 1);
		UserAccountManager.doAfterLogin(mApp, mMe);
		assertTrue(mHost.await(() -> mHost.relay.getLoggedIn().contains(mMe.getUid()), WAIT));
		// MyCyouClientHandler is read from the core process through reflection; its msg field
		// holds the login message, turned into JSON by toJson.
		Object handler = mHost.coreProcess().loadClass(MyCyouClientHandler.class.getName()).getMethod("getInstance").invoke(null);
		Object login = ReflectionHelpers.getField(handler, "msg");
		JSONObject frame = new JSONObject((String) login.getClass().getMethod("toJson").invoke(login));
		// udst carries the new secret, and devid carries the login time as a decimal string.
		assertEquals("a new secret", frame.getString("udst"));
		assertEquals(String.valueOf(mMe.getLoginTime()), frame.getString("devid"));
	}

	@Test
	public void letterRaisesTheNotificationInTheBackgroundAndIsPushedToTheOpenChat() throws Exception {
		List<LetterItem> pushed = new ArrayList<LetterItem>();
		PushMessageObserver chat = pushed::add;
		PushMessageObservable.getInstance().registerObserver(chat);
		try {
			// With the current chat set to the peer, an incoming letter is pushed to observers and
			// posts no notification.
			IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, mBen);
			mPeer.send(mMe.getUid(), "seen");
			assertTrue(mHost.await(() -> !pushed.isEmpty(), WAIT));
			assertEquals("seen", pushed.get(0).getContent());
			NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
			Supplier<Notification> posted = () -> shadowOf(notifications).getNotification(R.id.letter_notification);
			assertNull(posted.get());

			// With no open chat, two letters post one notification: its text is the latest letter
			// and its title counts the peer's two letters.
			IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.CURRENT_CHAT_UDID, "0");
			mPeer.send(mMe.getUid(), "later");
			mPeer.send(mMe.getUid(), "and later");
			assertTrue(mHost.await(() -> posted.get() != null
					&& "and later".equals(posted.get().extras.getString(Notification.EXTRA_TEXT)), WAIT));
			assertEquals(mApp.getString(R.string.letter_notification_tickerText, "ben", 2),
					posted.get().extras.getString(Notification.EXTRA_TITLE));
			// The background letters were not pushed: only "seen" reached the observer.
			assertEquals(1, pushed.size());
		} finally {
			// Removing in finally keeps the shared observable free of this observer even when an
			// assert fails.
			PushMessageObservable.getInstance().removeObserver(chat);
		}
	}

	private final SendMessageObserver mSendObserver = new SendMessageObserver() {
		public void onSendStart(LetterItem letterItem) {
		}

		public void onSendProgress(LetterItem letterItem) {
		}

		public void onSendSuccess(LetterItem letterItem) {
			mSent.add(letterItem);
		}

		public void onSendFailed(LetterItem letterItem) {
			mSent.add(letterItem);
		}

		public void onSendCanceled(LetterItem letterItem) {
		}
	};

	private static int chatCount() {
		NewMessage newMessage = newMessage();
		// Gives -1 until the first NewMessage is published, so a wait for a count of 0 cannot pass
		// before any count exists.
		return newMessage == null ? -1 : newMessage.getNewChatMsgCount();
	}

	private static NewMessage newMessage() {
		return NewMessageObservable.getInstance().getData();
	}

	@SuppressWarnings("unchecked")
	private static List<MessageCenter> conversations() throws Exception {
		// The service returns the conversation list as a serialized string, which is turned back
		// into objects here.
		return (List<MessageCenter>) SerializeUtils.getObjectFromSerString(IShowApplication.getiCoreServiceAidl().getLetterItemSerializeList());
	}

	private static boolean invoke(Method method) {
		try {
			// The methods are static, so the target is null; checked failures are wrapped so that
			// this fits inside the lambdas passed to await.
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private LetterItem awaitSent() throws Exception {
		assertTrue(mHost.await(() -> !mSent.isEmpty(), WAIT));
		// take does not block here, because the queue was just seen non-empty and only this thread
		// removes entries.
		return mSent.take();
	}

	/** A letter to ben, as ChatActivity makes it. */
	private LetterItem letter(String content) {
		LetterItem letter = new LetterItem();
		letter.setContent(content);
		letter.setType(LetterItem.TEXT);
		letter.setSendState(100001);
		letter.setTargetUid(mBen);
		letter.setFromUid(mMe.getUid());
		letter.setToUid(mBen);
		letter.setUidsecret(mMe.getUidSecret());
		letter.setCreatetime(System.currentTimeMillis());
		letter.setToNickname("ben");
		// The random number is what callbacks and the pending map use to tell letters apart.
		letter.setRandowNum(new Random().nextInt(Integer.MAX_VALUE));
		return letter;
	}

	/** The stored letter with this content in the conversation with uid, or null. */
	private static LetterItem stored(String uid, String content) {
		// Searches page 0 of the stored conversation and returns the first letter whose content
		// matches exactly.
		for (LetterItem item : LetterDao.selectDataByUID(uid, 0)) {
			if (content.equals(item.getContent())) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject register(String nickname) throws Exception {
		// The imagePath becomes the user's icon url, which the notice test checks.
		return new JSONObject(AppHost.post("user/regist.htm", "account=" + nickname + "&nickname=" + nickname
				+ "&password=secret1&imagePath=http://social.example/" + nickname + ".png")).getJSONObject("data");
	}
}
