/*
 * Shows a picture at full size from one of three Image extras, tried in order. A valid local file
 * is decoded at its recorded size; otherwise the cached preview is shown while the full picture is
 * fetched over the network. showBitmap records a decoded picture and its address in mBitmap and
 * mUrl, which savePicture later uses for the JPEG data and the file name. The image view and the
 * save button share one click listener.
 */
package com.cy.ishow.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cy.ishow.R;
import com.cy.ishow.http.ImageResponseListener;
import com.cy.ishow.http.ImageTask;
import com.cy.ishow.model.Image;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.util.ImageUtil;
import com.zenlanor.sdk.toolbox.tools.FileUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 大图页
 * <p>
 * Shows the local picture while it is valid, otherwise the full picture, with the cached preview
 * shown until the full one arrives. A tap closes the page; the button saves the picture to the
 * gallery.
 */
public class ImageDetailActivity extends BaseFragmentActvity implements View.OnClickListener {

	// The callers spell the image keys this way.
	public static final String EXTRA_TOPIC_ID = "extra_topic_id";
	public static final String EXTRA_LOCAL_IMAGE = "extra_local_imaeg";
	public static final String EXTRA_CACHE_IMAGE = "extra_cache_imaeg";
	public static final String EXTRA_IMAGE = "extra_imaeg";

	private ImageView mImageView;

	private ProgressBar mProgressBar;

	/** The picture shown at full size, and the address it came from; null until it is loaded. */
	private Bitmap mBitmap;

	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		mImageView = (ImageView) findViewById(R.id.iv_image_detail);
		mImageView.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_image_detail);
		findViewById(R.id.btn_image_detail_save).setOnClickListener(this);

		Image localImage = (Image) getIntent().getSerializableExtra(EXTRA_LOCAL_IMAGE);
		// isImageValidate guards the local decode; if it fails or the decode returns null, mBitmap
		// stays null and the network path below runs.
		if (localImage != null && localImage.isImageValidate()) {
			showBitmap(ImageTask.getInstance().startImageRequestFromLocal(localImage.getUrl(),
					localImage.getWidth(), localImage.getHeight()), localImage.getUrl());
		}
		// Null here means the local picture was absent, invalid or could not be decoded.
		if (mBitmap == null) {
			Image cacheImage = (Image) getIntent().getSerializableExtra(EXTRA_CACHE_IMAGE);
			if (cacheImage != null) {
				// Reads the cache only, so the preview appears at once or not at all and is later
				// replaced by the full picture.
				Bitmap preview = ImageTask.getInstance().startImageRequestFromCacheOnly(cacheImage.getUrl());
				if (preview != null) {
					mImageView.setImageBitmap(preview);
				}
			}
			final Image image = (Image) getIntent().getSerializableExtra(EXTRA_IMAGE);
			if (image != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				ImageTask.getInstance().startImageRequest(image.getUrl(), new ImageResponseListener() {

					@Override
					public void onSuccess(Bitmap bitmap) {
						mProgressBar.setVisibility(View.GONE);
						showBitmap(bitmap, image.getUrl());
					}

					@Override
					public void onFailure() {
						mProgressBar.setVisibility(View.GONE);
						// The error icon appears only when nothing is showing, so a failed
						// download keeps a preview that did load.
						if (mImageView.getDrawable() == null) {
							mImageView.setImageResource(R.drawable.default_image_error_icon);
						}
					}
				});
			}
		}
	}

	private void showBitmap(Bitmap bitmap, String url) {
		// A null bitmap changes nothing, so mBitmap and mUrl are set together or not at all.
		if (bitmap != null) {
			mBitmap = bitmap;
			mUrl = url;
			mImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_image_detail_save) {
			savePicture();
		} else {
			finish();
		}
	}

	/**
	 * Writes the picture as a JPEG named after its address and lets the media scanner add it to the
	 * gallery.
	 */
	private void savePicture() {
		// There is nothing to save while only a preview, or no picture, is shown.
		if (mBitmap == null) {
			return;
		}
		String path = ImageUtil.getDownLoadImageName(mUrl);
		try {
			FileUtils.makeDIRAndCreateFile(new File(path));
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality 100 is the highest JPEG quality; the finally block closes the stream
				// even when compress throws.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			ImageUtil.fileScanMedia(this, path);
			ToastUtils.ToastShort(this, getString(R.string.picture_saved, path));
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			ToastUtils.ToastShort(this, R.string.picture_save_failed);
		}
		// Sent after every save attempt that had a picture, whether the write succeeded or failed.
		new Statistic.EventBuilder("p13", "m12", "a22")
				.setTargetValue(getIntent().getStringExtra(EXTRA_TOPIC_ID)).create().uploadStatistic();
	}
}
