package com.cy.ishow.item;

/**
 * 图片详情，PictureUploadItem 中源图和缩略图各一个
 */
public class PictureDetails {

}
