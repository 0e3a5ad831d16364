package com.cy.ishow.ui.view.image;

import android.view.MotionEvent;

/**
 * Allows you to register a listener for x & y axis gestures on a Touch Event
 * view.
 * 
 */
public interface GestureDetector {

	/**
	 * Receives the scale, drag and fling callbacks declared by OnGestureListener.
	 */
	void setOnGestureListener(OnGestureListener listener);

	/**
	 * See {@link android.view.GestureDetector GestureDetector}
	 */
	boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();
}
