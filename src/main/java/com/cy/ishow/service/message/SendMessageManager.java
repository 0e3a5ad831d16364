/*
 * Creates a send queue bound to the given callback list and starts it.
 */
package com.cy.ishow.service.message;

import android.os.RemoteCallbackList;

import com.cy.ishow.service.message.queue.SendMessageQueue;

/**
 * 发送消息 管理类
 */
public class SendMessageManager {

	public static SendMessageQueue newSendMessageQueue(RemoteCallbackList<IBaseServiceCallback> mBaseServiceCallback) {
		SendMessageQueue sendMessageQueue = new SendMessageQueue(mBaseServiceCallback);
		// Callers receive a queue that has already had start called.
		sendMessageQueue.start();
		return sendMessageQueue;
		
	}
}
