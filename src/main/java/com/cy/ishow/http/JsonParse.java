/*
 * Turns the server's JSON replies into the app's model objects. dispatch reads the top-level code
 * and msg into a JsonBaseModel. It then picks the payload: the "data" object when that is a
 * non-empty object, otherwise the whole reply. It passes the payload with the request's
 * HttpDataTag to dispatchDataParseMethod, whose switch sends each tag to one parser. Parsers
 * return DataList pages carrying a nextCursor, single models such as Topic, User or
 * CommentDetails, or Booleans taken from a "code" field. Image URLs go through parseImageUrl,
 * which reads width and height from the file name; parseConfig writes to ConfigSharedPreferences
 * and the topic-list parser reads the current user from UserObservable.
 */
package com.cy.ishow.http;

import android.text.TextUtils;

import com.cy.ishow.model.CommentDetails;
import com.cy.ishow.model.DataList;
import com.cy.ishow.model.FriendsUser;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.NewVersionInfo;
import com.cy.ishow.model.NoticeBean;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.sharesprefernces.ConfigSharedPreferences;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	private static final String TAG = "JsonParse";
	private static final String KEY_CODE = "code";
	private static final String KEY_DATA = "data";
	private static final String KEY_MESSAGE = "msg";

	/**
	 * Tells the parser which request a reply belongs to, so the caller must pass the tag that
	 * matches the endpoint it called; a wrong tag makes the reply go through the wrong parser.
	 */
	public enum HttpDataTag {

		AVATAR_UPLOAD, PICTURE_UPLOAD, ADDTOPIC, LISTCOMMENT, ADD_COMMENT, LISTNOTICE, FAVORITE_TOPIC_LIST, FEED_BACK, UPLOAD_VERSION, CONFIG, SHOW_TOPIC_LIST, DO_PRAISE, DO_FAVORITE, QUERY_COUNTBY_TID, USER_TOPIC_LIST, LIST_FRIEND, FRIEND_REQUEST_LIST, GETUSER_FIELDS, ISFRIEND, SEARCH, SAVE_FRIEND, REQUEST_FRIEND, IMAGEFILE_CHECK, IMAGEFILE_UPLOAD, DELTOPIC, LOGIN, REGIST, UPDATE_USER, CHECK_ACCOUNT, CHECK_NICKNAME, SEND_RESET_CODE, RESET_PASSWORD
	}

	/**
	 * createTime is handed only to the ADDTOPIC parser, which stamps it on the new Topic. A string
	 * that is not a JSON object throws JSONException to the caller.
	 */
	public static JsonBaseModel dispatch(long createTime, HttpDataTag tag, String jsonString) throws JSONException {
		JsonBaseModel parseResult = new JsonBaseModel();
		JSONObject jsonObj = new JSONObject(jsonString);
		// A reply with no "code" is treated as success, so the model's code becomes "200". This
		// default is used only for parseResult and the version parser, not for the object handed
		// to the other parsers.
		parseResult.setCode(jsonObj.optString(KEY_CODE, "200"));
		parseResult.setMessage(jsonObj.optString(KEY_MESSAGE));

		// optJSONObject returns null both when "data" is absent and when it is not an object, for
		// example an array. In those cases the whole reply object is parsed instead, which is how
		// parseAvatarAddress can find a "data" array.
		JSONObject dataObj = jsonObj.optJSONObject(KEY_DATA);

		// 没有 data 节点时直接解析整个返回对象
		if (dataObj == null || dataObj.length() == 0) {
			parseResult.setData(dispatchDataParseMethod(createTime, tag, jsonObj, parseResult.getCode()));
		} else {
			parseResult.setData(dispatchDataParseMethod(createTime, tag, dataObj, parseResult.getCode()));
		}

		return parseResult;
	}

	/**
	 * Every result is boxed into Object, so a caller must cast JsonBaseModel.getData() to the type
	 * the tag's parser returns, and it may be null.
	 */
	private static Object dispatchDataParseMethod(long createTime, HttpDataTag tag, JSONObject dataObj, String  code) throws JSONException {
		Object result = null;
		switch (tag) {
		case AVATAR_UPLOAD:
			result = parseAvatarAddress(dataObj);
			break;
		case PICTURE_UPLOAD:
			result = pasrePictureUpload(dataObj);
			break;
		// Only this branch uses the caller's createTime; the other parsers take times from the
		// JSON.
		case ADDTOPIC:
			result = pasreAddtopic(createTime, dataObj);
			break;
		case LISTCOMMENT:
			result = pasreListComment(dataObj);
			break;
		case ADD_COMMENT:
			result = pasreAddComment(dataObj);
			break;
		case LISTNOTICE:
			result = parseListNotice(dataObj);
			break;
		case FAVORITE_TOPIC_LIST:
		case SHOW_TOPIC_LIST:
		case USER_TOPIC_LIST:
			result = parseShowTopicList(tag, dataObj);
			break;
		// These tags, like SAVE_FRIEND, REQUEST_FRIEND and DELTOPIC below, resolve to true only
		// when the payload's own "code" field is 200.
		case FEED_BACK:
		case SEND_RESET_CODE:
		case RESET_PASSWORD:
			result = parseFeedBack(dataObj);
			break;
		case UPLOAD_VERSION:
			result = parseUpdateVersion(dataObj, code);
			break;
		case CONFIG:
			result = parseConfig(dataObj);
			break;
		case DO_PRAISE:
			result = parseDoPraise(dataObj);
			break;
		case DO_FAVORITE:
			result = parseDoFavorite(dataObj);
			break;
		case QUERY_COUNTBY_TID:
			result = parseQueryCountbyTid(dataObj);
			break;
		case LIST_FRIEND:
			result = parseListFriend(dataObj);
			break;
		case FRIEND_REQUEST_LIST:
			result = parseFriendRequestList(dataObj);
			break;
		case GETUSER_FIELDS:
			result = parseGetuserFields(dataObj);
			break;
		case ISFRIEND:
			result = parseIsfriend(dataObj);
			break;
		case SEARCH:
			result = parseSearch(dataObj);
			break;
		case SAVE_FRIEND:
			result = parseSaveFriend(dataObj);
			break;
		case REQUEST_FRIEND:
			result = parserequestFriend(dataObj);
			break;
		// Check and upload replies share one shape, so both tags build a PictureUpload.
		case IMAGEFILE_CHECK:
		case IMAGEFILE_UPLOAD:
			result = parsereImagefileCheck(dataObj);
			break;
		case DELTOPIC:
			result = parsereDelTopic(dataObj);
			break;
		case LOGIN:
		case REGIST:
		case UPDATE_USER:
			result = parseUser(dataObj);
			break;
		case CHECK_ACCOUNT:
		case CHECK_NICKNAME:
			// optInt returns 0 when "exist" is missing or not numeric, so absence reads the same
			// as 0.
			result = dataObj.optInt("exist");
			break;
		// Every current constant has a case, so this branch only logs if a constant is added to
		// HttpDataTag without one, and the data stays null.
		default:
			LogUtils.e(TAG, "HttpDataTag参数设置错误，无法解析返回的json信息");
			break;
		}
		return result;
	}

	

	/**
	 * An empty "leave" or "source" string leaves that Image unset on the PictureUpload, and a
	 * string whose size cannot be parsed sets it to null. "tleavelist" is stored as the raw
	 * string.
	 */
	private static PictureUpload parsereImagefileCheck(JSONObject dataObj) {
		LogUtils.d("imageupload", dataObj.toString());
		PictureUpload  pictureUpload = new PictureUpload();
		pictureUpload.setTleavelist(dataObj.optString("tleavelist"));

		String leave = dataObj.optString("leave");
		if(!TextUtils.isEmpty(leave)){
			Image leaveImage = parseImageUrl(leave);
			pictureUpload.setLeave(leaveImage);
		}
		String source =  dataObj.optString("source");
		if(!TextUtils.isEmpty(source)){
			Image sourceImage = parseImageUrl(source);
			pictureUpload.setSource(sourceImage);
		}
		
		return pictureUpload;
	}


	/**
	 * 从图片地址中解析图片宽高（地址形如 xxx_宽_高.扩展名）
	 * 
	 * @param url
	 * @return
	 */
	public static final Image parseImageUrl(String url) {
		Image image = null;
		// null or "" gives null without logging.
		if (TextUtils.isEmpty(url)) {
			return image;
		}
		try {
			// With no dot in the URL, lastIndexOf gives -1 and substring throws; the catch then
			// returns null.
			int endIndex = url.lastIndexOf(".");
			String withoutExtension = url.substring(0, endIndex);
			// Example: "pic_640_480.jpg" loses ".jpg", splits to ["pic","640","480"], and gives
			// width 640 and height 480 from the last two parts.
			String[] splits = withoutExtension.split("_");
			if (splits.length >= 2) {
				int width = Integer.parseInt(splits[splits.length - 2]);
				int height = Integer.parseInt(splits[splits.length - 1]);
				image = new Image(url, width, height);
			}

			// Reached only when the name before the extension has no underscore, so the numbers
			// may sit after the last dot. "a.b_100_200" then parses as 100 by 200 in
			// parseUploadUrl. A non-numeric part instead throws straight to the catch and skips
			// this fallback.
			if (image == null) {
				image = parseUploadUrl(url);
			}

		} catch (Exception e) {
			LogUtils.e(TAG, "图片宽高解析失败");
			image = null;
		}
		return image;
	}

	/**
	 * 解析上传拍摄的图片
	 * 
	 * @param url
	 * @return
	 */
	public static final Image parseUploadUrl(String url) {
		Image image = null;
		if (TextUtils.isEmpty(url)) {
			return image;
		}
		try {
			// Splits the whole URL, extension included, so the last part must be a bare number;
			// "x_640_480" works but "x_640_480.jpg" fails to parse and returns null.
			String[] photo = url.split("_");
			if (photo.length >= 2) {
				int width = Integer.parseInt(photo[photo.length - 2]);
				int height = Integer.parseInt(photo[photo.length - 1]);
				image = new Image(url, width, height);
			}

		} catch (Exception e) {
			LogUtils.e(TAG, "图片宽高解析失败");
			image = null;
		}
		return image;
	}

	private static Object parseShowTopicList(HttpDataTag tag, JSONObject dataObj) throws JSONException {

		// A reply without "listAll" returns null rather than an empty list.
		if (dataObj.has("listAll")) {
			DataList<Topic> dataList = new DataList<Topic>();
			JSONArray jsonArray = dataObj.getJSONArray("listAll");

			for (int i = 0; i < jsonArray.length(); i++) {
				Topic topic = new Topic();
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				topic.setCommentCount(jsonObject.optLong("commentCount"));
				topic.setCreateTime(jsonObject.optString("createTime"));
				topic.setCreateTimeLong(jsonObject.optLong("createTimeLong"));
				topic.setLiked(jsonObject.optBoolean("liked"));
				topic.setPraiseCount(jsonObject.optLong("praiseCount"));
				topic.setSite(jsonObject.optString("site"));
				topic.setStatus(jsonObject.optInt("status"));
				topic.setTid(jsonObject.optString("tid"));
				topic.setTopicContent(jsonObject.optString("topicContent"));
				topic.setTopicId(jsonObject.optString("topicId"));
				topic.setLeaveImage(parseImageUrl(jsonObject.optString("topicLeavePic")));
				topic.setImage(parseImageUrl(jsonObject.optString("topicPic")));
				topic.setUid(jsonObject.optString("uid"));
				topic.setUname(jsonObject.optString("uname"));
				topic.setUpic(jsonObject.optString("upic"));
				// Sex defaults to 1 when the field is missing, unlike the friend and comment
				// parsers, which default to 0.
				topic.setSex(jsonObject.optInt("sex", 1));
				// The tag check comes first, so UserObservable is read only for USER_TOPIC_LIST.
				// For that tag its data must hold a user, and each topic needs a uid. Topics
				// posted by the current user get data state 2.
				if (tag == HttpDataTag.USER_TOPIC_LIST && topic.getUid().equals(UserObservable.getInstance().getData().getUid())) {
					topic.setDataState(2);
				}

				dataList.getDataList().add(topic);
			}

			// nextCursor is "" when absent; callers page with this value.
			dataList.setNextCursor(dataObj.optString("nextCursor"));
			return dataList;
		}
		return null;
	}

	/**
	 * 图片上传
	 * 
	 * @param dataObj
	 * @return
	 */
	private static LetterItem pasrePictureUpload(JSONObject dataObj) {
		LetterItem letterItem = new LetterItem();
		// The leave path fills the Imgp image and the source path fills the Bimgp image; either is
		// null when its URL does not parse.
		letterItem.setImgpImage(parseImageUrl(dataObj.optString("leavepath")));
		letterItem.setBimgpImage(parseImageUrl(dataObj.optString("sourceimgpath")));
		letterItem.setTid(dataObj.optString("tid"));

		return letterItem;
	}

	private static Topic pasreAddtopic(long createTime, JSONObject dataObj) {
		Topic topic = new Topic();
		topic.setTid(dataObj.optString("tid"));
		topic.setCreateTimeLong(createTime);
		// Only the tid and the two images come from the reply; the creation time is the one the
		// caller measured.
		topic.setImage(parseImageUrl(dataObj.optString("sourceimgpath")));
		topic.setLeaveImage(parseImageUrl(dataObj.optString("leavepath")));

		return topic;
	}

	private static DataList<CommentDetails> pasreListComment(JSONObject dataObj) {
		DataList<CommentDetails> dataList;
		try {
			dataList = new DataList<CommentDetails>();
			// Unlike the topic and notice lists, a reply without "listAll" gives an empty DataList
			// here, not null. Only a malformed array or entry, caught below, gives null.
			if (dataObj.has("listAll")) {
				JSONArray jsonArray = dataObj.getJSONArray("listAll");
				for (int i = 0; i < jsonArray.length(); i++) {
					CommentDetails commentDetails = new CommentDetails();
					JSONObject object = jsonArray.getJSONObject(i);
					commentDetails.setCreateTime(object.optString("createTime"));
					commentDetails.setModel(object.optString("model"));
					commentDetails.setSyn(object.optString("syn"));
					commentDetails.setUpic(object.optString("upic"));
					commentDetails.setUid(object.optString("uid"));
					commentDetails.setUname(object.optString("uname"));
					commentDetails.setCid(object.optString("cid"));

					commentDetails.setGender(object.optInt("sex"));
					commentDetails.setStarLevel(object.optString("starLevel"));
					commentDetails.setCreateTimeLong(object.optLong("createTimeLong"));
					commentDetails.setFlag(object.optString("flag"));
					commentDetails.setFloor(object.optInt("floor"));
					commentDetails.setCommentContent(object.optString("commentContent"));
					commentDetails.setTid(object.optString("tid"));

					dataList.getDataList().add(commentDetails);

				}

				dataList.setNextCursor(dataObj.optString("nextCursor"));
				return dataList;

			}
		} catch (JSONException e) {
			LogUtils.e("JsonParse", e.toString());
			dataList = null;
		}

		return dataList;

	}

	private static Object pasreAddComment(JSONObject dataObj) {
		LogUtils.d("JsonParse pasreAddComment", dataObj.toString());
		CommentDetails commentDetails = new CommentDetails();
		// This "code" is read from the payload, which is the whole reply when "data" was absent or
		// empty.
		commentDetails.setCode(dataObj.optInt("code"));
		commentDetails.setTid(dataObj.optString("topicId"));
		commentDetails.setCid(dataObj.optString("commentId"));
		commentDetails.setFloor(dataObj.optInt("floor"));
		return commentDetails;
	}

	private static Object parseListNotice(JSONObject dataObj) throws JSONException {
		LogUtils.d("JsonParse", dataObj.toString());

		// Returns null when "listAll" is missing; a malformed entry throws JSONException out
		// through dispatch.
		if (dataObj.has("listAll")) {
			DataList<NoticeBean> dataList = new DataList<NoticeBean>();
			JSONArray jsonArray = dataObj.getJSONArray("listAll");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				NoticeBean noticeBean = new NoticeBean();
				noticeBean.setId(object.optString("id"));
				noticeBean.setCreateTime(object.optString("createTime"));
				noticeBean.setCreateTimeLong(object.optLong("createTimeLong"));
				noticeBean.setTid(object.optString("tid"));
				noticeBean.setAppid(object.optString("appid"));
				noticeBean.setServiceid(object.optString("serviceid"));
				noticeBean.setSite(object.optString("site"));

				noticeBean.setTopicContent(object.optString("topicContent"));
				// The two picture fields stay raw URL strings here, unlike Topic, which parses
				// them into Image objects.
				noticeBean.setTopicLeavePic(object.optString("topicLeavePic"));
				noticeBean.setTopicPic(object.optString("topicPic"));

				noticeBean.setUid(object.optString("uid"));
				noticeBean.setUname(object.optString("uname"));
				noticeBean.setUpic(object.optString("upic"));
				noticeBean.setCuid(object.optString("cuid"));
				noticeBean.setCuname(object.optString("cuname"));
				noticeBean.setCupic(object.optString("cupic"));
				noticeBean.setPraiseCount(object.optLong("praiseCount"));
				noticeBean.setCommentCount(object.optLong("commentCount"));
				noticeBean.setFlag(object.optInt("flag"));
				noticeBean.setCid(object.optString("cid"));
				noticeBean.setRead(object.optInt("read"));
				noticeBean.setCommentContent(object.optString("commentContent"));
				noticeBean.setLike(object.optBoolean("like"));
				noticeBean.setRemark(object.optString("remark"));
				noticeBean.setGender(object.optInt("sex"));
				noticeBean.setFloor(object.optInt("floor"));
				noticeBean.setRemark(object.optString("remark"));
				noticeBean.setSyncshow(object.optInt("syncshow"));
				noticeBean.setReuid(object.optString("reuid"));
				dataList.getDataList().add(noticeBean);
			}
			dataList.setNextCursor(dataObj.optString("nextCursor"));
			return dataList;
		}
		return null;
	}

	private static Object parseAvatarAddress(JSONObject dataObj) throws JSONException {
		// "data" is present only when dispatch passed the whole reply, because the reply's "data"
		// was an array or not an object. getJSONArray throws when that value is not an array.
		if (dataObj.has("data")) {
			JSONArray jsonArray = dataObj.getJSONArray("data");
			User user = new User();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				user.setImagePath(object.optString("leavepath"));

			}
			// The value returned is the JSONObject that came in, so callers read the upload result
			// from it directly.
			return dataObj;
		}
		return null;
	}

	private static Boolean parseFeedBack(JSONObject dataObj) throws JSONException {
		// A missing or non-numeric "code" reads as 0 and gives false.
		if (dataObj.optInt("code") == 200)
			return true;
		else
			return false;
	}

	private static Object parseUpdateVersion(JSONObject dataObj, String code) throws JSONException {
		NewVersionInfo mNewVersion = new NewVersionInfo();
		// The version fields come only from a nested "versionInfo" object; "isForce" is kept as a
		// string.
		if (dataObj.has("versionInfo")) {
			JSONObject versionInfo = dataObj.getJSONObject("versionInfo");
			mNewVersion.setForce(versionInfo.optString("isForce"));
			mNewVersion.setVcode(versionInfo.optInt("vcode"));
			mNewVersion.setVdesc(versionInfo.optString("vdesc"));
			mNewVersion.setVname(versionInfo.optString("vname"));
			mNewVersion.setVurl(versionInfo.optString("vurl"));
		} else {
			mNewVersion.setVcode(Integer.parseInt(code));
			mNewVersion = null;
		}
		return mNewVersion;
	}

	/**
	 * 保存服务端返回的配置
	 * 
	 * @param dataObj
	 * @return
	 */
	private static Object parseConfig(JSONObject dataObj){
		LogUtils.d("parseConfig", dataObj.toString());
		// The server's config is stored in the shared preferences singleton rather than returned,
		// so the CONFIG tag always yields null data. Missing numeric keys are stored as 0 and a
		// missing countryPath as "".
		ConfigSharedPreferences configSharedPreferences = ConfigSharedPreferences.getInstance();
		configSharedPreferences.setCountryUrl(dataObj.optString("countryPath"));
		configSharedPreferences.setUpdateApp(dataObj.optInt("update"));
		configSharedPreferences.setHTime(dataObj.optInt("hTime"));
		configSharedPreferences.setHFlag(dataObj.optInt("hFlag"));
		
		return null;

	}
	
	/**
	 * Builds a Topic that carries only the like flag and the two counters after a praise, with no
	 * tid, so the caller must already know which topic it updates.
	 */
	private static Topic parseDoPraise(JSONObject dataObj) {
		Topic topic = new Topic();

		topic.setLiked(dataObj.optBoolean("liked"));
		topic.setCommentCount(dataObj.optLong("commentCount"));
		topic.setPraiseCount(dataObj.optLong("praiseCount"));

		return topic;
	}
	private static String parseDoFavorite(JSONObject dataObj) {
		// The favorited topic's id, or "" when the reply has none.
		return dataObj.optString("tid");
	}
	private static Topic parseQueryCountbyTid(JSONObject dataObj) {
		Topic topic = new Topic();
		
		topic.setLiked(dataObj.optBoolean("liked"));
		topic.setCommentCount(dataObj.optLong("commentCount"));
		topic.setPraiseCount(dataObj.optLong("praiseCount"));
		// Same counters as the praise reply plus the favorite flag, kept as an int.
		topic.setIsFavorite(dataObj.optInt("isFavorite"));
		
		return topic;
	}
	/**
	 * 解析好友列表接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static Object parseListFriend(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		try {
			DataList<FriendsUser> dataList = new DataList<FriendsUser>();
			// A missing "friendList" ends in the catch and returns null. This list sets no
			// nextCursor.
			JSONArray jsonArray = dataObj.getJSONArray("friendList");
			for (int i = 0; i < jsonArray.length(); i++) {
				FriendsUser friendsUser = new FriendsUser();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				friendsUser.setUid(jsonObject.optString("uid"));
				friendsUser.setSex(jsonObject.optInt("sex"));
				friendsUser.setImagePath(jsonObject.optString("upic"));
				friendsUser.setNickName(jsonObject.optString("nickname"));
				friendsUser.setBirthday(jsonObject.optLong("birthday"));
				friendsUser.setDescription(jsonObject.optString("sign"));
			
				dataList.getDataList().add(friendsUser);
			}
			
			return dataList;
		} catch (JSONException e) {
			LogUtils.e("JsonParse", e.toString());
		}

		return null;
	}
	/**
	 * 解析查询接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static Object parseSearch(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		try {
			DataList<FriendsUser> dataList = new DataList<FriendsUser>();
			// A missing "list" array throws and the catch returns null.
			JSONArray jsonArray = dataObj.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				FriendsUser friendsUser = new FriendsUser();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				friendsUser.setUid(jsonObject.optString("uid"));
				friendsUser.setSex(jsonObject.optInt("sex"));
				friendsUser.setImagePath(jsonObject.optString("upic"));
				friendsUser.setNickName(jsonObject.optString("nickname"));
				friendsUser.setDescription(jsonObject.optString("sign"));
				
				int isfriend = jsonObject.optInt("isFriend");
				// Only the number 1 marks a friend; 0, a missing field or any other value gives
				// false.
				if (isfriend == 1) {
					friendsUser.setFriend(true);
				}else {
					friendsUser.setFriend(false);
				}
				
				dataList.getDataList().add(friendsUser);
			}
			dataList.setNextCursor(dataObj.optString("nextCursor"));
			return dataList;
		} catch (JSONException e) {
			LogUtils.e("JsonParse", e.toString());
		}
		
		return null;
	}
	/**
	 * 解析好友请求接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static Object parseFriendRequestList(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		try {
			DataList<FriendsUser> dataList = new DataList<FriendsUser>();
			// A missing "listAll" ends in the catch and returns null.
			JSONArray jsonArray = dataObj.getJSONArray("listAll");
			for (int i = 0; i < jsonArray.length(); i++) {
				FriendsUser friendsUser = new FriendsUser();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				// The requester's id is read from the key "ud", not "uid".
				friendsUser.setUid(jsonObject.optString("ud"));
				friendsUser.setCt(jsonObject.optString("ct"));
				friendsUser.setImagePath(jsonObject.optString("imgp"));
				friendsUser.setSex(jsonObject.optInt("sex"));
				friendsUser.setNickName(jsonObject.optString("uname"));
				// This second image-path call replaces the "imgp" value set above, so "upic" is
				// what remains, and "" when it is missing.
				friendsUser.setImagePath(jsonObject.optString("upic"));
				friendsUser.setFriend(jsonObject.optBoolean("friend"));
				friendsUser.setObjId(jsonObject.optString("objId"));
				
				dataList.getDataList().add(friendsUser);
			}
			dataList.setNextCursor(dataObj.optString("nextCursor"));
			return dataList;
		} catch (JSONException e) {
			LogUtils.e("JsonParse", e.toString());
		}
		
		return null;
	}
	/**
	 * 解析查询用户字段接口返回的数据
	 * @param dataObj
	 */
	private static Object parseGetuserFields(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		return  null;
	}
	/**
	 * 解析查询是否为好友接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static boolean parseIsfriend(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		// Reads a boolean "isFriend", while the search reply uses an int; optBoolean also accepts
		// the strings "true" and "false" and gives false when the field is missing.
		return dataObj.optBoolean("isFriend");
	}
	/**
	 * 解析用户信息
	 * @param dataObj
	 * @return
	 */
	public static User parseUser(JSONObject dataObj)  {
		User user = new User();
		// The uid is read as an int and turned into a string, so a missing or non-numeric uid
		// becomes "0".
		user.setUid(String.valueOf(dataObj.optInt("uid")));
		user.setAccount(dataObj.optString("account"));
		user.setAccount3(dataObj.optString("account3"));
		user.setUid3(dataObj.optString("uid3"));
		user.setEmail(dataObj.optString("email"));
		user.setImagePath(dataObj.optString("imagePath"));
		user.setEmailVerified(dataObj.optInt("emailVerified"));
		user.setSex(dataObj.optInt("sex"));
		user.setNickName(dataObj.optString("nickname"));
		user.setDescription(dataObj.optString("description"));
		user.setBirthday(dataObj.optLong("birthday"));
		user.setUidSecret(dataObj.optString("md5Str"));
		user.setCountryCode(dataObj.optString("countryCode"));
		user.setCountryName(dataObj.optString("countryName"));
		// The login time is the device clock at parse time, not a value from the server.
		user.setLoginTime(System.currentTimeMillis());
		return user;
	}
	
	/**
	 * 解析保存好友信息接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static Boolean parseSaveFriend(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		// Like parseFeedBack, true only when the payload's "code" is 200.
		if (dataObj.optInt("code") == 200){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 解析好友请求接口返回的数据
	 * @param dataObj
	 * @return
	 */
	private static Boolean parserequestFriend(JSONObject dataObj)  {
		LogUtils.d("JsonParse", dataObj.toString());
		if (dataObj.optInt("code") == 200){
			return true;
		}else {
			return false;
		}
		
	}

	/**
	 * 删除发布的blog
	 * @param dataObj
	 * @return
	 */
	private static Boolean parsereDelTopic(JSONObject dataObj) {
		LogUtils.d("parsereDelTopic", dataObj.toString());
		// Deletion counts as done only when the payload's "code" equals 200; anything else,
		// including a missing code, gives false.
		if (dataObj.optInt("code") == 200){
			return true;
		}else {
			return false;
		}
	}


}
