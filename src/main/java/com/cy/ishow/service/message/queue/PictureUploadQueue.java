/*
 * Queue of picture upload jobs served by a fixed number of worker threads, all reading the same
 * blocking queue.
 */
package com.cy.ishow.service.message.queue;

import com.cy.ishow.http.PictureUploadUtil;
import com.cy.ishow.service.message.dispatcher.PictureUploadDispatcher;

public class PictureUploadQueue extends BaseQueue<PictureUploadUtil> {
    private PictureUploadDispatcher mDispatchers[];
    /**
     * Only sizes the worker array. No threads exist until start(), so stop() before start() finds
     * only nulls and does nothing.
     */
    public PictureUploadQueue(int threadPoolSize) {
        mDispatchers = new PictureUploadDispatcher[threadPoolSize];
    }

    @Override
    public void start() {
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new PictureUploadDispatcher(linkQueue);
            mDispatchers[i].start();
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
    }

}
