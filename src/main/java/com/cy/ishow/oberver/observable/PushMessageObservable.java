package com.cy.ishow.oberver.observable;

import android.util.Log;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.oberver.PushMessageObserver;

import java.util.ArrayList;
import java.util.List;

public class PushMessageObservable {
	public static final String TAG = "PushMessageObservable";
	private List<PushMessageObserver> mObservers = new ArrayList<PushMessageObserver>();
	private static PushMessageObservable mInstance;

	private PushMessageObservable() {
	}

	public static PushMessageObservable getInstance() {
		if (mInstance == null) {
			synchronized (PushMessageObservable.class) {
				if (mInstance == null) {
					mInstance = new PushMessageObservable();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Duplicates are ignored, but unlike BaseObservable a null observer is not rejected here.
	 */
	public void registerObserver(PushMessageObserver observer) {
		if (!mObservers.contains(observer))
			mObservers.add(observer);
	}

	public void removeObserver(PushMessageObserver observer) {
		if (mObservers.contains(observer))
			mObservers.remove(observer);
	}

	private boolean isEmnptyObservers() {
		return mObservers == null || mObservers.isEmpty();
	}

	public synchronized void onReceiveMessage(final LetterItem letterItem) {
		Log.d(TAG, "观察者收到消息");
		// With no observers nothing is posted, so a message arriving at that moment is dropped,
		// not queued.
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "观察者分发消息");
					// The live list is read when the runnable runs on the UI thread, not when the
					// message arrived.
					for (PushMessageObserver observer : mObservers) {
						observer.onReceiveMessage(letterItem);
					}
				}
			});
	}
}
