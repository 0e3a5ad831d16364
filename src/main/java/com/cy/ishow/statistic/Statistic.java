/*
 * Builds analytics records as JSON text and hands them to the statistics SDK. DurationBuilder and
 * EventBuilder collect key/value pairs in a JSONObject. create() turns that object into a
 * Statistic holding the JSON string and a service id, which defaults to DURATION_SERVICEID or
 * EVENT_SERVICEID; uploadStatistic() on the result logs it and writes it out. The page, module and
 * action constants are the coded values callers put under KEY_PAGE, KEY_MODULE and KEY_ACTION. The
 * user id for KEY_LOGUID is read when a builder is constructed, not at upload time: every
 * EventBuilder reads it, and DurationBuilder does so only in its page-and-duration constructor.
 */
package com.cy.ishow.statistic;

import android.text.TextUtils;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.oberver.observable.helper.UserObsHelper;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.lorvotra.statsdk.statutil.LogUtil;
import com.lorvotra.statsdk.statutil.MoboStatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistic
{
	public static final String TAG = "Statistic";
	/**
	 * Serialized payload; create() stores a string, so changes made to a builder afterwards never
	 * reach an already created Statistic.
	 */
	private String json;
	/**
	 * Passed unchanged to the SDK as the service id the record is filed under.
	 */
	private String serviceId;
	public static final String DURATION_SERVICEID = "1000102"; // 停留时长统计id
	public static final String EVENT_SERVICEID = "1000120"; // 用户点击事件统计id
	
	public static final String KEY_DURATION = "duration";
	public static final String KEY_PAGE = "page";
	
	/**
	 * 用于event统计的key值
	 */
	public static final String KEY_MODULE = "module";
	public static final String KEY_ACTION = "action";
	public static final String KEY_LOGUID = "loguid";
	public static final String KEY_TARGETVALUE = "targetvalue";
	public static final String KEY_TARGETTYPE = "targettype";
	public static final String KEY_STATUS = "status";
	
	/***********************************************************************************************************/
	/****************************************************page*******************************************************/
	/***********************************************************************************************************/
	public static final String PAGE_VALUE_LAUNCH = "p2"; // 启动页
	public static final String PAGE_VALUE_SIGN_UP_PAGE = "p4"; // 注册页
	public static final String PAGE_VALUE_SHOW = "p5"; // show页
	public static final String PAGE_VALUE_FRIENDS = "p7"; // friends页
	public static final String PAGE_VALUE_PROFILE_MENU = "p9"; // 个人设置界面
	public static final String PAGE_VALUE_FRIEND_LIST = "p10"; // 好友列表界面
	public static final String PAGE_VALUE_WRITE_POST = "p11"; // 写发帖页面
	public static final String PAGE_VALUE_WRITE_CHAT = "p12"; // 发聊天页面
	public static final String PAGE_VALUE_BIG_PICTURE = "p13"; // 帖子大图页面
	public static final String PAGE_VALUE_POST_DETAIL = "p14"; // 帖子详情页面
	public static final String PAGE_VALUE_REQUEST_LIST = "p15"; // 请求消息列表
	public static final String PAGE_VALUE_SKIN_SET = "p16"; //  皮肤设置
	/***********************************************************************************************************/
	/****************************************************module*******************************************************/
	/***********************************************************************************************************/
	public static final String MODULE_VALUE_LAUNCH_PAGE_BUTTON = "m1"; // 启动页默认的按钮模块
	public static final String MODULE_VALUE_SIGN_UP = "m2"; // 注册界面模块
	public static final String MODULE_VALUE_TOP_TAB = "m3"; // 顶部tab模块
	public static final String MODULE_VALUE_SHOW_POST_LIST = "m4"; // Show界面帖子列表模块
	public static final String MODULE_VALUE_FRIEND_FEED_LIST = "m5"; // Friends界面的Friends模块
	public static final String MODULE_VALUE_POST_DETAIL = "m6"; // 帖子详情模块
	public static final String MODULE_VALUE_WRITE_COMMENT = "m7"; // 写评论模块
	public static final String MODULE_VALUE_PROFILE_MENU = "m8"; // 个人设置界面（ProfileMenu）
	public static final String MODULE_VALUE_FRIEND_LIST = "m9"; // 好友列表界面（FriendList）
	public static final String MODULE_VALUE_WRITE_POST = "m10"; // 写发帖页面(WritePost)
	public static final String MODULE_VALUE_WRITE_CHAT = "m11"; // 发聊天页面（WriteChat）
	public static final String MODULE_VALUE_BIG_PICTURE = "m12"; // 帖子大图模块（BigPic）
	public static final String MODULE_VALUE_REQUEST_LIST = "m13"; // 请求消息列表
	public static final String MODULE_VALUE_SKIN_SET = "m14"; // 皮肤设置
	public static final String VALUE_YES = "1";
	public static final String VALUE_NO = "0";
	/***********************************************************************************************************/
	/****************************************************action*******************************************************/
	/***********************************************************************************************************/
	// action的值以“a”开头
	public static final String ACTION_VALUE_ACCESS_POST_DETAIL = "a1"; // 进入帖子详情界面
	public static final String ACTION_VALUE_CLICK_AVATAR = "a2"; // 点击头像
	public static final String ACTION_VALUE_CLICK_CHAT = "a3"; // 点击聊天按钮
	public static final String ACTION_VALUE_CLICK_COMMENT = "a4"; // 点击评论按钮
	public static final String ACTION_VALUE_CLICK_FRIENDS = "a5"; // 点击朋友按钮
	public static final String ACTION_VALUE_CLICK_SETTING = "a6"; // 点击设置按钮
	public static final String ACTION_VALUE_CLICK_FAVORITE = "a7"; // 点击喜欢按钮
	public static final String ACTION_VALUE_FINISH = "a8"; // finish
	public static final String ACTION_VALUE_FRIEND_BUTTON = "a9"; // friend按钮
	public static final String ACTION_VALUE_LOG_IN = "a10"; // logIn
	public static final String ACTION_VALUE_NEXT_1 = "a11"; // next_1
	public static final String ACTION_VALUE_NEXT_2 = "a12"; // next_2
	public static final String ACTION_VALUE_SHOW_BUTTON = "a13"; // show按钮
	public static final String ACTION_VALUE_SIGN_UP = "a14"; // sign_up button
	public static final String ACTION_VALUE_VISITOR_ENTRANCE = "a15"; // 游客入口
	public static final String ACTION_VALUE_WRITE_POST = "a16"; // 点击写帖子按钮
	public static final String ACTION_VALUE_ADD_EMOJI = "a17"; // 点击添加表情按钮
	public static final String ACTION_VALUE_ADD_PICTURE = "a18"; // 点击添加图片按钮
	public static final String ACTION_VALUE_BIG_PICTURE = "a19"; // 进入大图
	public static final String ACTION_VALUE_CLICK_LIKE = "a20"; // 点击点赞按钮
	public static final String ACTION_VALUE_LEFT_MENU = "a21"; // 点击进入左滑菜单
	public static final String ACTION_VALUE_SAVE_BIG_PICTURE = "a22"; // 点击保存帖子中的大图
	public static final String ACTION_VALUE_SEND_CHAT = "a23"; //发送聊天消息
	public static final String ACTION_VALUE_SEND_COMMENT = "a24"; //发送评论
	public static final String ACTION_VALUE_SEND_POST = "a25"; // 发送帖子
	public static final String ACTION_VALUE_CLICK_NOTIFICATION = "a26"; // 点击消息栏
	public static final String ACTION_VALUE_CLICK_AGREE = "a27"; // 正常点赞按钮
	public static final String ACTION_VALUE_CLICK_PICTURE = "a28"; // 点击帖子图片
	public static final String ACTION_VALUE_CLICK_BACK = "a29"; // 点击返回
	public static final String ACTION_VALUE_CLICK_FRESHING = "a30"; // 点击更新
	public static final String ACTION_VALUE_CLICK_OCEAN = "a31"; // 切换海洋皮肤
	public static final String ACTION_VALUE_CLICK_DUSK = "a32"; // 切换晚霞皮肤
	public static final String ACTION_VALUE_CLICK_CAMERA = "a33"; // 点击摄像头按钮
	public static final String ACTION_VALUE_CLICK_PHOTO_ALBUM = "a34"; // 点击相册按钮

	/**
	 * Neither argument is checked here; any string given goes to the SDK as is on upload.
	 */
	public Statistic(String json, String serviceId)
	{
		this.json = json;
		this.serviceId = serviceId;
	}

	public String getJson()
	{
		return json;
	}

	public void setJson(String json)
	{
		this.json = json;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	/**
	 * Logs the payload first, so the JSON is visible in the log even when the SDK write fails.
	 */
	public void uploadStatistic()
	{
		LogUtils.d(TAG, json);
		try
		{
			// The application instance is passed rather than a caller's context, so the write does
			// not need the calling screen's context.
			MoboStatUtil.writeJson(IShowApplication.getInstance(), serviceId, json);
		}
		catch (Exception e)
		{
			// Every failure is logged and swallowed, so callers get no signal that a record was
			// not written.
			LogUtils.e(TAG, e.toString());
		}
	}

	/**
	 * Collects a stay-duration record. Values go into the JSONObject directly, without the
	 * emptiness filter EventBuilder uses, so empty strings are stored as given.
	 */
	public static class DurationBuilder
	{
		private String serviceId = DURATION_SERVICEID;
		private JSONObject jsonObject = new JSONObject();

		/**
		 * Only a non-empty id replaces the DURATION_SERVICEID default; this constructor leaves the
		 * payload empty and adds no loguid.
		 */
		public DurationBuilder(String serviceId)
		{
			if (!TextUtils.isEmpty(serviceId)) this.serviceId = serviceId;
		}

		/**
		 * Keeps the default DURATION_SERVICEID. Example: new DurationBuilder(PAGE_VALUE_SHOW,
		 * "3000") yields page "p5", duration "3000" and, when a user id is available, loguid. A
		 * JSONException stops the remaining puts, but the builder is still usable.
		 */
		public DurationBuilder(String page, String duration)
		{
			try
			{
				jsonObject.put(KEY_PAGE, page);
				jsonObject.put(KEY_DURATION, duration);
				String loguid = UserObsHelper.getUserId();
				if (!TextUtils.isEmpty(loguid)) jsonObject.put(KEY_LOGUID, loguid);
			}
			catch (JSONException e)
			{
				LogUtil.d(TAG, e.toString());
			}
		}

		/**
		 * Delegates with null, which the emptiness check turns into the default service id and an
		 * empty payload.
		 */
		public DurationBuilder()
		{
			this(null);
		}

		/**
		 * A repeated key overwrites the earlier value; unlike in EventBuilder, empty values are
		 * stored too. Returns this for chaining.
		 */
		public DurationBuilder setParams(String key, String value)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (JSONException e)
			{
				LogUtil.d(TAG, e.toString());
			}
			return this;
		}

		/**
		 * Snapshots the current JSON; the builder stays usable, and calling create() again returns
		 * a new Statistic that includes any later params.
		 */
		public Statistic create()
		{
			return new Statistic(jsonObject.toString(), serviceId);
		}
	}

	/**
	 * Collects a user-action record. Every setter routes through checkAndSetValue, so the builder
	 * only ever adds or replaces keys and never stores an empty value.
	 */
	public static class EventBuilder
	{
		private String serviceId = EVENT_SERVICEID;
		private JSONObject jsonObject = new JSONObject();

		/**
		 * The current user id is stored as loguid at construction; a later non-empty setLogUid
		 * replaces it, while an empty one leaves it in place.
		 */
		public EventBuilder(String serviceId)
		{

			if (!TextUtils.isEmpty(serviceId)) this.serviceId = serviceId;
			// 设置默认uid
			setLogUid(UserObsHelper.getUserId());
		}

		public EventBuilder()
		{
			this(null);
		}

		/**
		 * Example: new EventBuilder(PAGE_VALUE_SHOW, MODULE_VALUE_SHOW_POST_LIST,
		 * ACTION_VALUE_CLICK_LIKE).create() carries page "p5", module "m4", action "a20", loguid
		 * when logged in, and service id EVENT_SERVICEID.
		 */
		public EventBuilder(String page, String module, String action)
		{
			this();
			setPage(page);
			setModule(module);
			setAction(action);
		}

		/**
		 * Arbitrary keys follow the same rule: a key is skipped when its value is empty and
		 * overwritten when it is repeated.
		 */
		public EventBuilder setParams(String key, String value)
		{
			checkAndSetValue(key, value);
			return this;
		}

		public EventBuilder setPage(String value)
		{
			checkAndSetValue(KEY_PAGE, value);
			return this;
		}

		public EventBuilder setModule(String value)
		{
			checkAndSetValue(KEY_MODULE, value);
			return this;
		}

		public EventBuilder setAction(String value)
		{
			checkAndSetValue(KEY_ACTION, value);
			return this;

		}

		public EventBuilder setLogUid(String value)
		{
			checkAndSetValue(KEY_LOGUID, value);
			return this;
		}

		public EventBuilder setTargetValue(String value)
		{
			checkAndSetValue(KEY_TARGETVALUE, value);
			return this;

		}

		public EventBuilder setTargetType(String type)
		{
			checkAndSetValue(KEY_TARGETTYPE, type);
			return this;
		}

		public EventBuilder setStatus(String value)
		{
			checkAndSetValue(KEY_STATUS, value);
			return this;
		}

		public Statistic create()
		{
			return new Statistic(jsonObject.toString(), serviceId);
		}

		/**
		 * Null and empty values are ignored rather than stored, so an existing key keeps its
		 * value. A JSONException from put(), such as for a null key, is logged and that key is
		 * left out.
		 */
		private void checkAndSetValue(String key, String value)
		{
			if (!TextUtils.isEmpty(value))
			{
				try
				{
					jsonObject.put(key, value);
				}
				catch (JSONException e)
				{
					LogUtils.e(TAG, e.toString());
				}
			}
		}
	}
}
