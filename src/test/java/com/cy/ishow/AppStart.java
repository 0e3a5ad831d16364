/*
 * Runs the app end to end: it starts an AppHost, fills the social API with demo accounts and
 * topics through plain HTTP posts, launches the launcher screen and saves a numbered PNG of each
 * new screen to target/screens. When the system property input names a file, each line of that
 * file is one user step run by step(); every step except shot is followed by settle(1000), which
 * captures a screenshot whenever the top screen has changed. The host is stopped in finally, even
 * when a step fails.
 */
package com.cy.ishow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the app in its host. It starts the stand-in servers, puts in the demo
 * content (accounts and topics made through the social API, as other users would), launches the
 * manifest's launcher activity and saves a screenshot of each screen reached under target/screens/.
 * With -Dinput=FILE it then does, step by step, what a user does (see README); without it the app
 * runs as it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final File SCREENS = new File("target/screens");

	private AppHost mHost;
	/**
	 * The screen last saved, so settle() saves a screen only once while it stays on top.
	 */
	private Activity mShown;
	private int mShots;

	@Test
	public void start() throws Exception {
		mHost = AppHost.start();
		try {
			SCREENS.mkdirs();
			seed();
			mHost.launch();
			// settle(0) saves the first screen right away; settle(2000) saves whatever screen the
			// app has moved to after two seconds.
			settle(0);
			settle(2000);
			String input = System.getProperty("input");
			if (input != null) {
				for (String line : Files.readAllLines(Paths.get(input))) {
					// Blank lines and lines starting with # are skipped; the split keeps at most
					// three parts, so a text step's words stay together in step[2].
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						System.out.println("> " + line);
						step(line.trim().split("\\s+", 3));
					}
				}
			}
		} finally {
			mHost.stop();
		}
	}

	/** Two demo accounts (demo/demo123 and lily/lily123), friends, with topics, a picture, a like and a comment. */
	public static void seed() throws Exception {
		// uidAndSecret returns "uid&secret", which the following lines split on &.
		String demo = uidAndSecret(AppHost.post("user/regist.htm", "account=demo&password=demo123&nickname=Demo&sex=1"));
		String lily = uidAndSecret(AppHost.post("user/regist.htm", "account=lily&password=lily123&nickname=Lily&sex=2"));
		// Demo asks Lily for friendship, and Lily's saveFriend then accepts it.
		AppHost.post("requestFriend.htm", "uid=" + demo.split("&")[0] + "&uidsecret=" + demo.split("&")[1] + "&frienduid="
				+ lily.split("&")[0] + "&reason=hi&donotify=1");
		AppHost.post("saveFriend.htm", "uid=" + lily.split("&")[0] + "&uidsecret=" + lily.split("&")[1] + "&frienduid="
				+ demo.split("&")[0] + "&donotify=1");
		// The uploaded picture's source is used for both picture fields of Lily's topic.
		String picture = new org.json.JSONObject(upload(demoPicture())).getJSONObject("data").getString("source");
		auth(lily, "addShow.htm", "topicContent=" + enc("Sunny day at the lake [sun]") + "&topicPic=" + enc(picture)
				+ "&topicLeavePic=" + enc(picture));
		for (int i = 1; i <= 3; i++) {
			auth(demo, "addShow.htm", "topicContent=" + enc("Demo topic " + i));
		}
		// Takes the fourth entry of listAll; four topics were just added, so the list has at least
		// four.
		String tid = new org.json.JSONObject(AppHost.post("showTopicList.htm", "")).getJSONObject("data").getJSONArray("listAll")
				.getJSONObject(3).getString("tid");
		auth(demo, "doPraise.htm", "tid=" + tid + "&uname=Demo&option=add&donotify=1");
		auth(demo, "addComment.htm", "tid=" + tid + "&uname=Demo&commentContent=" + enc("Lovely!") + "&donotify=1");
	}

	/** One step of the input: tap ID | text ID WORDS | item ID N | hold ID N | back | wait MS | pick FILE | sms ID ACCOUNT | shot NAME. */
	private void step(String[] step) throws Exception {
		switch (step[0]) {
		case "tap":
			mHost.tap(id(step[1]));
			break;
		case "text":
			mHost.type(id(step[1]), step.length > 2 ? step[2] : "");
			break;
		case "item":
		case "hold":
			ListView list = (ListView) mHost.view(id(step[1]));
			// The index counts list items; the header count is added to get the adapter position.
			int position = Integer.parseInt(step[2]) + list.getHeaderViewsCount();
			if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
				list.setSelection(position); // scrolled to first, as the user does
				mHost.pass(500);
			}
			// Child views exist only for visible rows, so the child index is taken relative to the
			// first visible position: with one header, N=2 and first visible 1, position 3 is
			// child 2.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			// A row with its own click listener is clicked directly; otherwise the list's item
			// click is fired.
			if (step[0].equals("item") && row.hasOnClickListeners()) {
				row.performClick();
			} else if (step[0].equals("item")) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			} else {
				AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
				listener.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
			}
			mHost.idle();
			break;
		case "back":
			mHost.back();
			break;
		case "wait":
			mHost.pass(Long.parseLong(step[1]));
			break;
		case "pick":
			pick(new File(step[1]));
			break;
		case "sms":
			// Types into the field the code the API keeps for that account.
			mHost.type(id(step[1]), mHost.api.resetCode(step[2]));
			break;
		case "shot":
			shot(step[1]);
			// Returns without settle, so a shot step saves exactly one picture.
			return;
		default:
			throw new IllegalArgumentException("unknown step: " + step[0]);
		}
		settle(1000);
	}

	/** The gallery, camera or crop screen the app opened gives back this picture, as the user chose it. */
	private void pick(File picture) throws Exception {
		List<Intent> asked = mHost.otherApps();
		// Answers the most recent request sent to another app.
		Intent request = asked.get(asked.size() - 1);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent().setData(Uri.fromFile(picture));
		// A request with EXTRA_OUTPUT expects the file written to that URI and an empty result;
		// otherwise the picture's file URI comes back as the data.
		if (output != null) {
			try (InputStream in = new FileInputStream(picture);
					OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
				in.transferTo(out);
			}
			data = new Intent();
		}
		mHost.answer(request, Activity.RESULT_OK, data);
	}

	/** Lets the app work for a while, then shows each new screen reached. */
	private void settle(long millis) throws Exception {
		mHost.pass(millis);
		if (mHost.top() != null && mHost.top() != mShown) {
			mShown = mHost.top();
			shot(mShown.getClass().getSimpleName());
		}
	}

	private void shot(String name) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : mHost.top().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, so an unmeasured view still yields a
		// 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		// Files are numbered in order, so the third picture named x becomes 03_x.png.
		File file = new File(SCREENS, String.format("%02d_%s.png", ++mShots, name));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}

	private static int id(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.cy.ishow");
		// getIdentifier returns 0 when no such id exists, so a mistyped step fails here with its
		// name.
		if (id == 0) {
			throw new IllegalArgumentException("no view id " + name);
		}
		return id;
	}

	private static File demoPicture() throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(0x4a90d9));
		g.fillRect(0, 0, 640, 480);
		g.setColor(new java.awt.Color(0xf5d76e));
		// A 200-pixel circle centred at (320, 240), the middle of the 640×480 image.
		g.fillOval(220, 140, 200, 200);
		g.dispose();
		File file = File.createTempFile("demo", ".jpg");
		javax.imageio.ImageIO.write(image, "jpg", file);
		return file;
	}

	private static String uidAndSecret(String userAnswer) throws Exception {
		org.json.JSONObject user = new org.json.JSONObject(userAnswer).getJSONObject("data");
		return user.getInt("uid") + "&" + user.getString("md5Str");
	}

	private static String auth(String uidAndSecret, String path, String params) throws Exception {
		String[] parts = uidAndSecret.split("&");
		return AppHost.post(path, "uid=" + parts[0] + "&uidsecret=" + parts[1] + "&" + params);
	}

	private static String enc(String text) throws Exception {
		// Form values are URL-encoded so spaces, brackets and & in them do not break the form
		// body.
		return URLEncoder.encode(text, "UTF-8");
	}


	/** A multipart picture upload, as the app's picture upload sends it. */
	private static String upload(File picture) throws Exception {
		String boundary = "demo-boundary";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://social.example/social/picture/upload.htm").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		// The multipart body is one part named file: an opening boundary, the part headers, a
		// blank line, the raw bytes, then the closing boundary ending in --.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"demo.jpg\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(Files.readAllBytes(picture.toPath()));
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}
}
