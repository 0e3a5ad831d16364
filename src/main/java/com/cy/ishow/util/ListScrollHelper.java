/*
 * Holds the CyListView passed at construction and adds no behaviour of its own.
 */
package com.cy.ishow.util;

import com.cy.ishow.ui.view.list.CyListView;

public class ListScrollHelper {
	private CyListView mListView;

	public ListScrollHelper(CyListView listView){
		this.mListView = listView;
	}
	
}
