/*
 * Starts the camera or gallery picker for a chat picture and turns the result into a compressed
 * local JPEG path. startCamera stores the chosen output path in SharedPreferences before
 * launching, and onActivityResult reads it back for RESULT_FROM_CAMERA, so both must use the same
 * preference key. For RESULT_FROM_CONTENT the path is resolved from the returned URI. The source
 * is then compressed into a folder named by mFileName, and the copy's path is returned when
 * compression succeeds.
 */
package com.cy.ishow.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.ui.BaseFragmentActvity;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.StorageUtils;

import java.io.File;
import java.util.UUID;

public class ObtainPictureUtil {
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_CONTENT = 2;
	public static final int RESULT_FROM_ENLARGE = 3;
	
	public static void startCamera(BaseFragmentActvity mActivity){
		try {
			// A random UUID for each shot keeps photos from overwriting each other.
			String mPhotoPath = Environment.getExternalStorageDirectory()+"/iShow/chatPhoto"+UUID.randomUUID().toString()+".jpg";
			SharedPreferences mPreferences = IShowApplication.getInstance().getSharedPreferences("chatPhoto",Activity.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putString("chatPhoto", mPhotoPath);
			// commit writes synchronously; the stored path is what onActivityResult reads back,
			// since this local variable does not outlive the call.
			mEditor.commit();
			// 启动系统相机
			Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photo = new File(mPhotoPath);
			if (photo != null) {
				// Deletes any existing file at the path so the camera writes a fresh one.
				if (photo.exists()) {
					photo.delete();
				}
			}
			Uri uri = Uri.fromFile(photo);
			iCamera.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			iCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			iCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			mActivity.startActivityForResult(iCamera, RESULT_FROM_CAMERA);
		} catch (Exception e) {
			LogUtils.e("SendMyDynamicAcivity", "e.getLocalizedMessage() = "+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public static void selectPicture(BaseFragmentActvity mActivity){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, RESULT_FROM_CONTENT);
	}
	
	public static String onActivityResult(BaseFragmentActvity mActivity, int requestCode, int resultCode, Intent data, String mFileName) {
		if(TextUtils.isEmpty(mFileName)){
			new NullPointerException();
		}
		String mFileString = null;
		String mOpyFilePath ;
		String mIsIShowFlag = "iShow_";
		String mDotJpg = ".jpg";
		String mBaseCompressImagePath = null;
		switch (requestCode) {
		case RESULT_FROM_CAMERA:
			SharedPreferences mPreferences = IShowApplication.getInstance().getSharedPreferences("chatPhoto",Activity.MODE_PRIVATE);
			mFileString  = mPreferences.getString("chatPhoto", "");
			break;
		case RESULT_FROM_CONTENT:
			if (data != null)
				mFileString = CameraUtils.getPath(mActivity, data.getData());
			else
				return mFileString;
			break;
		}
		mBaseCompressImagePath = StorageUtils.getSdCardPath()+"/iShow/CompressImage"+"/"+mFileName+"/";
		// Example: name "chat" and uid 42 give
		// <sdcard>/iShow/CompressImage/chat/iShow_<millis>_42.jpg.
		mOpyFilePath = mBaseCompressImagePath+mIsIShowFlag+System.currentTimeMillis()+"_"+UserObservable.getInstance().getData().getUid()+mDotJpg;
		File mOpyFile = new File(mOpyFilePath);
		File mSourceFile = new File(mFileString);
		boolean iscompressSuccess = CompressImageUtils.compressImageTo700KB(mSourceFile, mOpyFile);
		// If compression fails or the copy is missing, the original source path is returned
		// instead.
		if(iscompressSuccess){
			if(mOpyFile != null && mOpyFile.exists()){
				mFileString =mOpyFilePath;
			}
		}
		return mFileString;
	}
}
