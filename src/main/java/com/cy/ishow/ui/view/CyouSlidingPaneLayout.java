/*
 * Adds instant open and close to SlidingPaneLayout. Each starts the normal animated slide and then
 * ends it at once through the layout's private drag helper, which is reached by reflection.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;

import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.lang.reflect.Field;

/**
 * SlidingPaneLayout that can also open and close its pane at once, without the slide.
 */
public class CyouSlidingPaneLayout extends SlidingPaneLayout {

    public CyouSlidingPaneLayout(Context context) {
        super(context);
    }

    public CyouSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyouSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void openPaneNoAnimation() {
        // openPane must run first, because it starts the drag helper's settle that endSlide then
        // cuts short.
        openPane();
        endSlide();
    }

    public void closePaneNoAnimation() {
        closePane();
        endSlide();
    }

    /**
     * Ends the slide that openPane or closePane started: the drag helper jumps to the end, which
     * tells the listeners (slide, then opened or closed), and the next layout puts the pane there.
     * The support library keeps its drag helper in a field it does not expose.
     */
    private void endSlide() {
        try {
            // Looked up on SlidingPaneLayout.class, because getDeclaredField does not find fields
            // declared in a superclass.
            Field field = SlidingPaneLayout.class.getDeclaredField("mDragHelper");
            field.setAccessible(true);
            ((ViewDragHelper) field.get(this)).abort();
        } catch (Exception e) {
            // Any reflection failure, such as the field having another name or type, is logged and
            // the slide keeps animating.
            LogUtils.e("CyouSlidingPaneLayout", e.getMessage());
        }
        // Runs even after a failure, so the pane is laid out at whatever offset the helper left.
        requestLayout();
    }
}
