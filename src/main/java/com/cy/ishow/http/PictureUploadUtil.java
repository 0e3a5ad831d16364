/*
 * Uploads a local picture in up to two steps and reports the outcome through ReturnImageUrl.
 * requestPictureUpload first sends an IMAGEFILE_CHECK request. If the server answers with a
 * source, the picture already exists there and its addresses are returned at once. If it does not,
 * the same listener starts an IMAGEFILE_UPLOAD multipart request. isAdaptationPicture decides
 * which RequestUtils builders are used at both steps. One PictureUpload, pre-filled with the local
 * path and pixel size, accumulates the result and is passed to both callbacks.
 */
package com.cy.ishow.http;

import android.graphics.BitmapFactory;

import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.model.Image;
import com.cy.ishow.model.PictureUpload;
import com.zenlanor.sdk.http.RequestParams;
import com.zenlanor.sdk.toolbox.tools.BitmapUtil;

import java.io.File;

public class PictureUploadUtil {

	private ReturnImageUrl returnImageUrl;

	private String picUrl;

	private boolean isAdaptationPicture;

	/**
	 * 初始化返回 对象
	 */
	private PictureUpload pictureUpload;

	public PictureUploadUtil(String picUrl, ReturnImageUrl returnImageUrl, boolean isAdaptationPicture) {
		this.returnImageUrl = returnImageUrl;
		this.picUrl = picUrl;
		this.isAdaptationPicture = isAdaptationPicture;

		pictureUpload = new PictureUpload();
		Image image = new Image();

		image.setUrl(picUrl);
		pictureUpload.setMyPicture(image);

		// Width and height are taken from the options returned for the path; the resulting values
		// are stored unchanged.
		BitmapFactory.Options boptions = BitmapUtil.getOptionsForPath(picUrl);
		image.setHeight(boptions.outHeight);
		image.setWidth(boptions.outWidth);

	}

	/**
	 * Serves both steps and tells them apart by tag. When the upload is started from inside
	 * onSuccess, this same object is passed on, so the upload's result comes back here with the
	 * IMAGEFILE_UPLOAD tag.
	 */
	HttpResponseListener<Object> responseListener = new HttpResponseListener<Object>() {

		@Override
		public void onSuccess(HttpDataTag tag, Object result) {

			if (HttpDataTag.IMAGEFILE_CHECK.equals(tag) && result instanceof PictureUpload) {
				PictureUpload pictureUploadtag = (PictureUpload) result;
				// A null source from the check is taken to mean the file is not on the server yet,
				// which leads to the upload branch.
				if (pictureUploadtag.getSource() != null) {
					pictureUpload.setSource(pictureUploadtag.getSource());
					/**
					 * 如果没有leave图片，那么让leave图片和source图片的值相同
					 * */
				if(pictureUploadtag.getLeave() == null){
					pictureUpload.setLeave(pictureUploadtag.getSource());
				}else{
					pictureUpload.setLeave(pictureUploadtag.getLeave());
				}
					returnImageUrl.returnImageUrlSuccess(pictureUpload);
				} else {
					/** 文件没有上传到服务器，直接本地上传 */
					RequestParams requestParams ;
					if(isAdaptationPicture){
						requestParams = RequestUtils.getImagefileUpload(picUrl);
					}else{
						requestParams = RequestUtils.getChatImagefileUpload(picUrl);
					}
					
					File f = new File(picUrl);

					// The file is checked again before uploading; if it is missing, failure is
					// reported without any network call.
					if (f.exists()) {
						HttpTask.getInstance().startUploadPictureRequest(requestParams, HttpDataTag.IMAGEFILE_UPLOAD, responseListener);
					} else {
						onFailure(tag, null, null);
					}
				}
			} else if (HttpDataTag.IMAGEFILE_UPLOAD.equals(tag)) {
				PictureUpload pictureUploadtag = (PictureUpload) result;

				if (pictureUploadtag.getSource() != null) {
					pictureUpload.setSource(pictureUploadtag.getSource());
					if(pictureUploadtag.getLeave() == null){
						pictureUpload.setLeave(pictureUploadtag.getSource());
					}else{
						pictureUpload.setLeave(pictureUploadtag.getLeave());
					}
				
					// Only the upload result copies Tleavelist; a hit from the check step leaves
					// it as it was.
					pictureUpload.setTleavelist(pictureUploadtag.getTleavelist());
					returnImageUrl.returnImageUrlSuccess(pictureUpload);
				} else {
					pictureUpload.setErrorMsg("Avatar upload failed!");
					returnImageUrl.returnImageUrlFailure(pictureUpload);

				}

			}
		}

		@Override
		public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
			/** 头像上传失败! */
			pictureUpload.setErrorMsg("Avatar upload failed!");
			returnImageUrl.returnImageUrlFailure(pictureUpload);
		}
	};

	/**
	 * Entry point. A missing local file fails at once through the same onFailure path, with null
	 * code and message.
	 */
	public void requestPictureUpload() {
		RequestParams requestParams ;
		if(isAdaptationPicture){
			requestParams = RequestUtils.getPictureUploadNew(picUrl);
		}else{
			requestParams = RequestUtils.getChatPictureUploadNew(picUrl);
		}
		
		File f = new File(picUrl);

		if (f.exists()) {
			HttpTask.getInstance().startRequest(requestParams, HttpDataTag.IMAGEFILE_CHECK, responseListener);
		} else {
			responseListener.onFailure(HttpDataTag.IMAGEFILE_CHECK, null, null);
		}

	}

	/**
	 * 图片上传回调接口
	 */
	public interface ReturnImageUrl {
		/**
		 * 返回上传后图片的访问地址
		 * 
		 * @param pictureUpload
		 */
		void returnImageUrlSuccess(PictureUpload pictureUpload);

		/**
		 * Receives the same PictureUpload with errorMsg set, after a missing file, a request
		 * error, or an upload that returned no source.
		 */
		void returnImageUrlFailure(PictureUpload pictureUpload);

	}

}
