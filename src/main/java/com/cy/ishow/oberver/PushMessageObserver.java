package com.cy.ishow.oberver;

import com.cy.ishow.model.LetterItem;

/**
 * Pushed letters are delivered to this callback through runOnUIThread by PushMessageObservable.
 */
public interface PushMessageObserver {
	void onReceiveMessage(LetterItem letterItem);
}
