package com.cy.ishow.config;

import com.cy.ishow.IShowApplication;

/**
 * 常量
 */
public class Contants {

	/**
	 * 文件路径
	 */
	public static final class PACH {
		/**
		 * Where the crop writes the avatar: the same file CropedImageFileProvider serves, so it is
		 * read only after the application has started.
		 */
		public static final String CAMERA_AVATAR_FILE_UPLOAD_PATH = IShowApplication.getInstance().getFilesDir()
				+ "/iShow/Usericon/syscamera_upload.jpg";
	}
}
