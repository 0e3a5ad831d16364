/*
 * Edits the logged-in user's profile. The fields are filled from UserObservable, and the title's
 * right button sends the nickname, signature, birthday and sex in one UPDATE_USER request. A new
 * avatar takes its own path: album pick, crop, upload, then an update that carries only the image
 * URL. Both paths end in onSuccess, which stores the returned user, saves it with PreferenceUtils
 * and force-notifies observers so other pages redraw.
 */
package com.cy.ishow.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.PictureUploadUtil;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.ui.view.TitleBar;
import com.cy.ishow.util.ConstellationUtil;
import com.cy.ishow.util.Crop;
import com.cy.ishow.util.ObtainPictureUtil;
import com.cy.ishow.util.PreferenceUtils;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人资料页面：头像、昵称、签名、生日、性别，保存到服务端
 */
public class ProfileActivity extends BaseFragmentActvity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, PictureUploadUtil.ReturnImageUrl, HttpResponseListener<Object> {

	private User mUser;
	private CircleImageView mIvAvatar;
	private EditText mEtNickname;
	private EditText mEtSignature;
	private TextView mTvBirthday;
	private RadioGroup mRgSex;
	/**
	 * The birthday in milliseconds, as loaded and as onDateSet sets it; save sends it as a decimal
	 * string.
	 */
	private long mBirthday;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		mTitleBar = (TitleBar) findViewById(R.id.view_title_bar);
		mTitleBar.setOnTitleClickListener(new TitleBar.SimpleOnTitleClickListener() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onRightButtonClick(boolean isClickImage) {
				save();
			}
		});
		mUser = UserObservable.getInstance().getData();
		mIvAvatar = (CircleImageView) findViewById(R.id.iv_profile_avatar);
		mIvAvatar.setImageUrl(mUser.getImagePath(), UserUtil.getBigUserDefaultIcon(mUser.getSex()));
		mIvAvatar.setOnClickListener(this);
		mEtNickname = (EditText) findViewById(R.id.et_profile_nickname);
		mEtNickname.setText(mUser.getNickName());
		mEtSignature = (EditText) findViewById(R.id.et_profile_signature);
		mEtSignature.setText(mUser.getDescription());
		mTvBirthday = (TextView) findViewById(R.id.tv_profile_birthday);
		mTvBirthday.setOnClickListener(this);
		setBirthday(mUser.getBirthday());
		mRgSex = (RadioGroup) findViewById(R.id.rg_profile_sex);
		// Any user who is not male shows as female.
		mRgSex.check(mUser.isMale() ? R.id.rb_profile_male : R.id.rb_profile_female);
	}

	private void setBirthday(long birthday) {
		mBirthday = birthday;
		// The text shows the device's date format and the constellation computed from the same
		// milliseconds.
		mTvBirthday.setText(getString(R.string.birthday, DateFormat.getDateFormat(this).format(new Date(birthday)),
				ConstellationUtil.getConstellation(this, birthday)));
	}

	@Override
	public void onClick(View v) {
		// The birthday text is the only other view with this listener, so any other click opens
		// the date picker.
		if (v == mIvAvatar) {
			ObtainPictureUtil.selectPicture(this);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mBirthday);
			// The picker opens on the current birthday; Calendar months run from 0, as the
			// picker's months do.
			new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so the birthday is midnight local time: picking 3
		// May 1990 stores midnight of that day, not the time of the tap.
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		setBirthday(calendar.getTimeInMillis());
	}

	/**
	 * 相册选图后裁剪，裁剪好的头像上传后立即保存
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ObtainPictureUtil.RESULT_FROM_CONTENT) {
			// The album result goes to Crop first; the cropped result comes back with
			// REQUEST_CROP.
			new Crop(data.getData()).start(this);
		} else if (requestCode == Crop.REQUEST_CROP) {
			// handleCrop also receives the avatar view; the file it returns is uploaded, and the
			// upload result flows to the callbacks below.
			File file = Crop.handleCrop(mIvAvatar);
			new PictureUploadUtil(file.getPath(), this, true).requestPictureUpload();
		}
	}

	@Override
	public void returnImageUrlSuccess(PictureUpload pictureUpload) {
		// Only the image field is set, using the getLeave URL, so the other profile fields stay as
		// they are on the server.
		update(null, null, null, null, pictureUpload.getLeave().getUrl());
	}

	@Override
	public void returnImageUrlFailure(PictureUpload pictureUpload) {
		ToastUtils.ToastShort(this, pictureUpload.getErrorMsg());
	}

	private void save() {
		String nickname = mEtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.ToastShort(this, R.string.nickname_empty);
		} else {
			// Sex is sent as 1 for male and 2 for female.
			int sex = mRgSex.getCheckedRadioButtonId() == R.id.rb_profile_male ? 1 : 2;
			update(nickname, mEtSignature.getText().toString().trim(), String.valueOf(mBirthday),
					String.valueOf(sex), null);
		}
	}

	/**
	 * 为 null 的字段服务端不修改
	 */
	private void update(String nickname, String description, String birthday, String sex, String imagePath) {
		HttpTask.getInstance().startRequest(RequestUtils.updateUser(mUser.getUid(), mUser.getUidSecret(), nickname,
				description, birthday, sex, imagePath), HttpDataTag.UPDATE_USER, this);
		// Both onSuccess and onFailure dismiss this dialog.
		mDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
	}

	/**
	 * 服务端返回修改后的资料，保存并通知个人主页等刷新
	 */
	@Override
	public void onSuccess(HttpDataTag tag, Object response) {
		mDialog.dismiss();
		// The returned user replaces mUser, so the next update uses its uid and uidSecret.
		mUser = (User) response;
		PreferenceUtils.setAdminUser(this, mUser);
		UserObservable.getInstance().setDataAndForceNotify(mUser);
		ToastUtils.ToastShort(this, R.string.saved);
	}

	@Override
	public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
		mDialog.dismiss();
		ToastUtils.ToastShort(this, errorMsg);
	}
}
