/*
 * Downloads the package whose url arrives in the urlString extra and hands the file to the system
 * installer. ApkDownloadUtil runs on a thread started in onCreate and reports through the Progress
 * callbacks, each of which moves its work to the UI thread. Every way out, whether back, cancel or
 * the title bar, goes through onDestroy, which stops the download.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.ApkDownloadUtil;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.view.TitleBar;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.io.File;

/**
 * 下载新版本安装包并安装，取消或离开页面即停止下载
 */
public class UpdateActivity extends BaseFragmentActvity implements ApkDownloadUtil.Progress {

	private ProgressBar mProgressBar;
	private TextView mTvProgress;
	private ApkDownloadUtil mApkDownloadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.pb_update);
		mTvProgress = (TextView) findViewById(R.id.tv_update_progress);
		findViewById(R.id.btn_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows 0 before the first callback arrives, through the same method the downloader calls.
		progressBar(0);
		final String urlString = getIntent().getStringExtra("urlString");
		mApkDownloadUtil = new ApkDownloadUtil(this);
		// 下载会阻塞，放到工作线程，回调也在工作线程
		new Thread() {
			@Override
			public void run() {
				mApkDownloadUtil.downloadFile(urlString);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This ties the download to the page: cancel, the title bar, failure and success all end
		// in finish and so arrive here.
		mApkDownloadUtil.stopDownload();
	}

	@Override
	public void progressBar(final int intProgress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Views may only be touched on the UI thread, so the update is posted there.
				mProgressBar.setProgress(intProgress);
				mTvProgress.setText(getString(R.string.downloading, intProgress));
			}
		});
	}

	@Override
	public void downloadFail(int State) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.ToastShort(UpdateActivity.this, R.string.download_failed);
				finish();
			}
		});
	}

	@Override
	public void downloadSuccess(final String path) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer open in its own task, since this page finishes right
				// after.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		super.applyTheme(themeHelper);
		themeHelper.setViewBackgroud(this, findViewById(R.id.btn_update_cancel), R.drawable.btn_selector);
	}
}
