/*
 * Callbacks to show, hide or refresh a guide view and to query its display state.
 */
package com.cy.ishow.interfaces;

public interface GuideListener {

	public void hideGuideView();
	
	public void showGuideView();
	
	public boolean isCanShowGuideView();
	
	public boolean isNoNeedShowGuideView();

	public void updateShowGuideView();
}
