/*
 * Checks that a login persists the user, so that a later onCreate restores it. It also checks that
 * the letter database is picked per uid and is kept when an equal but separate User is notified.
 * Finally it checks that logging off clears both the request uid and the stored user.
 */
package com.cy.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cy.ishow.db.letterdb.LetterDBHelper;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.system.UserAccountManager;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IShowApplicationTest {

    @Test
    public void savedUserComesBackAtStartAndLogoutClearsItAndTheRequestUserId() throws Exception {
        IShowApplication app = (IShowApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUid("10001");
        user.setUidSecret("s3cret");
        user.setNickName("Alice");
        // doAfterLogin stores the user and sets the uid that every request carries, which the next
        // line checks.
        UserAccountManager.doAfterLogin(app, user);
        assertEquals("10001", RequestUtils.getCommonEntityParams().get(RequestUtils.KEY_UUID));

        // Emptying the observable first means the user seen after onCreate must come from storage,
        // not from memory.
        UserObservable.getInstance().setData(null);
        app.onCreate();
        User restored = UserObservable.getInstance().getData();
        assertEquals("Alice", restored.getNickName());
        assertEquals("s3cret", restored.getUidSecret());
        LetterDBHelper letters = LetterDBHelper.getInstance();
        // The database name is built from the uid: uid 10001 gives letter_10001.db.
        assertEquals("letter_10001.db", letters.getDatabaseName());
        // the service gets the user as a copy: the same uid keeps the same database
        UserObservable.getInstance().setDataAndForceNotify(
                (User) SerializeUtils.getObjectFromSerString(SerializeUtils.getSeriString(restored)));
        assertSame(letters, LetterDBHelper.getInstance());

        // After log-off, onCreate finds no stored user, so the persisted copy was removed as well
        // as the in-memory one.
        UserAccountManager.logOffAndGotoCarouselActivity(app, false);
        assertNull(RequestUtils.getCommonEntityParams().get(RequestUtils.KEY_UUID));
        app.onCreate();
        assertNull(UserObservable.getInstance().getData());
    }
}
