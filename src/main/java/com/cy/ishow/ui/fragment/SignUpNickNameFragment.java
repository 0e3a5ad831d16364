/*
 * Fills the second sign-up step and writes every change straight to SignUpInstance: the nickname
 * on each edit, the sex on each radio change, and the avatar after it is picked, cropped and
 * uploaded. onCreateView reads the same instance back, so coming back to this step shows what was
 * entered. A click starts picture selection. The pick result starts a crop, and the crop result
 * shows the image, records its local uri and uploads it. The uploaded url then arrives in
 * returnImageUrlSuccess.
 */
package com.cy.ishow.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cy.ishow.R;
import com.cy.ishow.http.PictureUploadUtil;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.model.SignUpInstance;
import com.cy.ishow.ui.BaseFragmentActvity;
import com.cy.ishow.ui.view.CircleImageView;
import com.cy.ishow.util.Crop;
import com.cy.ishow.util.ObtainPictureUtil;
import com.cy.ishow.util.UserUtil;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

import java.io.File;

/**
 * 注册第二步：昵称、性别和头像（相册选图、裁剪、上传），都存入 SignUpInstance。
 * 选图和裁剪的结果由所在 Activity 转给 onActivityResult。
 */
public class SignUpNickNameFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, PictureUploadUtil.ReturnImageUrl {

	private CircleImageView mIvAvatar;
	private EditText mEtNickname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_signup_nickname_fragment, container, false);
		SignUpInstance signUpInstance = SignUpInstance.getInstance();
		mIvAvatar = (CircleImageView) view.findViewById(R.id.iv_signup_avatar);
		// A picture cropped earlier wins; otherwise the default big icon for the current sex is
		// shown.
		if (signUpInstance.getStrLocalAvatarUri() != null) {
			mIvAvatar.setImageURI(Uri.parse(signUpInstance.getStrLocalAvatarUri()));
		} else {
			mIvAvatar.setImageResource(UserUtil.getBigUserDefaultIcon(signUpInstance.getSex()));
		}
		mIvAvatar.setOnClickListener(this);
		mEtNickname = (EditText) view.findViewById(R.id.et_signup_nickname);
		mEtNickname.setText(signUpInstance.getStrNickname());
		mEtNickname.addTextChangedListener(this);
		RadioGroup sexGroup = (RadioGroup) view.findViewById(R.id.rg_signup_sex);
		// Any sex value that isMale rejects shows as female.
		sexGroup.check(UserUtil.isMale(signUpInstance.getSex()) ? R.id.rb_signup_male : R.id.rb_signup_female);
		sexGroup.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Selection is started on the activity, so its result reaches RegistActivity, which passes
		// it back here.
		ObtainPictureUtil.selectPicture((BaseFragmentActvity) getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == ObtainPictureUtil.RESULT_FROM_CONTENT) {
			new Crop(data.getData()).start(getActivity());
		} else if (requestCode == Crop.REQUEST_CROP) {
			File file = Crop.handleCrop(mIvAvatar);
			// The local uri is saved at once, so a rebuilt view shows the picture even before the
			// upload ends; the server path used for registration is set only when the upload
			// succeeds.
			SignUpInstance.getInstance().setStrLocalAvatarUri(Uri.fromFile(file).toString());
			new PictureUploadUtil(file.getPath(), this, true).requestPictureUpload();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Male stores 1, and any other checked button stores 2.
		SignUpInstance.getInstance().setSex(checkedId == R.id.rb_signup_male ? 1 : 2);
	}

	@Override
	public void returnImageUrlSuccess(PictureUpload pictureUpload) {
		// Until this runs, registration sends whatever avatar path SignUpInstance already held.
		SignUpInstance.getInstance().setStrAvatarPath(pictureUpload.getLeave().getUrl());
	}

	@Override
	public void returnImageUrlFailure(PictureUpload pictureUpload) {
		ToastUtils.ToastShort(getActivity(), pictureUpload.getErrorMsg());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a nickname of only spaces becomes empty and RegistActivity
		// rejects it.
		SignUpInstance.getInstance().setStrNickname(s.toString().trim());
	}
}
