/*
 * Keeps one ImageView child per page. setIndicateCount rebuilds the children, and
 * setCurrentIndicate repaints every child with the selected or unselected resource. mCurrentIndex
 * remembers the page, so a change of resources can repaint the same page.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cy.ishow.R;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

/**
 * Row of page dots: the current page's dot uses the selected picture, the others the unselected one.
 */
public class IndicateView extends LinearLayout {

    private int mSelectedResId = R.drawable.emotion_indicat_selecte;

    private int mUnselectedResId = R.drawable.emotion_indicat_unselecte;

    /**
     * Not bounded: an index outside the children leaves every dot unselected.
     */
    private int mCurrentIndex;

    public IndicateView(Context context) {
        super(context);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes count dots and selects the first.
     */
    public void setIndicateCount(int count) {
        // Old dots are removed first, so calling again with a new count never stacks dots. A count
        // of 0 leaves the row empty.
        removeAllViews();
        // 3dp on every side, so neighbouring dots end up 6dp apart.
        int margin = DisplayUtils.dipToPx(getContext(), 3);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(new ImageView(getContext()), params);
        }
        setCurrentIndicate(0);
    }

    public void setCurrentIndicate(int index) {
        mCurrentIndex = index;
        // Every child must be an ImageView, as the ones setIndicateCount makes are.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedResId : mUnselectedResId);
        }
    }

    public void setIndicateResource(int selectedResId, int unselectedResId) {
        mSelectedResId = selectedResId;
        mUnselectedResId = unselectedResId;
        setCurrentIndicate(mCurrentIndex);
    }
}
