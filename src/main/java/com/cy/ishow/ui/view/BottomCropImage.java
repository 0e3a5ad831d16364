/*
 * Draws the image scaled to cover the padded content area, centred across and aligned to the
 * bottom. Each draw first rebuilds an image matrix from the current view and drawable sizes, and
 * only then lets ImageView paint with it.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Fills the view with the picture, keeping its bottom edge: scaled to cover, centred across and
 * cut from the top.
 */
public class BottomCropImage extends ImageView {

    /**
     * Reused on every draw so that onDraw allocates nothing. ImageView draws through it because
     * the scale type is MATRIX.
     */
    private final Matrix mCropMatrix = new Matrix();

    public BottomCropImage(Context context) {
        this(context, null);
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without MATRIX, ImageView would ignore the matrix set in onDraw and apply its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size would divide by zero in the scale, so they are drawn
        // with whatever matrix was set before.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The larger of the two ratios makes the picture cover both dimensions. Example: a
            // 100x200 area and a 50x50 picture give max(2, 4) = 4, so the picture becomes 200x200.
            float scale = Math.max(viewWidth * 1.0f / drawable.getIntrinsicWidth(),
                    viewHeight * 1.0f / drawable.getIntrinsicHeight());
            mCropMatrix.setScale(scale, scale);
            // The x offset splits the overflow evenly between the sides. The y offset moves the
            // picture up by the whole overflow, so only the top is cut. In the example, x = (100 -
            // 200) / 2 = -50 and y = 200 - 200 = 0.
            mCropMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2,
                    viewHeight - drawable.getIntrinsicHeight() * scale);
            // An unchanged matrix is ignored; a new one asks for one more draw.
            setImageMatrix(mCropMatrix);
        }
        super.onDraw(canvas);
    }
}
