package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.ishow.model.Image;

// SKELETON: filled in by a later change
public class ChatImageView extends NetImageView {

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageFlie(boolean isLeft, Image image) {
        throw new UnsupportedOperationException("skeleton");
    }

    public void setImageUrl(boolean isLeft, Image image) {
        throw new UnsupportedOperationException("skeleton");
    }
}
