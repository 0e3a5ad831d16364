/*
 * Queues incoming letters for one background consumer thread. receiveMessage drops null items,
 * starts the thread on first use, then puts the item on an unbounded LinkedBlockingQueue. The
 * thread blocks in take and logs each item it removes.
 */
package com.cy.ishow.service.message;

import android.content.Context;

import com.cy.ishow.model.LetterItem;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class PushMessageManager {

	private static PushMessageManager mManager;
	private MyMessageThread myMessageThread;
	private LinkedBlockingQueue<LetterItem> PushLetterItemQueue;



	public static PushMessageManager getInstance(Context context) {
		if (mManager == null)
			mManager = new PushMessageManager(context);
		return mManager;
	}

	private PushMessageManager(Context mContext) {
		PushLetterItemQueue = new LinkedBlockingQueue<LetterItem>();
	}


	public void receiveMessage(LetterItem item) {
		if (item == null)
			return;
		// The thread is created on the first non-null item, not in the constructor.
		if (myMessageThread == null) {
			myMessageThread = new MyMessageThread();
			myMessageThread.start();
		}
		try {
			PushLetterItemQueue.put(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class MyMessageThread extends Thread {
		public void run() {
			while (true) {
				try {
					// take blocks while the queue is empty; an interrupt is printed and the loop
					// keeps going.
					LetterItem item = PushLetterItemQueue.take();
					LogUtils.d("newmessage", "messageThread item insert sql");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
