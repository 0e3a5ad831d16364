package com.cy.ishow.item;

import com.cy.ishow.model.Image;
import com.cy.ishow.model.LetterItem;

/**
 * 私信图片消息发送数据对象
 */
public class ImageLetterItem extends LetterItem {

	private static final long serialVersionUID = 12131335332L;

	/**
	 * These fields hide LetterItem's private fields of the same name.
	 * LetterItem.jsonObjectToString reads them through the getters, so values set here reach the
	 * imgp and bimgp keys.
	 */
	private Image imgpImage;
	private Image bimgpImage;

	@Override
	public Image getImgpImage() {
		return imgpImage;
	}

	@Override
	public void setImgpImage(Image imgpImage) {
		this.imgpImage = imgpImage;
	}

	@Override
	public Image getBimgpImage() {
		return bimgpImage;
	}

	@Override
	public void setBimgpImage(Image bimgpImage) {
		this.bimgpImage = bimgpImage;
	}

}
