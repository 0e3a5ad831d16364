/*
 * Drives the app end to end under Robolectric, starting each test from the launcher and tapping,
 * typing and pulling through the screens as a user would. setUp starts the host, seeds the
 * content, and logs both accounts in through the API to get their signed query prefixes. Changes
 * made by other users go straight to the server through api(), so the app sees them only on its
 * next fetch, pull, open or notice. Every wait goes through until(), which polls a condition while
 * advancing time, and row() and count() address list rows by data index, excluding headers and
 * footers.
 */
package com.cy.ishow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.ishow.AppHost;
import com.cy.ishow.AppStart;
import com.cy.ishow.R;
import com.cy.ishow.db.DynamicDBHelper;
import com.cy.ishow.db.DynamicDao;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.cy.ishow.ui.view.CyouSlidingPaneLayout;
import com.cy.ishow.ui.view.list.SwipeRefreshLayout;
import com.cy.ishow.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The topic jobs, each from the launcher against the stand-ins with the start's demo content
 * (demo/demo123 and lily/lily123, friends; Lily's picture topic, liked and commented by Demo;
 * Demo topics 1 to 3), driven through the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
	/** Milliseconds to wait for the app, the stand-ins and the clock; the CPUs here are shared. */
	private static final long WAIT = 30000;

	/**
	 * One host per test: every tap, view lookup and clock step goes through it, and it is started
	 * in setUp and stopped in tearDown.
	 */
	private AppHost mHost;
	/**
	 * Holds "uid=..&uidsecret=.." with no leading or trailing "&", so callers append parameters
	 * that begin with "&".
	 */
	private String mDemo;
	private String mLily;

	@Before
	public void setUp() throws Exception {
		mHost = AppHost.start();
		AppStart.seed();
		// Both logins go through the API and not the screens, so they need the host started and
		// the content seeded.
		mDemo = auth("demo", "demo123");
		mLily = auth("lily", "lily123");
	}

	@After
	public void tearDown() throws Exception {
		// The screens left end, so the observables (statics) don't call them in the next test.
		for (Activity top; (top = mHost.top()) != null; mHost.idle()) {
			top.finish();
		}
		// Runs only after every screen has finished.
		mHost.stop();
	}

	@Test
	public void visitorSeesTheSlidesTheShowFeedAndTheVisitorMenu() throws Exception {
		mHost.launch();
		until(() -> mHost.top() instanceof CarouselActivity);
		ViewPager slides = (ViewPager) mHost.view(R.id.vp_carousel_viewpager);
		int first = slides.getCurrentItem();
		// Only the main looper's clock moves here, and not through until(), so the next line sees
		// exactly the pages turned within these 4100 ms, which must be one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(first + 1, slides.getCurrentItem());

		mHost.tap(R.id.btn_carousel_visitor);
		ListView show = feed();
		// Newest first: the seeded Demo topics 3, 2 and 1 and Lily's picture topic make the 4
		// rows.
		assertEquals("Demo topic 3", text(show, 0, R.id.tv_topic_content));
		assertEquals(4, count(show));
		mHost.tap(R.id.ll_titlebar_left);
		CyouSlidingPaneLayout pane = (CyouSlidingPaneLayout) mHost.view(R.id.spl_panel_slideview);
		until(() -> {
			// the pane slides while the screen is drawn; Robolectric draws no frames itself
			View screen = mHost.top().getWindow().getDecorView();
			// The bitmap matches the decor view's size, so the whole screen is drawn and the
			// pane's slide can advance on each pass.
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			return pane.isOpen();
		});
		assertEquals(Color.TRANSPARENT, pane.getSliderFadeColor());
		assertTrue(mHost.view(R.id.btn_sliding_regist).isShown());
		// The visitor menu has no favourites entry, so the lookup finds no such view.
		assertNull(mHost.view(R.id.ll_sliding_favorite));
		mHost.tap(R.id.btn_sliding_login);
		assertTrue(mHost.top() instanceof LoginActivity);
	}

	@Test
	public void feedsSwitchRefreshLoadTheNextPageAndGoToTheTop() throws Exception {
		// Adds 25 topics, numbered 4 to 28, so the feed holds 29 and its first page shows only the
		// 20 newest.
		for (int i = 4; i <= 28; i++) {
			api("addShow.htm", mDemo + "&topicContent=Demo+topic+" + i);
		}
		ListView show = login("demo", "demo123");
		assertEquals("Demo topic 28", text(show, 0, R.id.tv_topic_content));
		assertEquals(20, count(show));

		mHost.tap(R.id.rl_title_center_right);
		ListView friends = feed();
		// The friends feed holds only the friend's topic, the seeded one from the lily account.
		assertEquals(1, count(friends));
		assertEquals("Sunny day at the lake [sun]", text(friends, 0, R.id.tv_topic_content));
		mHost.tap(R.id.ll_title_center_left);
		// Switching back must give the same ListView instance, so the feed's fragment is kept
		// rather than rebuilt.
		assertEquals(show, feed());

		api("addShow.htm", mLily + "&topicContent=Fresh");
		// A refresh replaces the first page: Fresh comes first and the row count stays at 20, not
		// 21.
		pull(show);
		until(() -> "Fresh".equals(text(show, 0, R.id.tv_topic_content)));
		assertEquals(20, count(show));

		// Selecting count - 2 keeps the loading footer out of the target; reaching the last row
		// loads the next page, 20 + 10 = 30, which is every topic (29 + Fresh).
		until(() -> {
			// the last topic, above the loading footer
			show.setSelection(show.getCount() - 2);
			return count(show) == 30;
		});
		// Row 29 is the oldest topic, the seeded picture topic.
		assertEquals("Sunny day at the lake [sun]", text(show, 29, R.id.tv_topic_content));
		// Tapping the tab already shown scrolls its list back to the top.
		mHost.tap(R.id.ll_title_center_left);
		until(() -> show.getFirstVisiblePosition() == 0);
	}

	@Test
	public void aPullThatFindsTheFeedEmptyCanBePulledAgain() throws Exception {
		ListView show = login("demo", "demo123");
		// Reads the feed with no signature, as a visitor would.
		JSONArray topics = topics("showTopicList.htm", "");
		for (int i = 0; i < topics.length(); i++) {
			JSONObject topic = topics.getJSONObject(i);
			// Only the author may delete a topic. Matching "uid=<uid>&" as a prefix keeps uid 1
			// from matching an account with uid 12.
			api("delTopic.htm", (mDemo.startsWith("uid=" + topic.getString("uid") + "&") ? mDemo : mLily)
					+ "&deleteId=" + topic.getString("tid"));
		}
		SwipeRefreshLayout pull = pull(show);
		until(() -> mHost.view(R.id.tv_empty_message) != null && str(R.string.show_empty_msg).equals(text(R.id.tv_empty_message)));
		// After a pull that finds nothing, the layout must stop refreshing and stay enabled, or no
		// second pull could start.
		assertTrue(!pull.isRefreshing() && pull.isEnabled());

		mHost.tap(R.id.iv_home_post);
		mHost.type(R.id.post_edittext, "Back again");
		mHost.tap(R.id.ll_titlebar_right_text);
		// shown as sent, so the server has it before Lily's
		until(() -> "Back again".equals(text(show, 0, R.id.tv_topic_content))
				&& ((Topic) show.getItemAtPosition(show.getHeaderViewsCount())).getState() == Topic.STATE_SENT);
		api("addShow.htm", mLily + "&topicContent=Fresh");
		pull(show);
		// The second pull must start at once, which shows the empty result left the layout able to
		// refresh.
		assertTrue(pull.isRefreshing());
		until(() -> "Fresh".equals(text(show, 0, R.id.tv_topic_content)));
	}

	@Test
	public void topicDetailsPageLikeCommentFavouriteAndDeletion() throws Exception {
		// Index 3 of the server's list is the oldest topic, the seeded picture topic.
		String tid = topics("showTopicList.htm", "").getJSONObject(3).getString("tid");
		// Removes Demo's seeded like, so the like count starts at 0.
		api("doPraise.htm", mDemo + "&tid=" + tid + "&option=remove");
		// 21 comments plus the seeded one give 22, so the first page of 20 leaves 2 to load.
		for (int i = 1; i <= 21; i++) {
			api("addComment.htm", mLily + "&tid=" + tid + "&commentContent=Comment+" + i);
		}
		ListView show = login("demo", "demo123");
		open(show, 3);
		ListView comments = (ListView) mHost.view(R.id.lv_lisview);
		until(() -> count(comments) == 20);
		// Row -1 is the last header, which shows the topic itself above its comments.
		View header = row(comments, -1);
		assertEquals("Sunny day at the lake [sun]", text(header, R.id.detials_item_comments_content));
		assertEquals(R.drawable.default_avatar_female_small, icon(header.findViewById(R.id.detials_item_usericon)));
		// Comments come newest first.
		assertEquals("Comment 21", text(comments, 0, R.id.detials_item_comments_content));
		// Scrolling to the last row loads the remaining 2, for 22 in all.
		until(() -> {
			comments.setSelection(comments.getCount() - 2);
			return count(comments) == 22;
		});
		View bar = mHost.view(R.id.ll_detials_float_item);
		// At the top of the list the float bar is hidden. Reading row 21 scrolls down, which must
		// bring the bar back.
		comments.setSelection(0);
		until(() -> !bar.isShown());
		// Row 21 is the oldest comment, the seeded one.
		assertEquals("Lovely!", text(comments, 21, R.id.detials_item_comments_content));
		until(() -> bar.isShown());
		bar.findViewById(R.id.detials_item_like).performClick();
		until(() -> held(tid, "praiseCount") == 1);
		assertEquals("1", text(bar, R.id.detials_item_like_textview));
		// The second tap is made only once the label shows "1", so it is not sent while the first
		// like is still waiting for its answer.
		until(() -> {
			// a like is taken once the one before it has been answered
			if ("1".equals(text(bar, R.id.detials_item_like_textview))) {
				bar.findViewById(R.id.detials_item_like).performClick();
			}
			return held(tid, "praiseCount") == 0;
		});
		assertEquals("0", text(bar, R.id.detials_item_like_textview));

		mHost.type(R.id.detail_bottom_edittext, "Nice [sun]");
		mHost.tap(R.id.detail_bottom_send_imagebutton);
		// 22 + 1 = 23, with the new comment first and the bar's count following it.
		until(() -> count(comments) == 23);
		assertEquals("Nice [sun]", text(comments, 0, R.id.detials_item_comments_content));
		assertEquals("23", text(bar, R.id.detials_item_comment_textview));
		// The edit box is emptied after a send, so a second tap must only show the empty-comment
		// toast and leave the server at 23.
		mHost.tap(R.id.detail_bottom_send_imagebutton);
		assertEquals(str(R.string.comments_content_Empty), ShadowToast.getTextOfLatestToast());
		assertEquals(23, held(tid, "commentCount"));

		// Each tap toggles the favourite; both the icon and the server's isFavorite are checked
		// after each toggle.
		mHost.tap(R.id.ll_titlebar_right);
		until(() -> icon(R.id.iv_titlebar_right) == R.drawable.header_bar_favorited_btn_bg_normal);
		assertEquals(1, held(tid, "isFavorite"));
		mHost.tap(R.id.ll_titlebar_right);
		until(() -> icon(R.id.iv_titlebar_right) == R.drawable.header_bar_favorite_btn_bg_normal);
		assertEquals(0, held(tid, "isFavorite"));

		// The header's user name opens that author's page.
		row(comments, -1).findViewById(R.id.detials_item_username).performClick();
		mHost.idle();
		assertTrue(mHost.top() instanceof FriendsPageActivity);
		until(() -> "Lily".equals(text(R.id.persion_username)));
		mHost.back();
		row(comments, -1).findViewById(R.id.detials_item_image).performClick();
		mHost.idle();
		assertTrue(mHost.top() instanceof ImageDetailActivity);
		mHost.back();
		// Two backs close the image screen and then the details screen, returning to the feed.
		mHost.back();

		// The topic is deleted on the server but is still listed in the app, so opening it must
		// show the deleted dialog.
		api("delTopic.htm", mLily + "&deleteId=" + tid);
		open(show, 3);
		until(() -> mHost.view(R.id.dialog_positive_tv) != null);
		assertEquals(str(R.string.topic_deleted_dialog_content), text(R.id.dialog_message_tv));
		mHost.tap(R.id.dialog_positive_tv);
		assertTrue(mHost.top() instanceof MainActivity);
		// Confirming the dialog drops the row from the feed: 4 - 1 = 3.
		assertEquals(3, count(show));
	}

	@Test
	public void bigImageShowsAndSavesToTheGallery() throws Exception {
		mHost.launch();
		until(() -> mHost.top() instanceof CarouselActivity);
		mHost.tap(R.id.btn_carousel_visitor);
		ListView show = feed();
		// Row 3 is the seeded picture topic.
		row(show, 3).findViewById(R.id.iv_top_image).performClick();
		mHost.idle();
		assertTrue(mHost.top() instanceof ImageDetailActivity);
		ImageView image = (ImageView) mHost.view(R.id.iv_image_detail);
		until(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		mHost.tap(R.id.btn_image_detail_save);
		String url = topics("showTopicList.htm", "").getJSONObject(3).getString("topicPic");
		// The file name comes from ImageUtil for the topic's picture URL, so it is the file the
		// save button wrote.
		File saved = new File(ImageUtil.getDownLoadImageName(url));
		assertTrue(saved.length() > 0);
		// The newest broadcast must be the media scan for the saved file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	@Test
	public void postWithEmojiAndPictureShowsSendingThenSent() throws Exception {
		List<Integer> states = new ArrayList<Integer>();
		// Records the topic's state from each send event. It is registered before posting and
		// removed in finally, because the observable is a static instance that outlives the test.
		Observer sends = (type, data) -> {
			if (data instanceof TopicState.SendTopicState) {
				states.add(((TopicState) data).getTopic().getState());
			}
		};
		TopicStateObservable.getInstance().registerObserver(sends);
		try {
			ListView show = login("demo", "demo123");
			mHost.tap(R.id.iv_home_post);
			mHost.type(R.id.post_edittext, "Hello lake [sun]");
			mHost.tap(R.id.post_add_picture_imageview);
			mHost.tap(R.id.chat_comment_from_album);
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
			// Writes a real 800×600 PNG into the cache, then answers the newest activity started
			// for another app, the album chooser, with its file URI.
			ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
			mHost.answer(mHost.otherApps().get(mHost.otherApps().size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			mHost.tap(R.id.ll_titlebar_right_text);

			assertTrue(mHost.top() instanceof MainActivity);
			// A send must report exactly two states, first sending and then sent.
			until(() -> states.size() == 2);
			assertEquals(Topic.STATE_SENDING, (int) states.get(0));
			assertEquals(Topic.STATE_SENT, (int) states.get(1));
			JSONObject held = topics("showTopicList.htm", "").getJSONObject(0);
			assertEquals("Hello lake [sun]", held.getString("topicContent"));
			assertTrue(held.getString("topicPic").length() > 0);
			// The 4 seeded topics + the new one = 5.
			assertEquals(5, count(show));
			assertEquals("Hello lake [sun]", text(show, 0, R.id.tv_topic_content));
			assertEquals(View.VISIBLE, row(show, 0).findViewById(R.id.iv_top_image).getVisibility());
			// The local row must carry the tid the server gave the topic.
			assertEquals(held.getString("tid"), ((Topic) show.getItemAtPosition(show.getHeaderViewsCount())).getTid());
		} finally {
			TopicStateObservable.getInstance().removeObserver(sends);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as Android does
	public void pictureThatCannotBeDecodedIsPostedAsItsCopy() throws Exception {
		login("demo", "demo123");
		mHost.tap(R.id.iv_home_post);
		mHost.tap(R.id.post_add_picture_imageview);
		mHost.tap(R.id.chat_comment_from_album);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		// Writes plain text under an image name, so nothing can decode it.
		Files.write(picture.toPath(), "not a picture".getBytes());
		mHost.answer(mHost.otherApps().get(mHost.otherApps().size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The answer leaves the post screen on top.
		assertTrue(mHost.top() instanceof PostActivity);
		// Reads the screen's private field to get the path it chose.
		String chosen = ReflectionHelpers.getField(mHost.top(), "mPicturePath");
		assertTrue(chosen, chosen.contains("/CompressImage/post/"));
		// The chosen file is a byte-for-byte copy under the CompressImage/post/ folder.
		assertEquals("not a picture", new String(Files.readAllBytes(new File(chosen).toPath())));
	}

	@Test
	public void pendingTopicsKeepThoseStoredBeforeTheFirstPost() throws Exception {
		// left pending by an earlier run of the app: in the table, not yet read into the list
		Topic earlier = new Topic();
		earlier.setCreateTimeLong(1000);
		ContentValues stored = new ContentValues();
		stored.put(DynamicDBHelper.CREATETIME_LONG, earlier.getCreateTimeLong());
		stored.put(DynamicDBHelper.TOPIC_CONTENT, "Earlier");
		DynamicDBHelper.getInstance().getWritableDatabase().insert(DynamicDBHelper.DYNAMIC_INFO, null, stored);
		Topic later = new Topic();
		later.setCreateTimeLong(2000);
		later.setTopicContent("Later");
		DynamicDao.insertDynamicInfo(later);
		List<String> pending = new ArrayList<String>();
		for (Topic topic : DynamicDao.queryDynamicInfo()) {
			pending.add(topic.getTopicContent());
		}
		// Both rows are deleted before the assertion, so a failure cannot leave them in the table
		// for other tests.
		DynamicDao.deleteDynamicInfo(earlier);
		DynamicDao.deleteDynamicInfo(later);
		// Both rows must come back, in create-time order: 1000 before 2000.
		assertEquals(Arrays.asList("Earlier", "Later"), pending);
	}

	@Test
	public void favouritesFollowLikesAndUnfavouritesElsewhere() throws Exception {
		String tid = topics("showTopicList.htm", "").getJSONObject(3).getString("tid");
		// Marks the topic as Demo's favourite directly on the server.
		api("addToFavorite.htm", mDemo + "&tid=" + tid + "&optflag=1");
		login("demo", "demo123");
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_favorite);
		ListView favourites = feed();
		assertEquals(1, count(favourites));
		// The count of 1 is Demo's seeded like.
		assertEquals("1", text(favourites, 0, R.id.tv_topic_like));

		open(favourites, 0);
		// Taps wait until the details screen sets its title bar's tag to TRUE.
		until(() -> Boolean.TRUE.equals(((DetailsActivity) mHost.top()).getTitleBar().getTag()));
		// The header's like button removes Demo's like.
		row((ListView) mHost.view(R.id.lv_lisview), -1).findViewById(R.id.detials_item_like).performClick();
		mHost.back();
		until(() -> "0".equals(text(favourites, 0, R.id.tv_topic_like)));
		// the like is drawn before its request reaches the server
		until(() -> held(tid, "praiseCount") == 0);

		open(favourites, 0);
		until(() -> Boolean.TRUE.equals(((DetailsActivity) mHost.top()).getTitleBar().getTag()));
		mHost.tap(R.id.ll_titlebar_right);
		until(() -> icon(R.id.iv_titlebar_right) == R.drawable.header_bar_favorite_btn_bg_normal);
		mHost.back();
		assertEquals(0, count(favourites));
		// Unfavouriting from the details screen empties the favourites list on return, and the
		// server agrees.
		assertEquals(0, held(tid, "isFavorite"));
		assertEquals(str(R.string.favorite_posts_empty_msg), text(R.id.tv_empty_message));
	}

	@Test
	public void noticesListLikesAndCommentsAndClearTheDot() throws Exception {
		// Splitting "uid=X&uidsecret=Y" on '=' and '&' gives [uid, X, uidsecret, Y], so index 1 is
		// the uid.
		String demoUid = mDemo.split("[=&]")[1];
		String tid = topics("showTopicList.htm", "").getJSONObject(0).getString("tid");
		login("demo", "demo123");
		// Waits until the relay lists Demo as logged in, so the notices below can reach the app.
		until(() -> mHost.relay.getLoggedIn().contains(demoUid));
		View dot = mHost.view(R.id.iv_sliding_message_dot);
		// Each notice is sent once the dot shows the one before it, so none comes in after the list is opened.
		api("doPraise.htm", mLily + "&tid=" + tid + "&option=add&donotify=1");
		until(() -> dot.getVisibility() == View.VISIBLE);
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_message);
		mHost.back();
		// Opening the notice list and leaving it again clears the dot.
		assertEquals(View.GONE, dot.getVisibility());
		api("addComment.htm", mLily + "&tid=" + tid + "&commentContent=Great&donotify=1");
		until(() -> dot.getVisibility() == View.VISIBLE);

		mHost.tap(R.id.ll_sliding_message);
		assertTrue(mHost.top() instanceof NoticeActivity);
		ListView notices = (ListView) mHost.view(R.id.lv_lisview);
		// Two notices, newest first: the comment, then the like on Demo topic 3, index 0 of the
		// server's list.
		until(() -> count(notices) == 2);
		assertEquals("Lily", text(notices, 0, R.id.tv_notice_nickname));
		assertEquals(str(R.string.notice_comment_show), text(notices, 0, R.id.tv_notice_remark));
		assertEquals("Great", text(notices, 0, R.id.tv_notice_content));
		assertEquals(str(R.string.notice_like_show), text(notices, 1, R.id.tv_notice_remark));
		assertEquals("Demo topic 3", text(notices, 1, R.id.tv_notice_text));
		mHost.back();
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void rankingListsTheAuthorsByTheLikesTheyGot() throws Exception {
		JSONArray topics = topics("showTopicList.htm", "");
		for (int i = 0; i < 2; i++) {
			// The lily account likes Demo topics 3 and 2. With Demo's seeded like on Lily's topic,
			// the counts are Demo 2 and Lily 1, so Demo ranks first.
			api("doPraise.htm", mLily + "&tid=" + topics.getJSONObject(i).getString("tid") + "&option=add");
		}
		login("demo", "demo123");
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_top);
		ListView ranking = (ListView) mHost.view(R.id.lv_ranking);
		until(() -> ranking.getCount() == 2);
		String[][] rows = { { "1", "Demo", "2" }, { "2", "Lily", "1" } };
		int[] genders = { R.drawable.male_logo_image, R.drawable.female_logo_image };
		for (int i = 0; i < 2; i++) {
			assertEquals(rows[i][0], text(ranking, i, R.id.tv_item_ranking_num));
			assertEquals(rows[i][1], text(ranking, i, R.id.tv_item_nickname));
			assertEquals(rows[i][2], text(ranking, i, R.id.tv_item_like_num));
			assertEquals(genders[i], icon(row(ranking, i).findViewById(R.id.iv_item_gender)));
		}
	}

	/** From the launcher to the Show feed, logged in through the carousel's login screen. */
	private ListView login(String account, String password) throws Exception {
		mHost.launch();
		until(() -> mHost.top() instanceof CarouselActivity);
		mHost.tap(R.id.btn_carousel_login);
		mHost.type(R.id.et_login_account, account);
		mHost.type(R.id.et_login_password, password);
		mHost.tap(R.id.btn_login);
		return feed();
	}

	/** The topic list shown on the top screen, once it holds rows. */
	private ListView feed() throws Exception {
		// A one-element array holds the result, because a lambda may only capture effectively
		// final locals.
		ListView[] list = new ListView[1];
		until(() -> {
			for (Fragment fragment : ((FragmentActivity) mHost.top()).getSupportFragmentManager().getFragments()) {
				// If several fragments are visible with views, the last one found wins.
				if (fragment.isVisible() && fragment.getView() != null) {
					list[0] = (ListView) fragment.getView().findViewById(R.id.lv_lisview);
				}
			}
			// The wait lasts until the list has at least one data row.
			return list[0] != null && count(list[0]) > 0;
		});
		return list[0];
	}

	/** Pulls the list down from its top, as a finger does; returns its pull-to-refresh layout. */
	private static SwipeRefreshLayout pull(ListView list) {
		// The list's direct parent must be the SwipeRefreshLayout, or the cast fails.
		SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
		AppHost.pull(pull);
		return pull;
	}

	/** Taps the topic row, which opens the details of the topic. */
	private void open(ListView list, int position) throws Exception {
		row(list, position).findViewById(R.id.rl_topic_item_parent).performClick();
		mHost.idle();
		assertTrue(mHost.top() instanceof DetailsActivity);
	}

	/** The data rows of the list, without its headers and footers. */
	private static int count(ListView list) {
		// For example, 20 topics above a loading footer give getCount() = 21, minus 0 headers and
		// 1 footer = 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i below the list's headers (-1: the last header), scrolled into view. */
	private View row(ListView list, int i) {
		// With i = -1 the position is the last header's index.
		int position = list.getHeaderViewsCount() + i;
		until(() -> {
			boolean shown = position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition();
			if (!shown) {
				// Selects the row only while it is off screen; each failed check lets time pass so
				// the list can lay out again.
				list.setSelection(position);
			}
			return shown;
		});
		// ListView keeps children only for visible rows, so the child index is counted from the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String text(ListView list, int i, int id) {
		return text(row(list, i), id);
	}

	/** The text of the view with this id in the dialog shown, else on the top screen. */
	private String text(int id) {
		return ((TextView) mHost.view(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The drawable resource the image view shows. */
	private int icon(int id) {
		return icon(mHost.view(id));
	}

	private static int icon(View image) {
		// Robolectric records which resource the drawable was created from, so the result is a
		// drawable id such as R.drawable.male_logo_image.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Lets time pass, the main thread's clock included, until done holds. */
	private void until(BooleanSupplier done) {
		try {
			// The condition is checked before any time passes, so a condition that already holds
			// returns at once. Each miss advances time by 100 ms, and the test fails once WAIT of
			// wall time is used up.
			for (long end = System.currentTimeMillis() + WAIT; !done.getAsBoolean(); mHost.pass(100)) {
				assertTrue("timed out", System.currentTimeMillis() < end);
			}
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked, so callers and their lambdas need not
			// declare it.
			throw new IllegalStateException(e);
		}
	}

	/** What the server holds of the topic for Demo: praiseCount, commentCount or isFavorite. */
	private int held(String tid, String key) {
		try {
			// Counts and flags are read as seen by the demo account, since the request carries its
			// signature.
			return api("queryCountByTid.htm", mDemo + "&tid=" + tid).getInt(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONArray topics(String path, String params) throws Exception {
		// The topics sit under the data object's "listAll" array.
		return api(path, params).getJSONArray("listAll");
	}

	/** "uid=..&uidsecret=.." of the account, as its own app signs its requests. */
	private static String auth(String account, String password) throws Exception {
		JSONObject user = api("user/login.htm", "account=" + account + "&password=" + password);
		// md5Str is URL-encoded because the prefix is sent inside a form body.
		return "uid=" + user.getString("uid") + "&uidsecret=" + URLEncoder.encode(user.getString("md5Str"), "UTF-8");
	}

	/** A form POST to the social API, as other users' apps send them; the answer's data. */
	private static JSONObject api(String path, String params) throws Exception {
		// optJSONObject returns null when the answer has no "data" object.
		return new JSONObject(AppHost.post(path, params)).optJSONObject("data");
	}
}
