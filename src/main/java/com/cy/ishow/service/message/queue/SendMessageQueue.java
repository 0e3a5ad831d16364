/*
 * Queue of outgoing letters with one sending thread. Each letter is stored before it is queued.
 * The listener list is passed on to that thread for failure reports.
 */
package com.cy.ishow.service.message.queue;

import android.os.RemoteCallbackList;

import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.service.message.IBaseServiceCallback;
import com.cy.ishow.service.message.dispatcher.SendMessageDispatcher;

public class SendMessageQueue extends BaseQueue<LetterItem> {
    private SendMessageDispatcher sendMessageDispatcher;
    private RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback;

    public SendMessageQueue(RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
        this.mBaseServiceCallback = mBaseServiceCallback;
    }

    /**
     * Replaces the base add entirely, so the base hook is not used. For a new letter, the object
     * returned by the insert is what gets checked and queued.
     */
    @Override
    public void add(LetterItem mLetterItem) {
        if (mLetterItem.isReSend()) {
            LetterDao.letterUpdate(mLetterItem);
        } else {
            mLetterItem = LetterDao.insert(mLetterItem, false);
        }
        // image messages are only queued once their image is present
        if (mLetterItem.getType() != LetterItem.SENDPICTRUE || mLetterItem.getBimgpImage() != null)
            linkQueue.add(mLetterItem);

    }


    @Override
    public void start() {
        sendMessageDispatcher = new SendMessageDispatcher(linkQueue, mBaseServiceCallback);
        sendMessageDispatcher.start();
    }

    @Override
    public void stop() {
        // The null check lets stop() run before start().
        if (sendMessageDispatcher != null)
            sendMessageDispatcher.quit();
    }

}
