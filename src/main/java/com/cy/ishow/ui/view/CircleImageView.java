/*
 * Paints the drawable through a BitmapShader limited to a circle. onDraw converts the drawable to
 * a bitmap when needed, builds a centre-crop matrix for the shader, and fills a circle whose
 * diameter is the smaller view dimension. URL loading comes from NetImageView; the overloads here
 * only choose which resources appear while loading and after a failure.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cy.ishow.util.Util;

/**
 * Round avatar: the picture is centre-cropped into the largest circle that fits the view.
 */
public class CircleImageView extends NetImageView {

    /**
     * Anti-aliasing smooths the circle's edge. The paint's shader is replaced on every draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the picture shown now until the new one arrives.
     */
    public void setImageUrl(String url) {
        // Passing 0 for both resources makes NetImageView skip the placeholder and error pictures.
        setImageUrl(url, 0, 0);
    }

    public void setImageUrl(String url, int defaultResId) {
        // The same resource serves as both the placeholder and the error picture.
        setImageUrl(url, defaultResId, defaultResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Drawables without a size (colours, shapes) are drawn as usual.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // Any drawable that is not a BitmapDrawable is converted through Util.drawableToBitmap on
        // every draw.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
                : Util.drawableToBitmap(drawable);
        // Centre-crop scale. Example: a 100x100 view and a 200x400 bitmap give max(0.5, 0.25) =
        // 0.5, so the bitmap becomes 100x200.
        float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        // Splits the overflow evenly on both axes. In the example the offsets are 0 and (100 -
        // 200) / 2 = -50, so 50 px are cut at the top and 50 px at the bottom.
        mShaderMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels, which would only show if the circle reached past the scaled
        // bitmap; the cover scale keeps it inside.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        // The circle is sized from the whole view, padding included.
        canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, mPaint);
    }
}
