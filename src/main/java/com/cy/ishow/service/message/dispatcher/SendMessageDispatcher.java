/*
 * Worker thread that sends queued letters over the chat client connection and reports failed
 * writes. Each letter taken from the queue is turned into a JSON string and written. A result of
 * -1 marks the letter as failed in the letter store and broadcasts that state, serialized, to
 * every registered remote callback. The callback list is the one handed over by the queue that
 * builds this thread.
 */
package com.cy.ishow.service.message.dispatcher;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.cy.ishow.chat.ClientUtil;
import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.service.message.IBaseServiceCallback;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class SendMessageDispatcher extends BaseDispatcher {
    private LinkedBlockingQueue<LetterItem> SendLetterItemQueue;
    /**
     * Remote listeners told about send failures; the same list object is also the lock for each
     * broadcast.
     */
    private RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback;

    public SendMessageDispatcher(LinkedBlockingQueue<LetterItem> SendLetterItemQueue,
                                 RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
        this.SendLetterItemQueue = SendLetterItemQueue;
        this.mBaseServiceCallback = mBaseServiceCallback;
    }


    @Override
    public void run() {
        while (true) {
            try {
                LetterItem item = SendLetterItemQueue.take();
                LogUtils.d("newmessage334", "messageThread item insert sql : " + item.getContent());
                // The result code is logged, and a value of -1 drives the failure handling below.
                int code = ClientUtil.write(item.jsonObjectToString());
                LogUtils.d("message789", "write code:" + code);
                if (ClientUtil.isConn()) {
                    LogUtils.d("ishowmessagetest", "CoreService ICoreServiceAidl.Stub getLetterItem code2:" + code);
                } else {
                    LogUtils.d("message789", "ClientUtil message no Connect");
                }
                // Only a -1 write result is handled: the letter is saved with send state SEND_FAILED
                // and every callback gets that tag. Other codes leave the stored state as this
                // method found it.
                if (code == -1) {
                    item.setSendState(CoreServiceContants.SEND_FAILED);
                    LetterDao.letterUpdate(item);
                    onBaseServiceMessage(CoreServiceContants.SEND_FAILED, item);
                }
            } catch (InterruptedException e) {
                LogUtils.printStackTrace(e);
                if (mQuit) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Serializes the object to a string once, then hands the tag and that same string to each
     * registered callback.
     */
    private void onBaseServiceMessage(final int tag, Object object) {
        String result = SerializeUtils.getSeriString(object);
        // Locking on the list keeps two broadcasts from overlapping, since each beginBroadcast
        // must be closed by finishBroadcast before another may begin.
        synchronized (mBaseServiceCallback) {
            final int N = mBaseServiceCallback.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mBaseServiceCallback.getBroadcastItem(i).onCallback(tag, result);
                } catch (RemoteException e) {
                    LogUtils.printStackTrace(e);
                }
            }
            // Closes the broadcast; without it the next beginBroadcast on this list would fail.
            mBaseServiceCallback.finishBroadcast();
        }
    }
}
