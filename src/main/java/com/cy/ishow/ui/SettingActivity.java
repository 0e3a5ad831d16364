/*
 * Builds the settings screen, and the activity itself listens to all of its controls. The skin
 * radio group switches the theme through ThemeHelper. The update entry asks the server for version
 * info and answers in onSuccess or onFailure. Feedback opens its own page, and logout first tells
 * the message service, then logs off.
 */
package com.cy.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.NewVersionInfo;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.service.message.CoreServiceContants;
import com.cy.ishow.statistic.Statistic;
import com.cy.ishow.system.UserAccountManager;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.util.Util;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.PackageUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * 设置页面：换肤、反馈、检查更新、注销
 */
public class SettingActivity extends BaseFragmentActvity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, HttpResponseListener<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}
		});
		String theme = ThemeHelper.getThemeInstance(this).getCurrentTheme();
		RadioGroup skin = (RadioGroup) findViewById(R.id.rg_setting_skin);
		// Pre-checks the button for the stored theme, and any theme other than sea or twilight
		// shows as spring. The listener is attached afterwards, so this initial check does not
		// call changeTheme.
		skin.check(ThemeHelper.THEME_SEA.equals(theme) ? R.id.rb_setting_sea
				: ThemeHelper.THEME_TWILIGHT.equals(theme) ? R.id.rb_setting_twilight : R.id.rb_setting_spring);
		skin.setOnCheckedChangeListener(this);
		TextView update = (TextView) findViewById(R.id.tv_setting_update);
		update.setText(getString(R.string.check_update, PackageUtils.getAppVersionName(this)));
		update.setOnClickListener(this);
		findViewById(R.id.tv_setting_feedback).setOnClickListener(this);
		findViewById(R.id.btn_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Spring is the fallback for any other checked id; only sea and twilight send a statistic
		// event.
		String theme = ThemeHelper.THEME_SPRING;
		if (checkedId == R.id.rb_setting_sea) {
			theme = ThemeHelper.THEME_SEA;
			new Statistic.EventBuilder("p16", "m14", "a31").create().uploadStatistic();
		} else if (checkedId == R.id.rb_setting_twilight) {
			theme = ThemeHelper.THEME_TWILIGHT;
			new Statistic.EventBuilder("p16", "m14", "a32").create().uploadStatistic();
		}
		// The checked button's label is passed along with the theme key.
		ThemeHelper.getThemeInstance(this).changeTheme(this, theme,
				((RadioButton) findViewById(checkedId)).getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.tv_setting_update:
			User user = UserObservable.getInstance().getData();
			// The installed version code is sent as a string, together with the channel id and the
			// current user's uid and secret.
			HttpTask.getInstance().startRequest(RequestUtils.uploadVersion(Util.getChannelId(this),
					String.valueOf(PackageUtils.getAppVersionCode(this)), user.getUid(), user.getUidSecret()),
					HttpDataTag.UPLOAD_VERSION, this);
			break;
		case R.id.btn_setting_logout:
			// 私信服务在自己的进程里，要单独告诉它注销
			try {
				// A service that cannot be reached is only logged, so the logoff below still runs.
				IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.LOGIN_OUT, "");
			} catch (Exception e) {
				LogUtils.e("SettingActivity logout: the core service is not reachable");
			}
			UserAccountManager.logOffAndGotoCarouselActivity(this, false);
			break;
		}
	}

	@Override
	public void onSuccess(HttpDataTag tag, Object data) {
		NewVersionInfo newVersionInfo = (NewVersionInfo) data;
		// Only a strictly higher server version opens UpdateActivity, with the url under the
		// urlString key that UpdateActivity reads; an equal version counts as latest.
		if (PackageUtils.getAppVersionCode(this) < newVersionInfo.getVcode()) {
			Intent intent = new Intent(this, UpdateActivity.class);
			intent.putExtra("urlString", newVersionInfo.getVurl());
			startActivity(intent);
		} else {
			ToastUtils.ToastShort(this, R.string.latest_version);
		}
	}

	/**
	 * 没有新版本时服务端只回 200，没有版本数据，走到这里
	 */
	@Override
	public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
		if ("200".equals(errorCode)) {
			ToastUtils.ToastShort(this, R.string.latest_version);
		} else {
			ToastUtils.ToastShort(this, errorMsg);
		}
	}

	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		super.applyTheme(themeHelper);
		// The logout button gets the themed button selector on top of what the base class applies.
		themeHelper.setViewBackgroud(this, findViewById(R.id.btn_setting_logout), R.drawable.btn_selector);
	}
}
