package com.cy.ishow.oberver.observable;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.oberver.SendMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Each event method posts one runnable through runOnUIThread, and that runnable calls the matching
 * method on every registered observer.
 */
public class SendMessageObservable {
	private List<SendMessageObserver> mObservers = new ArrayList<SendMessageObserver>();
	private static SendMessageObservable mInstance;

	private SendMessageObservable() {
	}

	public static SendMessageObservable getInstance() {
		if (mInstance == null) {
			synchronized (SendMessageObservable.class) {
				if (mInstance == null) {
					mInstance = new SendMessageObservable();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Duplicates are detected by contains, which uses equals.
	 */
	public void registerObserver(SendMessageObserver observer) {
		if (!mObservers.contains(observer))
			mObservers.add(observer);
	}

	public void removeObserver(SendMessageObserver observer) {
		if (mObservers.contains(observer))
			mObservers.remove(observer);
	}

	private boolean isEmnptyObservers() {
		return mObservers == null || mObservers.isEmpty();
	}

	public synchronized void onSendStart(final LetterItem letterItem) {
		// Emptiness is checked now, but the list is read later on the UI thread. An observer added
		// in between still receives the event, and one removed in between does not.
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendStart(letterItem);
					}
				}
			});
	}

	/**
	 * Each progress call posts its own runnable, so every update reaches observers separately.
	 */
	public synchronized void onSendProgress(final LetterItem letterItem) {
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendProgress(letterItem);
					}
				}
			});
	}

	public synchronized void onSendSuccess(final LetterItem letterItem) {
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendSuccess(letterItem);
					}
				}
			});
	}

	public synchronized void onSendFailed(final LetterItem letterItem) {
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendFailed(letterItem);
					}
				}
			});
	}

	public synchronized void onSendCanceled(final LetterItem letterItem) {
		if (!isEmnptyObservers())
			IShowApplication.getIShowApplication().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					for (SendMessageObserver observer : mObservers) {
						observer.onSendCanceled(letterItem);
					}
				}
			});
	}
}
