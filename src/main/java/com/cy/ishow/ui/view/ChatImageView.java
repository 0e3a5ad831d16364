/*
 * Shows a chat picture inside a left or right bubble. Both entry points first size the view to the
 * Image's width and height and set the bubble background and padding. One then decodes the local
 * file on the calling thread; the other hands the URL to NetImageView's loader with the same size
 * as the decode limit.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cy.ishow.R;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.model.Image;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

/**
 * Picture of a chat letter, in the friend's bubble (left) or the user's own (right), sized to the
 * display size already set on the Image.
 */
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

    /**
     * Shows the local file of image.
     */
    public void setImageFlie(boolean isLeft, Image image) {
        setBubble(isLeft, image);
        // Marks the view as showing a local bitmap, so that NetImageView drops any network answer
        // still pending for an earlier URL.
        setLoadLocalBitmap(true);
        // Decodes synchronously, bounded by the Image's display size. A null result falls back to
        // the error picture.
        Bitmap bitmap = ImageTask.getInstance().startImageRequestFromLocal(image.getUrl(), image.getWidth(), image.getHeight());
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageResource(R.drawable.default_image_error_icon);
        }
    }

    /**
     * Loads image from its URL.
     */
    public void setImageUrl(boolean isLeft, Image image) {
        setBubble(isLeft, image);
        setImageUrl(image.getUrl(), R.drawable.default_image_icon, R.drawable.default_image_error_icon,
                image.getWidth(), image.getHeight());
    }

    private void setBubble(boolean isLeft, Image image) {
        // Requires layout params to be present, as they are once the view is inflated into a
        // parent. The params are changed in place, and setLayoutParams triggers a new layout at
        // the Image's size in pixels.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = image.getWidth();
        params.height = image.getHeight();
        setLayoutParams(params);
        setBackgroundResource(isLeft ? R.drawable.chat_bubble_left : R.drawable.chat_bubble_right);
        // The 3dp padding keeps the picture inside the bubble's border. It counts inside the fixed
        // width and height set above, so the picture itself gets 6dp less each way.
        int padding = DisplayUtils.dipToPx(getContext(), 3);
        setPadding(padding, padding, padding, padding);
    }
}
