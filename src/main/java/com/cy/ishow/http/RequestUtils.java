/*
 * Builds the request descriptions (endpoint, HTTP method and form fields) for the social, account
 * and image-upload calls, each returned as a fresh RequestParams for the caller to send. Most
 * social builders repeat the same app, service and site triple, then add the caller's uid and
 * uidsecret credentials and the call's own fields, skipping optional ones when they are null or
 * empty. Paged lists pass a cursor taken from the last item received and a fixed page size.
 * getCommonEntityParams keeps one lazily built map of device and app details shared by every
 * caller, and the image builders depend on getFileMD5 to fingerprint the file first.
 */
package com.cy.ishow.http;

import android.text.TextUtils;

import com.android.volley.Request;
import com.cy.ishow.IShowApplication;
import com.cy.ishow.config.HttpContants;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.helper.UserObsHelper;
import com.cy.ishow.service.message.MyCyouClientHandler;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.DeviceUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.PackageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestUtils {

    public static final String KEY_APPID = "appid";
    public static final String KEY_SERVICEID = "serviceid";
    public static final String KEY_SITE = "site";
    /** 用户ID **/
    public static final String KEY_UUID = "uuid";
    /** 设备号 **/
    public static final String KEY_DEVICEID = "deviceid";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_CHANNEL_ID = "channel_id";
    /** 版本号 **/
    public static final String KEY_VERSIONCODE = "versioncode";
    public static final String KEY_VERSIONNAME = "versionname";
    /** 语言缩写 **/
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_SCREENSIZE = "screensize";

    /**
     * Built once on the first getCommonEntityParams call and never rebuilt, so device and app
     * values read at that moment stay fixed for the rest of the process; callers get copies, never
     * this map.
     */
    private static Map<String, String> httpCommenParams;

    /**
     * Returns a new map on every call: the cached device and app fields plus the current user id.
     * Keys whose value is null or empty are left out. For example, when no user is logged in, the
     * result has no uuid key instead of an empty one.
     */
    public static Map<String, String> getCommonEntityParams() {
        // The null check is the only guard, so the device, channel, version, language and screen
        // values are read just on the first call.
        if (httpCommenParams == null) {
            httpCommenParams = new HashMap<String, String>();
            httpCommenParams.put(KEY_APPID, APPID);
            httpCommenParams.put(KEY_SERVICEID, SERVICEID);
            httpCommenParams.put(KEY_SITE, SITE);
            // Device, version and screen values come from the application instance, so
            // IShowApplication must be set up before the first call.
            putNotNullParams(httpCommenParams, KEY_DEVICEID, DeviceUtils.getUUID(IShowApplication.getInstance()));
            putNotNullParams(httpCommenParams, KEY_OS_VERSION, DeviceUtils.getVersionRelease());
            putNotNullParams(httpCommenParams, KEY_CHANNEL_ID, Util.getChannelId(IShowApplication.getInstance()));
            // The version code is an int turned into text here, so it is never empty and is always
            // stored.
            putNotNullParams(httpCommenParams, KEY_VERSIONCODE,
                    String.valueOf(PackageUtils.getAppVersionCode(IShowApplication.getInstance())));
            putNotNullParams(httpCommenParams, KEY_VERSIONNAME,
                    PackageUtils.getAppVersionName(IShowApplication.getInstance()));
            putNotNullParams(httpCommenParams, KEY_LANGUAGE, Locale.getDefault().getLanguage());
            putNotNullParams(httpCommenParams, KEY_SCREENSIZE, Util.getScreenSize(IShowApplication.getInstance()));
        }
        // 用户 id 随登录、注销变化，每次取当前的
        Map<String, String> params = new HashMap<String, String>(httpCommenParams);
        // Added to the copy, not to the cache, so a login or logout between calls is reflected and
        // an earlier user id never lingers in the shared map.
        putNotNullParams(params, KEY_UUID, UserObsHelper.getUserId());
        return params;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
     * map; an existing value under the same key is left as it was.
     */
    private static void putNotNullParams(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static final String SITE = "gl";
    public static final String APPID = "ishow";
    public static final String SERVICEID = "ishow";
    /**
     * Null counts as empty in the TextUtils.isEmpty checks below, so a builder given this cursor
     * sends no cursor field and asks for the first page.
     */
    public static final String DEFAULT_CURSOR = null;
    public static final String FINISH_CURSOR = "-1";
    /**
     * Sent as the pageSize or count field by the paged builders; one value sets the page length
     * for comments, notices, favorites, user topics and friend requests.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * 秀场
     */
    public static RequestParams getShowTopicList(String uid, String uidsecret, String cursor) {
        // Built without a method argument, so the method is whatever RequestParams uses by
        // default, unlike the POST builders below.
        RequestParams requestParams = new RequestParams("https://social.example/social/showTopicList.htm");
        // Credentials are sent only as a pair: if either uid or uidsecret is empty, neither is
        // added and the list is requested without a user.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uidsecret)) {
            requestParams.addEntityStringParam("uid", uid);
            requestParams.addEntityStringParam("uidsecret", uidsecret);
        }
        if (!TextUtils.isEmpty(cursor)) {
            // The cursor goes out under the tid field, so paging continues from a topic id.
            requestParams.addEntityStringParam("tid", cursor);
        }
        return requestParams;
    }

    /**
     * 好友动态
     */
    public static RequestParams getFriendsTopicList(String uid, String uidsecret, String cursor) {
        RequestParams requestParams = new RequestParams("https://social.example/social/friendsTopicList.htm");
        // Unlike getShowTopicList, both credentials are added unconditionally, so this call
        // expects a logged-in user.
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        if (!TextUtils.isEmpty(cursor)) {
            requestParams.addEntityStringParam("tid", cursor);
        }
        return requestParams;
    }

    /**
     * 发布秀
     */
    public static RequestParams getShowAddTopic(long cteateTime, User mUser, String topicContent, String syncshow,
            String topicPic, String topicLeavePic, String tleavelist) {
        // A POST that also carries a creation time through setCteateTime, kept on the request next
        // to the form fields.
        RequestParams requestParams = new RequestParams("https://social.example/social/addShow.htm",
                Request.Method.POST);
        requestParams.setCteateTime(cteateTime);
        // mUser is dereferenced right away, so a null user fails here before any optional field is
        // checked.
        requestParams.addEntityStringParam("uid", mUser.getUid());
        requestParams.addEntityStringParam("uidsecret", mUser.getUidSecret());
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        // Each content field is optional and sent only when non-empty, so a topic may carry text,
        // pictures, either or neither.
        if (!TextUtils.isEmpty(topicContent)) {
            requestParams.addEntityStringParam("topicContent", topicContent);
        }
        if (!TextUtils.isEmpty(topicPic)) {
            requestParams.addEntityStringParam("topicPic", topicPic);
        }
        if (!TextUtils.isEmpty(topicLeavePic)) {
            requestParams.addEntityStringParam("topicLeavePic", topicLeavePic);
        }
        if (!TextUtils.isEmpty(tleavelist)) {
            requestParams.addEntityStringParam("tleavelist", tleavelist);
        }
        return requestParams;
    }

    /**
     * 获取评论列表
     */
    public static RequestParams getListComment(String uid, String uidsecret, String tid, String cid, int cmtorder) {
        RequestParams requestParams = new RequestParams("https://social.example/social/listComment.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("tid", tid);
        // The page size is fixed by DEFAULT_PAGE_SIZE; the caller only picks the starting comment
        // through cid and the order through cmtorder.
        requestParams.addEntityStringParam("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
        // An empty cid leaves out the starting point, which loads from the beginning of the
        // comment list.
        if (!TextUtils.isEmpty(cid)) {
            requestParams.addEntityStringParam("cid", cid);
        }
        // cmtorder is sent as its decimal text; the values it may take are set by the server, not
        // checked here.
        requestParams.addEntityStringParam("cmtorder", String.valueOf(cmtorder));
        return requestParams;
    }

    public static RequestParams addComment(String uid, String uidsecret, String tid, String uname, String upic,
            String tuid, String commentContent) {
        RequestParams requestParams = new RequestParams("https://social.example/social/addComment.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("tid", tid);
        requestParams.addEntityStringParam("uname", uname);
        if (!TextUtils.isEmpty(upic)) {
            requestParams.addEntityStringParam("upic", upic);
        }
        requestParams.addEntityStringParam("commentContent", commentContent);
        // The notify flag is "0" when the commenter is the topic owner and "1" otherwise; for
        // example uid "42" and tuid "42" give "0". uid must be non-null or this throws, while a
        // null tuid just gives "1".
        requestParams.addEntityStringParam("donotify", uid.equals(tuid) ? "0" : "1");
        return requestParams;
    }

    /**
     * 消息中心
     */
    public static RequestParams getNotice(String ud, String udst, String objId) {
        RequestParams requestParams = new RequestParams("https://social.example/social/getShowNotice.htm",
                Request.Method.POST);
        // This endpoint takes short field names (ad, sd, st, ud, udst) for the same app, service,
        // site and credential values the other builders send under their full names.
        requestParams.addEntityStringParam("ad", APPID);
        requestParams.addEntityStringParam("sd", SERVICEID);
        requestParams.addEntityStringParam("st", SITE);
        requestParams.addEntityStringParam("ud", ud);
        requestParams.addEntityStringParam("udst", udst);
        // objId is the paging cursor here; empty means the newest page.
        if (!TextUtils.isEmpty(objId)) {
            requestParams.addEntityStringParam("objId", objId);
        }
        requestParams.addEntityStringParam("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
        return requestParams;
    }

    /**
     * 获取收藏列表
     */
    public static RequestParams getFavorite(String ud, String udst, String objId) {
        RequestParams requestParams = new RequestParams("https://social.example/social/listFavorite.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        // The short ud and udst arguments are sent under the full uid and uidsecret names this
        // endpoint expects.
        requestParams.addEntityStringParam("uid", ud);
        requestParams.addEntityStringParam("uidsecret", udst);
        if (!TextUtils.isEmpty(objId)) {
            // The cursor is sent as tid, and the page length goes under count instead of pageSize.
            requestParams.addEntityStringParam("tid", objId);
        }
        requestParams.addEntityStringParam("count", String.valueOf(DEFAULT_PAGE_SIZE));
        return requestParams;
    }

    /**
     * 提交反馈
     */
    public static RequestParams feedBack(String text, String contactway, String uid, String uidSecret) {
        RequestParams requestParams = new RequestParams("https://social.example/social/pushFeedBack.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidSecret);
        // Text and contact details go through as given, with no emptiness check.
        requestParams.addEntityStringParam("text", text);
        requestParams.addEntityStringParam("contactway", contactway);
        return requestParams;
    }

    /**
     * 版本更新
     */
    public static RequestParams uploadVersion(String channelId, String vcode, String uid, String uidSecret) {
        RequestParams requestParams = new RequestParams("https://social.example/social/getIShowVersionInfo.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidSecret);
        // channelId and vcode are caller-supplied strings, not read from getCommonEntityParams, so
        // the caller decides which version is reported.
        requestParams.addEntityStringParam("channelId", channelId);
        requestParams.addEntityStringParam("vcode", vcode);
        return requestParams;
    }

    /**
     * 获取config
     */
    public static RequestParams config() {
        // Only the app, service and site triple is sent; no credentials, so it can be built before
        // login.
        RequestParams requestParams = new RequestParams("https://social.example/social/config.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        return requestParams;
    }

    public static RequestParams doPraise(String uid, String uidsecret, String upic, String tid, String uname,
            String tuid, boolean isLike) {
        RequestParams requestParams = new RequestParams("https://social.example/social/doPraise.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        // The avatar is optional; uid, tid and uname are always added.
        if (!TextUtils.isEmpty(upic)) {
            requestParams.addEntityStringParam("upic", upic);
        }
        requestParams.addEntityStringParam("tid", tid);
        requestParams.addEntityStringParam("uname", uname);
        // One endpoint handles both directions: isLike true sends option "add", false sends "del".
        String option = isLike ? "add" : "del";
        // Same rule as addComment: no notification when liking one's own topic; uid must be
        // non-null.
        String donotify = uid.equals(tuid) ? "0" : "1";
        requestParams.addEntityStringParam("option", option);
        requestParams.addEntityStringParam("donotify", donotify);
        return requestParams;
    }

    public static RequestParams doFavorite(String uid, String uidsecret, String tid, int collectOrCancel) {
        RequestParams requestParams = new RequestParams("https://social.example/social/addToFavorite.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("tid", tid);
        // The int is sent as decimal text; which values mean collect or cancel is left to the
        // server.
        requestParams.addEntityStringParam("optflag", String.valueOf(collectOrCancel));
        return requestParams;
    }

    public static RequestParams queryCountByTid(String uid, String uidsecret, String tid) {
        RequestParams requestParams = new RequestParams("https://social.example/social/queryCountByTid.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        // Each credential is checked on its own, so a request may carry uid without uidsecret or
        // the reverse; tid is always sent.
        if (!TextUtils.isEmpty(uid)) {
            requestParams.addEntityStringParam("uid", uid);
        }
        if (!TextUtils.isEmpty(uidsecret)) {
            requestParams.addEntityStringParam("uidsecret", uidsecret);
        }
        requestParams.addEntityStringParam("tid", tid);
        return requestParams;
    }

    public static RequestParams userTopicList(String uid, String uidsecret, String tid, String frienduid) {
        RequestParams requestParams = new RequestParams("https://social.example/social/userTopicList.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        if (!TextUtils.isEmpty(uid)) {
            requestParams.addEntityStringParam("uid", uid);
        }
        if (!TextUtils.isEmpty(uidsecret)) {
            requestParams.addEntityStringParam("uidsecret", uidsecret);
        }
        // tid is the paging cursor; when empty the first page of frienduid's topics is requested.
        if (!TextUtils.isEmpty(tid)) {
            requestParams.addEntityStringParam("tid", tid);
        }
        // frienduid picks whose topics are listed and is always sent; the caller's own credentials
        // are optional.
        requestParams.addEntityStringParam("frienduid", frienduid);
        requestParams.addEntityStringParam("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
        return requestParams;
    }

    /**
     * 好友列表
     */
    public static RequestParams listFriend(String uid, String uidsecret) {
        RequestParams requestParams = new RequestParams("https://social.example/social/listFriend.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        return requestParams;
    }

    /**
     * Uses the short field names, sends uid as tg, and never sends uidsecret.
     */
    public static RequestParams friendRequestList(String uid, String uidsecret, String objId) {
        RequestParams requestParams = new RequestParams("https://social.example/social/friendRequestList.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam("ad", APPID);
        requestParams.addEntityStringParam("sd", SERVICEID);
        requestParams.addEntityStringParam("st", SITE);
        requestParams.addEntityStringParam("tg", uid);
        // The request type comes from MyCyouClientHandler.ADD_FRIEND_REQUEST, so this list shares
        // its type number with that handler.
        requestParams.addEntityStringParam("tp", String.valueOf(MyCyouClientHandler.ADD_FRIEND_REQUEST));
        // Only null is skipped here, not an empty string, so an empty objId is still sent, unlike
        // the isEmpty checks elsewhere.
        if (objId != null) {
            requestParams.addEntityStringParam("objId", objId);
        }
        requestParams.addEntityStringParam("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
        return requestParams;
    }

    public static RequestParams getIsFriend(String uid, String uidsecret, String frienduid) {
        RequestParams requestParams = new RequestParams("https://social.example/social/isFriend.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("frienduid", frienduid);
        return requestParams;
    }

    public static RequestParams getSaveFriend(String uid, String uidsecret, String frienduid) {
        RequestParams requestParams = new RequestParams("https://social.example/social/saveFriend.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("frienduid", frienduid);
        // Notification is always requested for a saved friend, with no self check as in
        // addComment.
        requestParams.addEntityStringParam("donotify", "1");
        return requestParams;
    }

    public static RequestParams getDeltopic(String uid, String uidsecret, String deleteId) {
        RequestParams requestParams = new RequestParams("https://social.example/social/delTopic.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        // The topic to remove goes under deleteId, not tid.
        requestParams.addEntityStringParam("deleteId", deleteId);
        return requestParams;
    }

    public static RequestParams getRequestFriend(String uid, String uidsecret, String frienduid, String reason) {
        RequestParams requestParams = new RequestParams("https://social.example/social/requestFriend.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("frienduid", frienduid);
        requestParams.addEntityStringParam("reason", reason);
        // reason is added as given, and notification is always requested.
        requestParams.addEntityStringParam("donotify", "1");
        return requestParams;
    }

    /**
     * 登录
     */
    public static RequestParams login(String account, String password) {
        // The account builders from here down send no app, service or site fields, only their own
        // values.
        RequestParams requestParams = new RequestParams("https://social.example/social/user/login.htm");
        requestParams.addEntityStringParam("account", account);
        requestParams.addEntityStringParam("password", password);
        return requestParams;
    }

    /**
     * 账号是否已注册
     */
    public static RequestParams checkAccount(String account) {
        RequestParams requestParams = new RequestParams("https://social.example/social/user/checkAccount.htm");
        requestParams.addEntityStringParam("account", account);
        return requestParams;
    }

    /**
     * 昵称是否已被使用
     */
    public static RequestParams checkNickname(String nickname) {
        RequestParams requestParams = new RequestParams("https://social.example/social/user/checkNickname.htm");
        requestParams.addEntityStringParam("nickname", nickname);
        return requestParams;
    }

    /**
     * 注册
     */
    public static RequestParams regist(String account, String password, String nickname, int sex, String imagePath) {
        // sex is sent as its decimal text; imagePath is sent as given, with no check that it is
        // set.
        RequestParams requestParams = new RequestParams("https://social.example/social/user/regist.htm");
        requestParams.addEntityStringParam("account", account);
        requestParams.addEntityStringParam("password", password);
        requestParams.addEntityStringParam("nickname", nickname);
        requestParams.addEntityStringParam("sex", String.valueOf(sex));
        requestParams.addEntityStringParam("imagePath", imagePath);
        return requestParams;
    }

    /**
     * 忘记密码：给账号发验证码
     */
    public static RequestParams sendResetCode(String account) {
        RequestParams requestParams = new RequestParams("https://social.example/social/user/sendResetCode.htm");
        requestParams.addEntityStringParam("account", account);
        return requestParams;
    }

    /**
     * 忘记密码：凭验证码设新密码
     */
    public static RequestParams resetPassword(String account, String code, String password) {
        // Needs the code the user received after sendResetCode for the same account.
        RequestParams requestParams = new RequestParams("https://social.example/social/user/resetPassword.htm");
        requestParams.addEntityStringParam("account", account);
        requestParams.addEntityStringParam("code", code);
        requestParams.addEntityStringParam("password", password);
        return requestParams;
    }

    /**
     * 修改资料，为 null 的字段不修改
     */
    public static RequestParams updateUser(String uid, String uidsecret, String nickname, String description,
            String birthday, String sex, String imagePath) {
        // All seven values are added with no emptiness check, so whether a null field is left out
        // of the request rests on RequestParams.addEntityStringParam.
        RequestParams requestParams = new RequestParams("https://social.example/social/user/updateUser.htm");
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("nickname", nickname);
        requestParams.addEntityStringParam("description", description);
        requestParams.addEntityStringParam("birthday", birthday);
        requestParams.addEntityStringParam("sex", sex);
        requestParams.addEntityStringParam("imagePath", imagePath);
        return requestParams;
    }

    /**
     * Sends only the file's MD5 and image settings, with no file part; getImagefileUpload sends
     * the same fields plus the file itself.
     */
    public static RequestParams getPictureUploadNew(String file) {
        // 算出图片的md5值
        String filemd5 = getFileMD5(file);
        // The endpoint comes from HttpContants, not a literal address as in the social builders.
        RequestParams requestParams = new RequestParams(HttpContants.IMAGEFILE_CHECK, Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam("filemd5", filemd5);
        // 图片的规格
        requestParams.addEntityStringParam("size", "400");
        // 带后缀名称
        requestParams.addEntityStringParam("hasxname", "");
        // 图片的质量
        requestParams.addEntityStringParam("quality", "0.8f");
        return requestParams;
    }

    /**
     * Same fields as getPictureUploadNew plus the file, sent to the upload endpoint; the MD5 is
     * computed from the same path that is attached.
     */
    public static RequestParams getImagefileUpload(String file) {
        String filemd5 = getFileMD5(file);
        RequestParams requestParams = new RequestParams(HttpContants.IMAGEFILE_UPLOAD, Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam("filemd5", filemd5);
        // 图片的规格
        requestParams.addEntityStringParam("size", "400");
        // 带后缀名称
        requestParams.addEntityStringParam("hasxname", "");
        // 图片的质量
        requestParams.addEntityStringParam("quality", "0.8f");
        // 图片的file值
        requestParams.addUpLoadPictureFileStringParams("file", file);
        return requestParams;
    }

    /**
     * Chat counterpart of getPictureUploadNew, identical except that it uses the chat check
     * endpoint from HttpContants.
     */
    public static RequestParams getChatPictureUploadNew(String file) {
        // 算出图片的md5值
        String filemd5 = getFileMD5(file);
        RequestParams requestParams = new RequestParams(HttpContants.CHAT_IMAGEFILE_CHECK, Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam("filemd5", filemd5);
        // 图片的规格
        requestParams.addEntityStringParam("size", "400");
        // 带后缀名称
        requestParams.addEntityStringParam("hasxname", "");
        // 图片的质量
        requestParams.addEntityStringParam("quality", "0.8f");
        return requestParams;
    }

    /**
     * Chat counterpart of getImagefileUpload, identical except that it uses the chat upload
     * endpoint.
     */
    public static RequestParams getChatImagefileUpload(String file) {
        String filemd5 = getFileMD5(file);
        RequestParams requestParams = new RequestParams(HttpContants.CHAT_IMAGEFILE_UPLOAD, Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam("filemd5", filemd5);
        // 图片的规格
        requestParams.addEntityStringParam("size", "400");
        // 带后缀名称
        requestParams.addEntityStringParam("hasxname", "");
        // 图片的质量
        requestParams.addEntityStringParam("quality", "0.8f");
        // 图片的file值
        requestParams.addUpLoadPictureFileStringParams("file", file);
        return requestParams;
    }

    public static RequestParams getSearch(String uid, String uidsecret, String nickname, String nextCursor) {
        RequestParams requestParams = new RequestParams("https://social.example/social/user/search.htm",
                Request.Method.POST);
        requestParams.addEntityStringParam(KEY_APPID, APPID);
        requestParams.addEntityStringParam(KEY_SERVICEID, SERVICEID);
        requestParams.addEntityStringParam(KEY_SITE, SITE);
        requestParams.addEntityStringParam("uid", uid);
        requestParams.addEntityStringParam("uidsecret", uidsecret);
        requestParams.addEntityStringParam("nickname", nickname);
        // The search cursor goes under id; an empty nextCursor asks for the first page of matches.
        if(!TextUtils.isEmpty(nextCursor)){
            requestParams.addEntityStringParam("id", nextCursor);
        }
        return requestParams;
    }

    /**
     * 计算文件的md5值(十六进制), 不是文件或读取失败时返回null
     */
    public static String getFileMD5(String filePath) {
        // Any path is accepted; a directory or a missing path makes isFile false and gives null
        // before any reading.
        File file = new File(filePath);
        BigInteger bigInt = null;
        try {
            if (!file.isFile()) {
                return null;
            }
            // The file is streamed in 1024-byte chunks, so memory use stays the same whatever the
            // file size.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte buffer[] = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(file);
            // read returns -1 only at end of file; len can be less than 1024 on the last chunk,
            // and only those len bytes go into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
            // Signum 1 makes the 16 digest bytes a non-negative number, so a first byte at or
            // above 0x80 gives no minus sign in the hex.
            bigInt = new BigInteger(1, digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.printStackTrace(e);
        } catch (FileNotFoundException e) {
            LogUtils.printStackTrace(e);
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }
        // %032x pads to 32 hex digits, the full 16-byte length. For example, a digest whose first
        // byte is 0x0f would print as 31 digits without the padding, and the missing zero is put
        // back.
        return bigInt == null ? null : String.format("%032x", bigInt);
    }
}
