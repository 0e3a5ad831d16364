/*
 * Single callback asking the implementer to return its list to the top.
 */
package com.cy.ishow.interfaces;

public interface ListGoTopListener {

	public void goListTop();
	
}
