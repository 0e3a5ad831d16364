package com.cy.ishow.config;

/**
 * 图片服务和用户资料的接口地址
 */
public class HttpContants {

	/** 话题图片：按 md5 查询是否已上传 */
	public static final String IMAGEFILE_CHECK = "https://social.example/social/picture/check.htm";

	/** 话题图片：上传 */
	public static final String IMAGEFILE_UPLOAD = "https://social.example/social/picture/upload.htm";

	/** 私信图片：按 md5 查询是否已上传 */
	public static final String CHAT_IMAGEFILE_CHECK = "https://social.example/social/chatpicture/check.htm";

	/** 私信图片：上传 */
	public static final String CHAT_IMAGEFILE_UPLOAD = "https://social.example/social/chatpicture/upload.htm";

	/** 按 uid 查询用户资料 */
	public static final String GETUSER_FIELDS = "https://social.example/social/user/getUserFields.htm";
}
