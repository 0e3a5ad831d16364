/*
 * Stores letters into user 501's database through LetterDao, then switches the logged-in user to
 * 502 and back. It checks that LetterRecentUserCache rebuilds its conversation map from the
 * current user's database each time. The map holds one entry per partner, ordered newest first,
 * with the latest content and the count of unread received letters.
 */
package com.cy.ishow.db.letterdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LetterRecentUserCacheTest {

	@Test
	public void conversationsComeBackFromTheUsersDatabaseWithTheirUnreadLetters() {
		login("501");
		LetterDao.insert(letter("77", "77", "one", 1000), true);
		LetterDao.insert(letter("77", "77", "two", 2000), true);
		LetterDao.insert(letter("78", "501", "hello", 3000), true);
		LetterDao.insert(letter("79", "79", "read", 500), true);
		// Marking partner 79 as read keeps its one received letter out of the unread totals
		// asserted at the end.
		LetterRecentUserCache.getIntance().setHaveReadUdid("79");

		login("502");
		// User 502 has no letters, so an empty map shows the cache follows the user switch instead
		// of keeping 501's conversations.
		assertTrue(LetterRecentUserCache.getIntance().getMap().isEmpty());
		login("501");
		List<MessageCenter> list = new ArrayList<MessageCenter>(LetterRecentUserCache.getIntance().getMap().values());
		// Order follows each conversation's newest letter: 78 at 3000, 77 at 2000, 79 at 500.
		assertEquals("78", list.get(0).getUdid());
		// Partner 78's only letter was sent by 501, so the nickname comes from toNickname and
		// nothing counts as unread.
		assertEquals("ann", list.get(0).getNickname());
		assertEquals(0, list.get(0).getUnreadLetterCount());
		assertEquals("77", list.get(1).getUdid());
		assertEquals("bob", list.get(1).getNickname());
		assertEquals("two", list.get(1).getContent());
		assertEquals(2000, list.get(1).getCreatetime());
		assertEquals(2, list.get(1).getUnreadLetterCount());
		assertEquals(0, list.get(2).getUnreadLetterCount());
		// The total of 2 is 77's two unread letters; 78's letter was sent and 79's was marked
		// read.
		assertEquals(2, LetterRecentUserCache.getIntance().countUnreadLetterAndUser().getmTotalUnreadLetter());
	}

	private static void login(String uid) {
		User user = new User();
		user.setUid(uid);
		UserObservable.getInstance().setData(user);
	}

	/** A letter of the conversation with partner, received when it comes from the partner. */
	private static LetterItem letter(String partner, String from, String content, long time) {
		LetterItem item = new LetterItem();
		item.setTargetUid(partner);
		item.setFromUid(from);
		item.setContent(content);
		item.setCreatetime(time);
		// A letter counts as received when it comes from the partner: received letters start
		// unread with the partner's nickname, and sent ones start read.
		boolean received = partner.equals(from);
		item.setIsread(received ? LetterItem.NO : LetterItem.YES);
		item.setFromNickname(received ? "bob" : "me");
		item.setToNickname("ann");
		return item;
	}
}
