/*
 * Worker thread that takes picture upload jobs from a shared blocking queue and runs each upload
 * in turn. Several of these threads can read one queue, and each job is taken by only one of them.
 */
package com.cy.ishow.service.message.dispatcher;

import com.cy.ishow.http.PictureUploadUtil;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class PictureUploadDispatcher extends BaseDispatcher {
    private LinkedBlockingQueue<PictureUploadUtil> linkQueue;
    public PictureUploadDispatcher(LinkedBlockingQueue<PictureUploadUtil> linkQueue) {
        this.linkQueue = linkQueue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks until a job arrives; quit() interrupts this wait, and the flag check
                // below then ends the thread.
                PictureUploadUtil mPictureUpload = linkQueue.take();
                mPictureUpload.requestPictureUpload();
            } catch (InterruptedException e) {
                LogUtils.printStackTrace(e);
                if (mQuit) {
                    return;
                }
            }
        }
    }
}
