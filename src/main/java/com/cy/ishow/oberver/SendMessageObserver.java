package com.cy.ishow.oberver;

import com.cy.ishow.model.LetterItem;

/**
 * These are the send callbacks for one letter; SendMessageObservable delivers each of them through
 * runOnUIThread.
 */
public interface SendMessageObserver {
	void onSendStart(LetterItem letterItem);
	void onSendProgress(LetterItem letterItem);
	void onSendSuccess(LetterItem letterItem);
	void onSendFailed(LetterItem letterItem);
	void onSendCanceled(LetterItem letterItem);
}
