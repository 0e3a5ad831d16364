/*
 * Keeps the last requested URL in mUrl. Each request's listener captures its own URL and applies
 * its answer only if that URL still matches and no local bitmap is shown. Placeholders and error
 * pictures go through showResource, which skips id 0 and applies the default scale type. Loaded
 * bitmaps apply the image scale type instead.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cy.ishow.http.ImageResponseListener;
import com.cy.ishow.http.ImageTask;

/**
 * ImageView that loads its picture from a URL through ImageTask. Only the answer for the URL set
 * last is shown, so a recycled row never shows the picture of the row it held before.
 */
public class NetImageView extends ImageView {

    /**
     * Updated before the request starts, so an answer delivered at once from the cache still
     * passes isCurrentUrl.
     */
    private String mUrl;

    /**
     * True while the caller shows a local bitmap; answers from the network are then dropped.
     */
    private boolean mLoadLocalBitmap;

    /**
     * Scale types for the loaded picture and for the default picture; null keeps the current one.
     */
    private ScaleType mImageScaleType;
    private ScaleType mDefaultScaleType;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows defaultResId until the picture arrives, errorResId if it fails. A resource id of 0
     * keeps the picture shown now.
     */
    public void setImageUrl(String url, int defaultResId, int errorResId) {
        // Passes no size limits; subclasses call the five-argument form to bound the decode.
        setImageUrl(url, defaultResId, errorResId, 0, 0);
    }

    protected void setImageUrl(final String url, int defaultResId, final int errorResId, int maxWidth, int maxHeight) {
        // Set before the empty check, so an empty URL also makes any earlier pending answer stale.
        mUrl = url;
        showResource(defaultResId);
        if (TextUtils.isEmpty(url)) {
            // For an empty URL nothing is requested, and only the default resource, if any, is
            // shown.
            return;
        }
        // A picture in the cache is answered at once, inside this call.
        ImageTask.getInstance().startImageRequest(url, maxWidth, maxHeight, new ImageResponseListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // If a different URL was set since this request, or a local bitmap is shown, the
                // answer is dropped and the view keeps what it shows now.
                if (isCurrentUrl(url)) {
                    if (mImageScaleType != null) {
                        setScaleType(mImageScaleType);
                    }
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure() {
                if (isCurrentUrl(url)) {
                    showResource(errorResId);
                }
            }
        });
    }

    private boolean isCurrentUrl(String url) {
        // TextUtils.equals treats two nulls as equal.
        return !mLoadLocalBitmap && TextUtils.equals(url, mUrl);
    }

    private void showResource(int resId) {
        // 0 means no resource, so the current drawable and scale type stay as they are.
        if (resId != 0) {
            if (mDefaultScaleType != null) {
                setScaleType(mDefaultScaleType);
            }
            setImageResource(resId);
        }
    }

    public void setLoadLocalBitmap(boolean loadLocalBitmap) {
        // Stays set until changed here. While it is true, every network answer is dropped, even
        // the one for the current URL.
        mLoadLocalBitmap = loadLocalBitmap;
    }

    public void setImageScaleType(ScaleType scaleType) {
        mImageScaleType = scaleType;
    }

    public void setDefaultScaleType(ScaleType scaleType) {
        mDefaultScaleType = scaleType;
    }
}
