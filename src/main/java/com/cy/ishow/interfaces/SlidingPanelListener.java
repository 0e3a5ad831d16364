/*
 * Callbacks for opening and closing a sliding panel, each receiving an isDrag flag.
 */
package com.cy.ishow.interfaces;

/**
 * [抽屉侧滑监听接口]
 */

public interface SlidingPanelListener {

	public void openPanel(boolean isDrag);

	public void closePanel(boolean isDrag);
}
