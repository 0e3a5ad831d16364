/*
 * Queue of pushed letters that stores each letter before queuing it. A resend updates the stored
 * row, and anything else is inserted. A single worker thread consumes the queue.
 */
package com.cy.ishow.service.message.queue;

import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.service.message.dispatcher.PushMessageDispatcher;

public class PushMessageQueue extends BaseQueue<LetterItem> {
    private PushMessageDispatcher pushMessageDispatcher;

    @Override
    public void addHandle(LetterItem mLetterItem) {
        if (mLetterItem.isReSend())
            LetterDao.letterUpdate(mLetterItem);
        else
            LetterDao.insert(mLetterItem, false);
    }

    @Override
    public void start() {
        pushMessageDispatcher = new PushMessageDispatcher(linkQueue);
        pushMessageDispatcher.start();
    }

    @Override
    public void stop() {
        // The null check lets stop() be called before start().
        if (pushMessageDispatcher != null)
            pushMessageDispatcher.quit();
    }

}
