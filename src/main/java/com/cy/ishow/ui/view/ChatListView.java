package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cy.ishow.interfaces.LoadListerner;

// SKELETON: filled in by a later change
public class ChatListView extends ListView {

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadListener(LoadListerner listener) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void loadComplete() {
        throw new UnsupportedOperationException("skeleton");
    }

    public void loadingFinish() {
        throw new UnsupportedOperationException("skeleton");
    }
}
