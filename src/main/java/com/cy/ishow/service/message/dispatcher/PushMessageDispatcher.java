/*
 * Worker thread that drains a queue of pushed letters and logs each item's content. Storing the
 * letters is done by the queue's add step before they get here.
 */
package com.cy.ishow.service.message.dispatcher;

import com.cy.ishow.model.LetterItem;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class PushMessageDispatcher extends BaseDispatcher {
    private LinkedBlockingQueue<LetterItem> PushLetterItemQueue;

    public PushMessageDispatcher(LinkedBlockingQueue<LetterItem> PushLetterItemQueue) {
        this.PushLetterItemQueue = PushLetterItemQueue;
    }


    @Override
    public void run() {
        while (true) {
            try {
                // take() blocks while the queue is empty; an interrupt without a prior quit() just
                // resumes waiting.
                LetterItem item = PushLetterItemQueue.take();
                LogUtils.d("newmessage334", "messageThread item insert sql : " + item.getContent());
            } catch (InterruptedException e) {
                LogUtils.printStackTrace(e);
                if (mQuit) {
                    return;
                }
            }
        }
    }

}
