/*
 * Drives the app through AppHost by tapping, typing, going back and pulling on the top activity.
 * await advances time with mHost.pass until a condition holds. Other users act through social API
 * posts built by call. Chat partners are ChatPeer clients kept in mPeers, so that tearDown can
 * close them before stopping the host. Screens are read by searching the top window's views for
 * exactly shown text, with shown, and climbing from that text to its list row, with row.
 */
package com.cy.ishow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.ishow.AppHost;
import com.cy.ishow.ChatPeer;
import com.cy.ishow.R;
import com.cy.ishow.config.PYVersion;
import com.cy.ishow.item.ImageLetterItem;
import com.cy.ishow.model.Image;
import com.cy.ishow.oberver.observable.UserObservable;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The friends and chat jobs, driven through the screens. The app is the user "demo"; the other
 * users are HTTP calls to the social API and, for chat, plain clients of the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndChatTest {
	/** Milliseconds to wait for the other threads, the servers and the relay; the CPUs here are shared. */
	private static final long WAIT = 30000;
	private final Application mApp = RuntimeEnvironment.getApplication();
	private AppHost mHost;
	private JSONObject mMe;
	/**
	 * Every peer made by peer(); tearDown closes them all before the host stops.
	 */
	private final List<ChatPeer> mPeers = new ArrayList<ChatPeer>();

	@Before
	public void setUp() throws Exception {
		mHost = AppHost.start();
		// UserObservable outlives earlier tests; the app starts logged out.
		UserObservable.getInstance().setData(null);
		// The account name is the lower-cased nickname, which login types as "demo".
		mMe = register("Demo", 1);
		// The user's fingers on the screen.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() throws Exception {
		for (ChatPeer peer : mPeers) {
			peer.close();
		}
		mHost.stop();
	}

	@Test
	public void friendsListRequestsSearchAndAdd() throws Exception {
		JSONObject lily = register("Lily", 2), bob = register("Bob", 1), carl = register("Carl", 1);
		// Lily becomes a friend through a request and its acceptance; Bob only sends a request,
		// whose reason appears later on the requests screen.
		befriend(mMe, lily);
		call(bob, "requestFriend.htm", "frienduid=" + uid(mMe) + "&reason=Hello+from+Bob");
		login();
		// Opens the sliding menu and then the friends screen.
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_friends);
		await(() -> shown("Lily") != null);

		// The requests view lists Bob's reason; agreeing changes the button label at once, before
		// the server answers.
		mHost.tap(R.id.rl_title_center_right);
		await(() -> shown("Hello from Bob") != null);
		TextView agree = (TextView) row("Bob").findViewById(R.id.friends_request_chat);
		assertEquals(mApp.getString(R.string.agree), agree.getText().toString());
		agree.performClick();
		assertEquals(mApp.getString(R.string.agreed), agree.getText().toString());
		// the app's answer to the agree, before the next step's toast
		await(() -> mApp.getString(R.string.add_friend_success).equals(ShadowToast.getTextOfLatestToast()));
		// Bob's own friend list, fetched from the server, now names Demo.
		assertTrue(call(bob, "listFriend.htm", "").contains("\"Demo\""));

		// The first tap opens the search screen; the second searches with an empty field and is
		// refused with a toast.
		mHost.tap(R.id.ll_titlebar_right_text);
		mHost.tap(R.id.ll_titlebar_right_text);
		assertEquals(mApp.getString(R.string.search_friend_isempty), ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.top() instanceof FindFriendsActivity);
		mHost.type(R.id.find_friend_et, "car");
		mHost.tap(R.id.ll_titlebar_right_text);
		await(() -> shown("Carl") != null);
		TextView add = (TextView) row("Carl").findViewById(R.id.friends_request_chat);
		assertEquals(mApp.getString(R.string.add), add.getText().toString());
		// The label turns to Sent at once, and the request then reaches Carl's request list on the
		// server.
		add.performClick();
		assertEquals(mApp.getString(R.string.sent), add.getText().toString());
		await(() -> call(carl, "friendRequestList.htm", "tg=" + uid(carl)).contains("\"Demo\""));
		// pulled down, the results are bound anew and Carl's button takes taps again
		AppHost.pull(mHost.view(R.id.srl_refresh));
		await(() -> shown(mApp.getString(R.string.add)) != null);
		assertTrue(row("Carl").findViewById(R.id.friends_request_chat).isEnabled());
	}

	@Test
	public void userPageShowsHeaderTopicsAndActions() throws Exception {
		JSONObject lily = register("Lily", 2), dan = register("Dan", 1);
		befriend(mMe, lily);
		// Lily's description and country are set through the API so that her page header can show
		// them.
		call(lily, "user/updateUser.htm", "description=Sunny+girl&countryCode=FR");
		call(lily, "addShow.htm", "topicContent=Lake+day");
		call(dan, "addShow.htm", "topicContent=Dan+was+here");
		call(mMe, "addShow.htm", "topicContent=My+old+topic");
		login();
		await(() -> shown("Dan was here") != null);
		// Tapping a feed row's avatar opens that user's page; for Dan, who is not a friend, the
		// header offers Add friend.
		row("Dan was here").findViewById(R.id.iv_topic_usericon).performClick();
		mHost.idle();
		await(() -> shown(mApp.getString(R.string.add_friend)) != null);
		// Sending the request from the header changes its label to Sent and reaches Dan's request
		// list.
		mHost.tap(R.id.person_header_friend_ll);
		await(() -> shown(mApp.getString(R.string.sent)) != null);
		assertTrue(call(dan, "friendRequestList.htm", "tg=" + uid(dan)).contains("\"Demo\""));
		mHost.back();

		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_friends);
		await(() -> shown("Lily") != null);
		// A friend's page shows her topic, description and country, and sex 2 gets the female
		// drawable.
		row("Lily").findViewById(R.id.friends_request_avatar).performClick();
		mHost.idle();
		await(() -> shown("Lake day") != null && shown("Sunny girl") != null && shown("FR") != null);
		assertTrue(mHost.top() instanceof FriendsPageActivity);
		assertEquals("Lily", text(R.id.persion_username));
		assertEquals("FR", text(R.id.person_country_tv));
		assertEquals(R.drawable.female_logo_image, shadowOf(mHost.view(R.id.person_sex_iv).getBackground()).getCreatedFromResId());
		// The chat button opens ChatActivity showing the friend's nickname; three backs go past
		// the chat, the page and the friends screen.
		mHost.tap(R.id.person_header_chat_ll);
		assertTrue(mHost.top() instanceof ChatActivity);
		assertTrue(shown("Lily") != null);
		mHost.back();
		mHost.back();
		mHost.back();

		mHost.tap(R.id.ll_titlebar_left);
		// On the user's own page, the friend button reads my friends and opens FriendsActivity,
		// and the chat button opens MessageCenterActivity.
		mHost.tap(R.id.iv_sliding_user_icon);
		await(() -> shown("My old topic") != null);
		assertEquals(mApp.getString(R.string.my_friend), text(R.id.person_header_friend_textview));
		mHost.tap(R.id.person_header_friend_ll);
		assertTrue(mHost.top() instanceof FriendsActivity);
		mHost.back();
		mHost.tap(R.id.person_header_chat_ll);
		assertTrue(mHost.top() instanceof MessageCenterActivity);
		mHost.back();
		// Deleting asks for confirmation; the row goes at once, and the server's topic list drops
		// it later.
		row("My old topic").findViewById(R.id.delete_detail).performClick();
		mHost.tap(R.id.dialog_positive_tv);
		assertNull(shown("My old topic"));
		await(() -> !call(mMe, "userTopicList.htm", "frienduid=" + uid(mMe)).contains("My old topic"));
	}

	@Test
	public void chatTextEmojiPictureResendAndHistory() throws Exception {
		JSONObject ben = register("Ben", 1);
		befriend(mMe, ben);
		ChatPeer peer = peer(ben);
		login();
		openChatWith("Ben");
		peer.send(uid(mMe), "hello demo");
		// a picture whose address tells no size
		peer.sendPicture(uid(mMe), "http://social.example/nosize_0_0.png");
		peer.send(uid(mMe), "[smile] too");
		await(() -> shown("[smile] too") != null);
		// The picture letter shows its left image view even though its url carries no size.
		assertTrue(shown("hello demo") != null && mHost.view(R.id.chat_item_left_capture_iv).isShown());
		Spanned emoji = (Spanned) shown("[smile] too").getText();
		// The [smile] text is turned into one drawable span inside the letter.
		assertEquals(1, emoji.getSpans(0, emoji.length(), DynamicDrawableSpan.class).length);

		mHost.type(R.id.chat_bottom_edittext, "hi ben");
		mHost.tap(R.id.chat_bottom_send_imagebutton);
		assertEquals("hi ben", peer.next(WAIT).getString("ct"));
		mHost.tap(R.id.chat_bottom_add_expression_imageview);
		// the panel's window fits the screen, and the chat stands above it
		int panel = mHost.view(R.id.pop_root_ll).getRootView().getLayoutParams().height;
		assertTrue(panel <= mHost.top().getWindow().getDecorView().getHeight());
		assertEquals(panel, mHost.view(R.id.chat_linearlayout).getPaddingBottom());
		TextView firstEmoji = (TextView) mHost.view(R.id.iv_emotion_icon);
		((View) firstEmoji.getParent()).performClick();
		mHost.tap(R.id.chat_bottom_send_imagebutton);
		assertEquals(firstEmoji.getText().toString(), peer.next(WAIT).getString("ct"));

		mHost.tap(R.id.chat_bottom_add_picture_imageview);
		// Picking from the album starts another app; answering it with the file's uri and
		// confirming sends a picture letter.
		mHost.tap(R.id.chat_comment_from_album);
		File picture = new File(mApp.getCacheDir(), "beach.png");
		ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		mHost.answer(mHost.otherApps().get(0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		mHost.tap(R.id.dialog_positive_tv);
		JSONObject frame = null;
		// Polls with next(0) between 40 ms passes, so the host keeps advancing for the upload; a
		// blocking next(WAIT) would not allow this.
		for (long end = System.currentTimeMillis() + WAIT; frame == null && System.currentTimeMillis() < end; mHost.pass(40)) {
			frame = peer.next(0);
		}
		// The picture frame has tp 2, and its bimgp url serves a readable image.
		assertEquals(2, frame.getInt("tp"));
		HttpURLConnection served = (HttpURLConnection) new URL(frame.getString("bimgp")).openConnection();
		assertTrue(ImageIO.read(served.getInputStream()).getWidth() > 0);

		mHost.relay.stop();
		// ClientUtil lives in the core process's class loader, so isConn is reached through
		// reflection.
		Method isConn = mHost.coreProcess().loadClass("com.cy.ishow.chat.ClientUtil").getMethod("isConn");
		await(() -> !invoke(isConn));
		// Nine lines in all: "while down" plus eight "la" lines.
		String down = "while down" + "\nla".repeat(8);
		mHost.type(R.id.chat_bottom_edittext, down);
		mHost.tap(R.id.chat_bottom_send_imagebutton);
		// The send counts as failed once the second child of the row's progress container is
		// shown.
		await(() -> ((ViewGroup) row(down).findViewById(R.id.chat_item_letter_pb)).getChildAt(1).isShown());
		// a picture too: it is uploaded, then its letter fails
		File dunes = new File(mApp.getCacheDir(), "dunes.png");
		ImageIO.write(new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", dunes);
		mHost.tap(R.id.chat_comment_from_album);
		mHost.answer(mHost.otherApps().get(0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dunes)));
		mHost.tap(R.id.dialog_positive_tv);
		ListView letters = (ListView) mHost.view(R.id.chat_listview);
		// The picture letter is the last row shown; its progress container's second child marks
		// the failure, as for the text.
		Supplier<ViewGroup> failedPicture = () -> (ViewGroup) letters.getChildAt(letters.getChildCount() - 1).findViewById(R.id.chat_item_letter_pb);
		await(() -> failedPicture.get().getChildAt(1).isShown());
		mHost.relay.start(PYVersion.CHATPORT);
		// A new peer logs in to the restarted relay, because the old session ended when the relay
		// stopped.
		ChatPeer back = peer(ben);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// the service has its connection (the relay may see the login before the service keeps it)
		await(() -> invoke(isConn));
		// Tapping the failed marker and confirming resends the letter; it reaches the peer once,
		// and nothing else follows within 500 ms.
		row(down).findViewById(R.id.chat_item_letter_pb).performClick();
		mHost.tap(R.id.dialog_positive_tv);
		assertEquals(down, back.next(WAIT).getString("ct"));
		assertNull(back.next(500));
		failedPicture.get().performClick();
		mHost.tap(R.id.dialog_positive_tv);
		assertEquals(2, back.next(WAIT).getInt("tp"));
		assertNull(back.next(500));

		mHost.back(); // closes the picture panel
		// Leaving and reopening the chat reloads the history: the eight letters sent or received
		// above, header rows aside.
		mHost.back();
		openChatWith("Ben");
		ListView list = (ListView) mHost.view(R.id.chat_listview);
		assertEquals(8, list.getCount() - list.getHeaderViewsCount());
		// the last letter shows whole
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertTrue(list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
	}

	@Test
	public void imageLetterCarriesItsPictureUrls() throws Exception {
		// Checks an ImageLetterItem's frame JSON without the app: imgp takes the small url and
		// bimgp the big one.
		ImageLetterItem letter = new ImageLetterItem();
		Image small = new Image(), big = new Image();
		small.setUrl("http://social.example/p_200_150.png");
		big.setUrl("http://social.example/p_800_600.png");
		letter.setImgpImage(small);
		letter.setBimgpImage(big);
		JSONObject frame = new JSONObject(letter.jsonObjectToString());
		assertEquals(small.getUrl(), frame.getString("imgp"));
		assertEquals(big.getUrl(), frame.getString("bimgp"));
	}

	@Test
	public void messageCenterShowsUnreadOpensAndDeletes() throws Exception {
		// Ben is never befriended, yet his letters still reach the message center.
		ChatPeer ben = peer(register("Ben", 1));
		login();
		ben.send(uid(mMe), "one");
		ben.send(uid(mMe), "two");
		mHost.tap(R.id.iv_home_chat);
		await(() -> shown("two") != null);
		View row = row("two");
		assertEquals("Ben", ((TextView) row.findViewById(R.id.message_username)).getText().toString());
		// The red dot counts both unread letters.
		assertEquals("2", ((TextView) row.findViewById(R.id.message_red_dot)).getText().toString());
		ListView list = (ListView) mHost.view(R.id.lv_message_center);
		// Opening the row shows the chat with both letters; coming back hides the dot.
		list.performItemClick(row, 0, 0);
		mHost.idle();
		assertTrue(mHost.top() instanceof ChatActivity);
		assertTrue(shown("one") != null && shown("two") != null);
		mHost.back();
		await(() -> !row("two").findViewById(R.id.message_red_dot).isShown());
		// A long click asks to delete; confirming empties the list and shows the empty view.
		list.getOnItemLongClickListener().onItemLongClick(list, row("two"), 0, 0);
		mHost.idle();
		mHost.tap(R.id.dialog_positive_tv);
		await(() -> shown("two") == null);
		assertTrue(mHost.view(R.id.tv_message_center_empty).isShown());
	}

	@Test
	public void letterInTheBackgroundNotifiesAndOpensTheChat() throws Exception {
		ChatPeer ben = peer(register("Ben", 1)), cat = peer(register("Cat", 2));
		login();
		// Two backs leave no activity on top, so letters arrive while the app is in the
		// background.
		mHost.back();
		mHost.back();
		assertNull(mHost.top());
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		Supplier<Notification> posted = () -> shadowOf(manager).getNotification(R.id.letter_notification);
		ben.send(uid(mMe), "are you there");
		await(() -> posted.get() != null);
		assertEquals("are you there", posted.get().extras.getString(Notification.EXTRA_TEXT));
		// Sending the notification's intent opens the chat with the sender and removes the
		// notification.
		posted.get().contentIntent.send();
		await(() -> mHost.top() instanceof ChatActivity && shown("are you there") != null);
		assertTrue(shown("Ben") != null);
		assertNull(posted.get());

		mHost.back();
		ben.send(uid(mMe), "still there?");
		cat.send(uid(mMe), "hi from cat");
		// Letters from two senders switch the text to letter_notification_title formatted with 2
		// and 2, and the intent then opens the message center.
		await(() -> posted.get() != null && posted.get().extras.getString(Notification.EXTRA_TEXT)
				.equals(mApp.getString(R.string.letter_notification_title, 2, 2)));
		posted.get().contentIntent.send();
		await(() -> mHost.top() instanceof MessageCenterActivity && shown("still there?") != null && shown("hi from cat") != null);
	}

	@Test
	public void mainBadgesFollowLettersAndNotices() throws Exception {
		JSONObject ben = register("Ben", 1), cat = register("Cat", 2);
		String tid = new JSONObject(call(mMe, "addShow.htm", "topicContent=Mine")).getJSONObject("data").getString("tid");
		befriend(mMe, ben);
		ChatPeer peer = peer(ben);
		login();
		View breath = mHost.view(R.id.iv_home_chat_breath);
		// The chat icon's breathing animation starts with an unread letter and stops once the
		// letter has been read.
		assertNull(breath.getAnimation());
		peer.send(uid(mMe), "psst");
		await(() -> breath.getAnimation() != null);
		mHost.tap(R.id.iv_home_chat);
		await(() -> shown("psst") != null);
		ListView list = (ListView) mHost.view(R.id.lv_message_center);
		list.performItemClick(row("psst"), 0, 0);
		mHost.idle();
		mHost.back();
		mHost.back();
		await(() -> breath.getAnimation() == null);

		// A friend request lights the titlebar and sliding friend dots; viewing the request list
		// clears both.
		call(cat, "requestFriend.htm", "frienduid=" + uid(mMe) + "&donotify=1");
		await(() -> mHost.view(R.id.iv_titlebar_dot).isShown());
		mHost.tap(R.id.ll_titlebar_left);
		assertTrue(mHost.view(R.id.iv_sliding_friend_dot).isShown());
		mHost.tap(R.id.ll_sliding_friends);
		mHost.tap(R.id.rl_title_center_right);
		mHost.back();
		assertTrue(mHost.top() instanceof MainActivity);
		assertTrue(!mHost.view(R.id.iv_sliding_friend_dot).isShown() && !mHost.view(R.id.iv_titlebar_dot).isShown());

		// A comment notice lights the message dot and the titlebar dot; a friend's new topic
		// lights the dot on the title's right, which a tap clears.
		call(ben, "addComment.htm", "tid=" + tid + "&commentContent=Nice&donotify=1");
		await(() -> mHost.view(R.id.iv_sliding_message_dot).isShown() && mHost.view(R.id.iv_titlebar_dot).isShown());
		call(ben, "addShow.htm", "topicContent=News");
		await(() -> mHost.view(R.id.iv_title_center_right_dot).isShown());
		mHost.tap(R.id.rl_title_center_right);
		assertTrue(!mHost.view(R.id.iv_title_center_right_dot).isShown());
	}

	// ---- helpers

	private ChatPeer peer(JSONObject user) throws Exception {
		ChatPeer peer = new ChatPeer(uid(user));
		mPeers.add(peer);
		return peer;
	}

	/** From the home screen or the friends screen, opens the chat with this friend by the row's chat button. */
	private void openChatWith(String nickname) throws Exception {
		// Goes through the sliding menu unless FriendsActivity is already on top.
		if (!(mHost.top() instanceof FriendsActivity)) {
			mHost.tap(R.id.ll_titlebar_left);
			mHost.tap(R.id.ll_sliding_friends);
		}
		await(() -> shown(nickname) != null);
		row(nickname).findViewById(R.id.friends_request_chat).performClick();
		// Idles the host so that the started activity is on top before the check.
		mHost.idle();
		assertTrue(mHost.top() instanceof ChatActivity);
	}

	/** Logs in as demo through the carousel's login screen and waits for the chat service to connect. */
	private void login() throws Exception {
		mHost.launch();
		await(() -> mHost.top() instanceof CarouselActivity);
		mHost.tap(R.id.btn_carousel_login);
		mHost.type(R.id.et_login_account, "demo");
		mHost.type(R.id.et_login_password, "secret1");
		mHost.tap(R.id.btn_login);
		// Waits for both the main screen and the relay's login of demo, so chat steps can follow
		// at once.
		await(() -> mHost.top() instanceof MainActivity && mHost.relay.getLoggedIn().contains(uid(mMe)));
	}

	/** Lets time pass until done holds; fails when the time is up. */
	private void await(BooleanSupplier done) throws Exception {
		// Each pass advances the host by 40 ms; the assert fails the test once WAIT has run out
		// without done holding.
		for (long end = System.currentTimeMillis() + WAIT; !done.getAsBoolean(); mHost.pass(40)) {
			assertTrue(System.currentTimeMillis() < end);
		}
	}

	private String text(int id) {
		return ((TextView) mHost.view(id)).getText().toString();
	}

	/** The text view showing exactly this text on the top screen, or null. */
	private TextView shown(String text) {
		return find(mHost.top().getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		// Depth-first over the tree, returning the first visible TextView whose whole text equals
		// the given one; hidden views and partial matches never count.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row that shows this text. */
	private View row(String text) {
		View view = shown(text);
		// Climbs parents until the view's parent is an AbsListView, giving the row itself; the
		// text must be shown inside a list.
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static boolean invoke(Method method) {
		try {
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String uid(JSONObject user) {
		return user.optString("uid");
	}

	private static JSONObject register(String nickname, int sex) throws Exception {
		// Every user gets password secret1 and an icon url built from the nickname; the account is
		// the nickname in lower case.
		return new JSONObject(AppHost.post("user/regist.htm", "account=" + nickname.toLowerCase() + "&password=secret1&nickname="
				+ nickname + "&sex=" + sex + "&imagePath=http://social.example/" + nickname + ".png")).getJSONObject("data");
	}

	private static void befriend(JSONObject a, JSONObject b) throws Exception {
		// A request from a followed by its acceptance by b makes them friends.
		call(a, "requestFriend.htm", "frienduid=" + uid(b));
		call(b, "saveFriend.htm", "frienduid=" + uid(a));
	}

	/** A call of the social API as this user. */
	private static String call(JSONObject user, String path, String params) {
		try {
			// Each call is signed with the user's uid and md5Str secret; checked failures become
			// IllegalStateException so that call fits inside await's lambdas.
			return AppHost.post(path, "uid=" + uid(user) + "&uidsecret=" + user.getString("md5Str") + "&" + params);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
