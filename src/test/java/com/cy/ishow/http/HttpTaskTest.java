/*
 * Drives HttpTask and the request builders in RequestUtils against SocialApi. SocialApi is routed
 * for its host on an HTTP server that each test starts fresh, with two users registered. Requests
 * report to an Answer listener. idleUntil idles the main looper on every pass so that callbacks
 * posted there can run, until a flag reports completion. The tests cover failure codes, feed
 * paging, TLS for a logged-in user's feed, comment and like answers around a deleted topic, the
 * multipart picture upload, friend-list parsing and UserFieldsUtil lookups.
 */
package com.cy.ishow.http;

import com.cy.ishow.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cy.ishow.R;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.model.CommentDetails;
import com.cy.ishow.model.DataList;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.model.Topic;
import com.cy.ishow.model.TopicState;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.TopicStateObservable;
import com.sun.net.httpserver.HttpsExchange;
import com.zenlanor.sdk.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.ChatRelay;
import standin.SocialApi;
import standin.StandInHttp;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private StandInHttp mHttp;
    private SocialApi mApi;
    private User mAlice, mBob;

    /**
     * Records one request's outcome; done is volatile so a write from any thread is seen by
     * idleUntil's loop.
     */
    static class Answer implements HttpResponseListener<Object> {
        volatile boolean done;
        Object result;
        String code, msg;

        public void onSuccess(HttpDataTag tag, Object response) {
            result = response;
            done = true;
        }

        public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new server and SocialApi for every test, stopped again in tearDown.
        mHttp = StandInHttp.start();
        mApi = new SocialApi(new ChatRelay());
        mHttp.route(SocialApi.HOST, mApi);
        mAlice = register("Alice");
        mBob = register("Bobby");
    }

    @After
    public void tearDown() {
        mHttp.stop();
    }

    private static User register(String name) throws Exception {
        // Registration posts directly through AppHost.post instead of HttpTask and parses the
        // answer's data object into a User with its uid and secret.
        String body = AppHost.post("user/regist.htm", "account=" + name + "&password=secret1&nickname=" + name);
        return JsonParse.parseUser(new JSONObject(body).getJSONObject("data"));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 20 s, idling the main looper on each pass; the final assert
        // fails the test when the deadline came first.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Answer call(RequestParams params, HttpDataTag tag) throws Exception {
        Answer answer = new Answer();
        HttpTask.getInstance().startRequest(params, tag, answer, tag != HttpDataTag.ADD_COMMENT);
        idleUntil(() -> answer.done);
        return answer;
    }

    private Topic post(long createTime) throws Exception {
        // Only the create time differs between posts; feedEndsAtCursor… asserts that a Topic
        // holding just that time equals the posted one.
        return (Topic) call(RequestUtils.getShowAddTopic(createTime, mAlice, "topic", null, null, null, null), HttpDataTag.ADDTOPIC).result;
    }

    @Test
    public void failuresCarryTheServerCodeAndMessageElseMinusOne() throws Exception {
        // A wrong uidsecret is answered with the server's own code and message, and these reach
        // onFailure unchanged.
        Answer denied = call(RequestUtils.listFriend(mAlice.getUid(), "wrong"), HttpDataTag.LIST_FRIEND);
        assertEquals("401", denied.code);
        assertEquals("Please log in again", denied.msg);
        // A path the API does not serve yields code "-1" and the app's own service-failure string
        // in place of a server message.
        Answer notFound = call(new RequestParams("http://social.example/social/none.htm", 1), HttpDataTag.FEED_BACK);
        assertEquals("-1", notFound.code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.http_error_servicefailed), notFound.msg);
    }

    @Test
    public void feedEndsAtCursorMinusOneAndAPostedTopicMatchesItsPendingCopy() throws Exception {
        Topic pending = new Topic();
        pending.setCreateTimeLong(1000);
        assertEquals(pending, post(1000));
        // With the first post, 21 topics exist: the first page holds 20 and reports more, and the
        // second holds the remaining 1 and reports none.
        for (int i = 1; i < 21; i++) {
            post(1000 + i);
        }
        // A null cursor asks for the first page; the next call passes the cursor that page
        // returned.
        DataList<?> page = (DataList<?>) call(RequestUtils.getShowTopicList(null, null, null), HttpDataTag.SHOW_TOPIC_LIST).result;
        assertEquals(20, page.getDataList().size());
        assertTrue(page.hasMore());
        page = (DataList<?>) call(RequestUtils.getShowTopicList(null, null, page.getNextCursor()), HttpDataTag.SHOW_TOPIC_LIST).result;
        assertEquals(1, page.getDataList().size());
        assertFalse(page.hasMore());
        // Bob has no friends, so his friends feed is empty and still reports no more pages.
        page = (DataList<?>) call(RequestUtils.getFriendsTopicList(mBob.getUid(), mBob.getUidSecret(), null), HttpDataTag.SHOW_TOPIC_LIST).result;
        assertEquals(0, page.getDataList().size());
        assertFalse(page.hasMore());
    }

    @Test
    public void aLoggedInUsersFeedReachesTheServerOverTls() throws Exception {
        final boolean[] tls = new boolean[1];
        // Replaces the route with a wrapper that notes whether the exchange arrived over HTTPS
        // before passing it to the real handler.
        mHttp.route(SocialApi.HOST, exchange -> {
            tls[0] = exchange instanceof HttpsExchange;
            mApi.handle(exchange);
        });
        call(RequestUtils.getFriendsTopicList(mBob.getUid(), mBob.getUidSecret(), null), HttpDataTag.SHOW_TOPIC_LIST);
        assertTrue(tls[0]);
    }

    @Test
    public void sameCommentIs217AndADeletedTopicAnswers209WhileALikeOnItIsTakenBack() throws Exception {
        String tid = post(1).getTid();
        // The same comment is posted twice: the first answer carries code 0 and the repeat carries
        // 217.
        for (int code : new int[] {0, 217}) {
            RequestParams comment = RequestUtils.addComment(mBob.getUid(), mBob.getUidSecret(), tid, "Bobby", "", mAlice.getUid(), "nice");
            assertEquals(code, ((CommentDetails) call(comment, HttpDataTag.ADD_COMMENT).result).getCode());
        }
        Topic topic = new Topic();
        topic.setTid(tid);
        topic.setLiked(true);
        // requestPriaise reports through TopicStateObservable instead of a listener, so the test
        // waits for a LikeTopicState to be published.
        TopicHttpManager.requestPriaise(RequestUtils.doPraise(mBob.getUid(), mBob.getUidSecret(), "", tid, "Bobby", "", true), topic);
        idleUntil(() -> TopicStateObservable.getInstance().getData() instanceof TopicState.LikeTopicState);
        assertSame(topic, TopicStateObservable.getInstance().getData().getTopic());
        // One like and the one accepted comment are now on the passed topic object itself.
        assertEquals(1, topic.getPraiseCount());
        assertEquals(1, topic.getCommentCount());

        // Once Alice deletes the topic, counting it answers 209.
        assertEquals(true, call(RequestUtils.getDeltopic(mAlice.getUid(), mAlice.getUidSecret(), tid), HttpDataTag.DELTOPIC).result);
        assertEquals("209", call(RequestUtils.queryCountByTid(mBob.getUid(), mBob.getUidSecret(), tid), HttpDataTag.QUERY_COUNTBY_TID).code);
        // The topic is set as if the unlike had already succeeded; after the request's next state
        // is published, liked and one like are back, so the failed unlike was undone.
        topic.setLiked(false);
        topic.setPraiseCount(0);
        // Keeping the current state lets the wait below detect the next publication by identity.
        TopicState liked = TopicStateObservable.getInstance().getData();
        TopicHttpManager.requestPriaise(RequestUtils.doPraise(mBob.getUid(), mBob.getUidSecret(), "", tid, "Bobby", "", false), topic);
        idleUntil(() -> TopicStateObservable.getInstance().getData() != liked);
        assertTrue(topic.isLiked());
        assertEquals(1, topic.getPraiseCount());
    }

    @Test
    public void pictureCheckAnswers203ThenTheUploadIsServedAndFoundBy202() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 2); // its MD5 starts with the byte 0x0b
        ImageIO.write(image, "png", png);
        // Volley asks for the body again on a retry: the same parts, the closing boundary last
        PictureUploadRequest request = new PictureUploadRequest(RequestUtils.getImagefileUpload(png.getPath()),
                HttpDataTag.IMAGEFILE_UPLOAD, null, null);
        byte[] body = request.getBody();
        // Both calls must return equal bytes.
        assertArrayEquals(body, request.getBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // Splitting on the filename with limit -1 yields exactly two pieces only when the file
        // part appears once.
        assertEquals(2, text.split("filename=\"pic.png\"", -1).length);
        // The boundary is read from the content type; the body must end with CRLF, two dashes,
        // that boundary, two dashes and CRLF.
        assertTrue(text.endsWith("\r\n--" + request.getBodyContentType().split("boundary=")[1] + "--\r\n"));

        RequestParams check = RequestUtils.getPictureUploadNew(png.getPath());
        // Before any upload, the check finds no source for this picture.
        assertNull(((PictureUpload) call(check, HttpDataTag.IMAGEFILE_CHECK).result).getSource());
        final PictureUpload[] uploaded = new PictureUpload[1];
        // Only the success callback records a result; after a failure uploaded[0] stays null and
        // idleUntil fails at its deadline.
        new PictureUploadUtil(png.getPath(), new PictureUploadUtil.ReturnImageUrl() {
            public void returnImageUrlSuccess(PictureUpload pictureUpload) {
                uploaded[0] = pictureUpload;
            }

            public void returnImageUrlFailure(PictureUpload pictureUpload) {
            }
        }, true).requestPictureUpload();
        idleUntil(() -> uploaded[0] != null);
        // The leave variant is 400 wide, while the source served over HTTP keeps the full 900.
        assertEquals(400, uploaded[0].getLeave().getWidth());
        assertEquals(900, ImageIO.read(new URL(uploaded[0].getSource().getUrl())).getWidth());
        check = RequestUtils.getPictureUploadNew(png.getPath());
        // A second check of the same file now returns the uploaded source url.
        assertEquals(uploaded[0].getSource().getUrl(), ((PictureUpload) call(check, HttpDataTag.IMAGEFILE_CHECK).result).getSource().getUrl());
    }

    @Test
    public void aFriendWithoutABirthdayIsListedWithTheOthers() throws Exception {
        // Parses a fixed response without any server: a friend with birthday 0 and one without the
        // field must both be listed.
        DataList<?> friends = (DataList<?>) JsonParse.dispatch(0, HttpDataTag.LIST_FRIEND,
                "{\"code\":\"200\",\"data\":{\"friendList\":[{\"uid\":\"1\",\"birthday\":0},{\"uid\":\"2\"}]}}").getData();
        assertEquals(2, friends.getDataList().size());
    }

    @Test
    public void userFieldsFillTheTargetAndALetterComesBackEvenWhenTheLookupFails() throws Exception {
        final Object[] called = new Object[3];
        User user = new User();
        // Three lookups: tag "1" with a User target for an existing uid and for the unknown "999",
        // and tag "2" with a LetterItem target for "999".
        UserFieldsUtil.getIntence(target -> called[0] = target, user).execute("1", mBob.getUid());
        UserFieldsUtil.getIntence(target -> called[1] = target, new User()).execute("1", "999");
        LetterItem letter = new LetterItem();
        letter.setFromNickname("cached");
        UserFieldsUtil.getIntence(target -> called[2] = target, letter).execute("2", "999");
        // Only the third callback is awaited; the checks on the first two follow it.
        idleUntil(() -> called[2] != null);
        assertSame(user, called[0]);
        assertEquals("Bobby", user.getNickName());
        assertEquals(mBob.getUid(), user.getUid());
        // For a User target the unknown uid never calls back, while the letter target is still
        // handed back with its cached nickname kept.
        assertNull(called[1]);
        assertEquals("cached", letter.getFromNickname());
    }
}
