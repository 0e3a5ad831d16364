/*
 * A ListView subclass whose three constructors and touch dispatch all pass straight through to
 * ListView, so in use it behaves like a plain list.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ABCListView extends ListView {
    private int mPosition;

    public ABCListView(Context context) {
        super(context);
    }

    public ABCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABCListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
