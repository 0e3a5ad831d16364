/*
 * Stand-in for the MoPub ads SDK banner view (com.mopub.mobileads.MoPubView), which cannot be had
 * here. It shows no ad, loads nothing over the network and never throws: loadAd reports
 * MoPubErrorCode.NO_FILL to the listener, the answer of a banner that got no ad.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);

        void onBannerClicked(MoPubView banner);
    }

    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public void destroy() {
        mBannerAdListener = null;
        removeAllViews();
    }
}
