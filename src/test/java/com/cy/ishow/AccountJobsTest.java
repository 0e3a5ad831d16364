package com.cy.ishow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cy.ishow.model.SignUpInstance;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.sharesprefernces.AdminPreference;
import com.cy.ishow.ui.CarouselActivity;
import com.cy.ishow.ui.FriendsPageActivity;
import com.cy.ishow.ui.MainActivity;
import com.cy.ishow.ui.ProfileActivity;
import com.cy.ishow.ui.SettingActivity;
import com.cy.ishow.ui.UpdateActivity;
import com.cy.ishow.util.PreferenceUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SocialApi;

/** The account and settings jobs, each driven from the app's start as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/** Milliseconds to wait for the other threads and the stand-ins; the CPUs here are shared. */
	private static final long WAIT = 30000;
	private AppHost mHost;
	private final Semaphore mApkRest = new Semaphore(0);
	/** The stand-in ends the APK's connection half-way instead of sending the rest. */
	private volatile boolean mApkCut;

	@Before
	public void setUp() throws Exception {
		mHost = AppHost.start();
		// UserObservable outlives earlier tests; the app starts logged out.
		UserObservable.getInstance().setData(null);
		AppHost.post("user/regist.htm", "account=demo&password=demo123&nickname=Demo&sex=1");
	}

	@After
	public void tearDown() throws Exception {
		mHost.stop();
	}

	@Test
	public void registerWithAvatarLandsInMainLoggedIn() throws Exception {
		launch();
		mHost.tap(R.id.btn_carousel_regist);
		mHost.type(R.id.et_signup_account, "alice");
		mHost.type(R.id.et_signup_password, "alice123");
		mHost.tap(R.id.ll_titlebar_right_text);
		until(() -> mHost.view(R.id.et_signup_nickname) != null);
		mHost.type(R.id.et_signup_nickname, "Alice");
		mHost.tap(R.id.rb_signup_female);
		mHost.tap(R.id.iv_signup_avatar);
		pickAndCrop();
		until(() -> SignUpInstance.getInstance().getStrAvatarPath() != null);
		mHost.tap(R.id.ll_titlebar_right_text);
		until(() -> mHost.top() instanceof MainActivity);
		assertEquals("Alice", ((TextView) mHost.view(R.id.tv_sliding_user_name)).getText().toString());
		JSONObject alice = user("alice", "alice123");
		assertEquals("Alice", alice.getString("nickname"));
		assertEquals(2, alice.getInt("sex"));
		assertTrue(alice.getString("imagePath").startsWith("http://social.example/social/img/"));
	}

	@Test
	public void loginRefusesAWrongPasswordAndSurvivesARestart() throws Exception {
		launch();
		login("demo", "wrong12");
		until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		mHost.type(R.id.et_login_password, "demo123");
		mHost.tap(R.id.btn_login);
		until(() -> mHost.top() instanceof MainActivity);

		// a restart: the activities end, the process starts anew and the app is launched
		while (mHost.top() != null) {
			mHost.top().finish();
			mHost.idle();
		}
		UserObservable.getInstance().removeAllObservers();
		UserObservable.getInstance().setData(null);
		((IShowApplication) RuntimeEnvironment.getApplication()).onCreate();
		launch(MainActivity.class);
		assertEquals("Demo", ((TextView) mHost.view(R.id.tv_sliding_user_name)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSent() throws Exception {
		launch();
		mHost.tap(R.id.btn_carousel_login);
		mHost.tap(R.id.tv_login_forget_password);
		mHost.type(R.id.et_signup_account, "demo");
		mHost.tap(R.id.ll_titlebar_right_text);
		assertEquals("+86 demo", ((TextView) mHost.view(R.id.dialog_message_tv)).getText().toString());
		mHost.tap(R.id.dialog_positive_tv);
		until(() -> mHost.api.resetCode("demo") != null && mHost.view(R.id.et_reset_verify_code) != null);
		assertEquals("(+86) demo", ((TextView) mHost.view(R.id.tv_reset_phone_num)).getText().toString());
		mHost.tap(R.id.btn_reset_resend_message);
		until(() -> "A new verification code has been sent".equals(ShadowToast.getTextOfLatestToast()));
		mHost.type(R.id.et_reset_verify_code, mHost.api.resetCode("demo"));
		mHost.type(R.id.et_reset_password, "newpass1");
		mHost.tap(R.id.ll_titlebar_right_text);
		until(() -> mHost.view(R.id.dialog_title_tv) != null && "Your password has been changed"
				.equals(((TextView) mHost.view(R.id.dialog_title_tv)).getText().toString()));
		mHost.tap(R.id.dialog_positive_tv);
		mHost.type(R.id.et_login_account, "demo");
		mHost.type(R.id.et_login_password, "demo123");
		mHost.tap(R.id.btn_login);
		until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		mHost.type(R.id.et_login_password, "newpass1");
		mHost.tap(R.id.btn_login);
		until(() -> mHost.top() instanceof MainActivity);
	}

	@Test
	public void profileChangesShowOnTheOwnPageAndReachTheServer() throws Exception {
		launch();
		login("demo", "demo123");
		until(() -> mHost.top() instanceof MainActivity);
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.iv_sliding_user_icon);
		until(() -> mHost.top() instanceof FriendsPageActivity);
		mHost.tap(R.id.personal_center_avatar_iv);
		until(() -> mHost.top() instanceof ProfileActivity);
		mHost.tap(R.id.iv_profile_avatar);
		pickAndCrop();
		until(() -> UserObservable.getInstance().getData().getImagePath().startsWith("http://social.example/social/img/"));
		mHost.type(R.id.et_profile_nickname, "Demo2");
		mHost.type(R.id.et_profile_signature, "Hello there");
		mHost.tap(R.id.tv_profile_birthday);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 6, 30);
		mHost.tap(android.R.id.button1);
		mHost.tap(R.id.rb_profile_female);
		mHost.tap(R.id.ll_titlebar_right_text);
		until(() -> "Demo2".equals(UserObservable.getInstance().getData().getNickName()));
		mHost.back();
		assertEquals("Demo2", ((TextView) mHost.view(R.id.persion_username)).getText().toString());
		assertEquals("Hello there", ((TextView) mHost.view(R.id.personal_details_signature)).getText().toString());
		assertEquals("Leo", ((TextView) mHost.view(R.id.personal_details_charm)).getText().toString());
		JSONObject demo = user("demo", "demo123");
		assertEquals("Demo2", demo.getString("nickname"));
		assertEquals("Hello there", demo.getString("description"));
		assertEquals(2, demo.getInt("sex"));
		assertTrue(demo.getString("imagePath").startsWith("http://social.example/social/img/"));
		assertEquals(new GregorianCalendar(1990, 6, 30).getTimeInMillis(), demo.getLong("birthday"));
	}

	@Test
	public void settingsChangeTheSkinSendFeedbackAndUpdate() throws Exception {
		byte[] apk = new byte[400000];
		Arrays.fill(apk, (byte) 7);
		mHost.api.setVersion(99, "9.9", "A better app", false, apk);
		slowApk();
		launch();
		login("demo", "demo123");
		until(() -> mHost.top() instanceof MainActivity && mHost.view(R.id.dialog_positive_tv) != null);
		mHost.tap(R.id.dialog_positive_tv);
		until(() -> mHost.top() instanceof UpdateActivity && progress() == 50);
		Activity update = mHost.top();
		assertEquals("Downloading… 50%", ((TextView) mHost.view(R.id.tv_update_progress)).getText().toString());
		mApkRest.release();
		until(() -> !mHost.otherApps().isEmpty());
		Intent install = mHost.otherApps().get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_update)).getProgress());
		assertTrue(mHost.top() instanceof MainActivity);

		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_setting);
		mHost.tap(R.id.rb_setting_sea);
		assertTrue(((BitmapDrawable) mHost.view(R.id.view_title_bar).getBackground()).getBitmap().sameAs(
				BitmapFactory.decodeResource(mHost.top().getResources(), R.drawable.sea_theme_titlebar_bg)));
		mHost.tap(R.id.tv_setting_feedback);
		mHost.tap(R.id.ll_titlebar_right_text);
		assertEquals("Please write at least 10 characters", ShadowToast.getTextOfLatestToast());
		mHost.type(R.id.et_suggestion, "A lovely app, thank you");
		mHost.tap(R.id.ll_titlebar_right_text);
		until(() -> mHost.top() instanceof SettingActivity);
		assertEquals("[A lovely app, thank you]", mHost.api.feedback().toString());

		// a newer version still: its download is cancelled half-way
		mHost.api.setVersion(100, "10.0", "An even better app", false, apk);
		mHost.tap(R.id.tv_setting_update);
		until(() -> mHost.top() instanceof UpdateActivity && progress() == 50);
		mHost.tap(R.id.btn_update_cancel);
		assertTrue(mHost.top() instanceof SettingActivity);
		mApkRest.release();
		mHost.pass(1000);
		assertEquals(1, mHost.otherApps().size());
		assertTrue(new File(new File(install.getData().getPath()).getParent(), "iShow_10.0.apk").length() < apk.length);

		// its connection ends half-way, then the server has lost the file (tried twice): each time it failed
		mHost.api.setVersion(101, "10.1", "Cut short", false, apk);
		mApkCut = true;
		mHost.tap(R.id.tv_setting_update);
		until(() -> mHost.top() instanceof UpdateActivity && progress() == 50);
		mApkRest.release();
		until(() -> mHost.top() instanceof SettingActivity);
		assertEquals(mHost.top().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		mHost.api.setVersion(102, "10.2", "Lost", false, null);
		mHost.http.route(SocialApi.HOST, mHost.api);
		for (int i = 1; i <= 2; i++) {
			final int toasts = ShadowToast.shownToastCount() + 1;
			mHost.tap(R.id.tv_setting_update);
			until(() -> ShadowToast.shownToastCount() == toasts && mHost.top() instanceof SettingActivity);
			assertEquals(mHost.top().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1, mHost.otherApps().size());
	}

	@Test
	public void logoutKeepsOnlyTheAccountName() throws Exception {
		launch();
		login("demo", "demo123");
		until(() -> mHost.top() instanceof MainActivity);
		mHost.tap(R.id.ll_titlebar_left);
		mHost.tap(R.id.ll_sliding_setting);
		mHost.tap(R.id.btn_setting_logout);
		until(() -> mHost.top() instanceof CarouselActivity);
		assertNull(PreferenceUtils.getAdminUser(mHost.top()));
		assertEquals("demo", new AdminPreference(mHost.top()).getAccount());
		mHost.tap(R.id.btn_carousel_login);
		assertEquals("demo", ((TextView) mHost.view(R.id.et_login_account)).getText().toString());
	}

	@Test
	public void loggedInElsewhereReturnsToTheCarouselWithItsDialog() throws Exception {
		launch();
		login("demo", "demo123");
		until(() -> mHost.top() instanceof MainActivity);
		String uid = UserObservable.getInstance().getData().getUid();
		until(() -> mHost.relay.getLoggedIn().contains(uid));
		ChatPeer elsewhere = new ChatPeer(uid); // the same account logs in on another device
		until(() -> mHost.top() instanceof CarouselActivity && mHost.view(R.id.dialog_title_tv) != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.other_login),
				((TextView) mHost.view(R.id.dialog_title_tv)).getText().toString());
		assertNull(UserObservable.getInstance().getData());
		// the carousel is the only screen left
		mHost.tap(R.id.dialog_positive_tv);
		mHost.back();
		assertNull(mHost.top());
		elsewhere.close();
	}

	@Test
	public void backTwiceEndsTheAppAndUploadsItsStatistics() throws Exception {
		launch();
		login("demo", "demo123");
		until(() -> mHost.top() instanceof MainActivity);
		mHost.back();
		assertTrue(mHost.top() instanceof MainActivity);
		mHost.back();
		assertNull(mHost.top());
		// the carousel's time on screen, kept since the login, is among the records sent at the end
		until(() -> mHost.log.records().stream().map(r -> r.optJSONObject("data"))
				.anyMatch(d -> d != null && d.has("duration") && "p2".equals(d.optString("page"))));
	}

	/** The stand-in's APKs come as over a slow network: half at once, the rest once released. */
	private void slowApk() {
		mHost.http.route("origin.example", mHost.api);
		mHost.http.route(SocialApi.HOST, exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (!path.endsWith(".apk")) {
				mHost.api.handle(exchange);
				return;
			}
			byte[] apk = new URL("http://origin.example" + path).openStream().readAllBytes();
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk, 0, apk.length / 2);
			exchange.getResponseBody().flush();
			try {
				mApkRest.tryAcquire(WAIT, TimeUnit.MILLISECONDS);
				if (!mApkCut) {
					exchange.getResponseBody().write(apk, apk.length / 2, apk.length - apk.length / 2);
				}
			} catch (InterruptedException stopped) {
				// the host stops
			}
			exchange.close();
		});
	}

	private int progress() {
		return ((ProgressBar) mHost.view(R.id.pb_update)).getProgress();
	}

	private void launch() throws Exception {
		launch(CarouselActivity.class);
	}

	private void launch(Class<? extends Activity> first) throws Exception {
		mHost.launch();
		until(() -> first.isInstance(mHost.top()));
	}

	/** From the carousel's login button, as the user types them. */
	private void login(String account, String password) {
		mHost.tap(R.id.btn_carousel_login);
		mHost.type(R.id.et_login_account, account);
		mHost.type(R.id.et_login_password, password);
		mHost.tap(R.id.btn_login);
	}

	/** The gallery gives a picture, then the crop screen writes it where the app asked. */
	private void pickAndCrop() throws Exception {
		File picture = File.createTempFile("avatar", ".jpg");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillOval(50, 50, 200, 200);
		javax.imageio.ImageIO.write(image, "jpg", picture);
		Intent gallery = mHost.otherApps().get(mHost.otherApps().size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		mHost.answer(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = mHost.otherApps().get(mHost.otherApps().size() - 1);
		try (InputStream in = Files.newInputStream(picture.toPath());
				OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
						.openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			in.transferTo(out);
		}
		mHost.answer(crop, Activity.RESULT_OK, new Intent());
	}

	/** What the server holds for the account, as a login answers it. */
	private static JSONObject user(String account, String password) throws Exception {
		return new JSONObject(AppHost.post("user/login.htm", "account=" + account + "&password=" + password))
				.getJSONObject("data");
	}

	/** Lets time pass until done holds; fails when the time is up. */
	private void until(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + WAIT; !done.getAsBoolean(); mHost.pass(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}
}
