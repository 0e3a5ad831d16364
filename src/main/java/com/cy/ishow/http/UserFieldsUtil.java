/*
 * Fetches one user's profile over HTTP on a background thread and copies the fields a mode needs
 * onto a caller's object on the main thread. doInBackground posts the uid, parses the JSON reply
 * into a User, and returns null on any failure. onPostExecute casts the target by the mode kept in
 * mMode, fills it, and decides whether to call back.
 */
package com.cy.ishow.http;

import android.os.AsyncTask;

import com.cy.ishow.config.HttpContants;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.NewMessage;
import com.cy.ishow.model.User;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 按 uid 查询用户资料，填进 target 后在主线程回调 userFieldsSeccess(target)。
 * execute(mode, uid)：mode "1" target 为 User，"2" 为 LetterItem，"3" 为 NewMessage。
 */
public class UserFieldsUtil extends AsyncTask<String, Void, Object> {
	private static final String TAG = "UserFieldsUtil";
	private static final String MODE_USER = "1";
	private static final String MODE_LETTER = "2";
	private static final String MODE_NEW_MESSAGE = "3";

	private UserFieldsInterface mUserFieldsInterface;
	private Object mTarget;
	private String mMode;

	public interface UserFieldsInterface {
		void userFieldsSeccess(Object target);
	}

	private UserFieldsUtil(UserFieldsInterface userFieldsInterface, Object target) {
		mUserFieldsInterface = userFieldsInterface;
		mTarget = target;
	}

	/**
	 * Each query needs a new instance, since an AsyncTask can be executed only once.
	 */
	public static UserFieldsUtil getIntence(UserFieldsInterface userFieldsInterface, Object target) {
		return new UserFieldsUtil(userFieldsInterface, target);
	}

	@Override
	protected Object doInBackground(String... params) {
		// params must hold the mode first and the uid second. mMode is kept so onPostExecute, on
		// the main thread, knows how to cast mTarget.
		mMode = params[0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpContants.GETUSER_FIELDS).openConnection();
			// Writing a body makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(("uid=" + URLEncoder.encode(params[1], "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			// The \\A delimiter makes Scanner return the whole stream as one token; an empty reply
			// throws, and the catch turns that into null.
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			JSONObject data = json.optJSONObject("data");
			// A reply without a code counts as 200, so only an explicit other code or a missing
			// data object gives null.
			if ("200".equals(json.optString("code", "200")) && data != null) {
				return JsonParse.parseUser(data);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		User user = (User) result;
		if (user != null) {
			if (MODE_USER.equals(mMode)) {
				User target = (User) mTarget;
				// Nine fields are copied; others on the target, such as uidSecret and email, keep
				// their values.
				target.setUid(user.getUid());
				target.setAccount(user.getAccount());
				target.setNickName(user.getNickName());
				target.setImagePath(user.getImagePath());
				target.setSex(user.getSex());
				target.setDescription(user.getDescription());
				target.setBirthday(user.getBirthday());
				target.setCountryCode(user.getCountryCode());
				target.setCountryName(user.getCountryName());
			} else if (MODE_LETTER.equals(mMode)) {
				LetterItem target = (LetterItem) mTarget;
				target.setFromNickname(user.getNickName());
				target.setFromAvatar(user.getImagePath());
				target.setSex(user.getSex());
			} else if (MODE_NEW_MESSAGE.equals(mMode)) {
				NewMessage target = (NewMessage) mTarget;
				target.setLastMsgUserIcon(user.getImagePath());
				target.setLastMsgUserGender(user.getSex());
			}
		}
		// 查询失败时，私信和通知照样交回（CoreService 靠这个回调保存私信），只是没有补上资料；
		// 个人页（"1"）保留原来的资料，不回调
		if (user != null || !MODE_USER.equals(mMode)) {
			mUserFieldsInterface.userFieldsSeccess(mTarget);
		}
	}
}
