/*
 * Sends a chat letter that carries a local picture, uploads that picture, and then sends the
 * letter again once the upload returns server image addresses. The constructor sends first and
 * pictureUpload starts the upload. The shared map of chat items and the adapter are used only by
 * the two upload callbacks, which locate the matching chat entry and update it.
 */
package com.cy.ishow.service.message;

import android.text.TextUtils;

import com.cy.ishow.db.letterdb.LetterDao;
import com.cy.ishow.http.PictureUploadUtil;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.PictureUpload;
import com.cy.ishow.ui.adapter.ChatAdapter;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.Map;

public class ChatPictureUploadUtil{
	private ChatAdapter mAdapter;
	private Map<Integer, LetterItem> mChatMapData;
	private LetterItem letterItem;

	public ChatPictureUploadUtil(LetterItem letterItem,Map<Integer, LetterItem> mChatMapData, ChatAdapter mAdapter) {
		if(letterItem==null)
			new NullPointerException();
		if(mChatMapData==null)
			new NullPointerException();
		if(mAdapter==null)
			new NullPointerException();
		this.letterItem=letterItem;
		this.mChatMapData=mChatMapData;
		this.mAdapter=mAdapter;
		// The letter goes to the service at construction, before any upload starts. pictureUpload
		// later sends it again, marked for resend, with the remote image fields filled in.
		ChatUtil.aidlSendLetter(letterItem);
	}
	
	public void pictureUpload() {
		// 上传图片
		PictureUploadUtil pictureUploadUtil = new PictureUploadUtil(letterItem.getLocalImage().getUrl(), returnImageUrl,
				false);
		pictureUploadUtil.requestPictureUpload();
	}

	PictureUploadUtil.ReturnImageUrl returnImageUrl = new PictureUploadUtil.ReturnImageUrl() {
		@Override
		public void returnImageUrlSuccess(PictureUpload pictureUpload) {
			LetterItem letterItem=ChatPictureUploadUtil.this.letterItem;
			//查找对应的消息记录
			for (Map.Entry<Integer, LetterItem> entry : mChatMapData.entrySet()) {
				// Entries are matched by local image URL, and the first match in the map's
				// iteration order wins. If nothing matches, the letter given to the constructor is
				// updated instead.
				if(entry.getValue().getLocalImage()!=null&&entry.getValue().getLocalImage().getUrl().equals(pictureUpload.getMyPicture().getUrl())){
					letterItem=entry.getValue();
					break;
				}
			}
			
			letterItem.setImgpImage(pictureUpload.getLeave());
			letterItem.setBimgpImage(pictureUpload.getSource());
			letterItem.setReSend(true);
			ChatUtil.aidlSendLetter(letterItem);
		}

		@Override
		public void returnImageUrlFailure(PictureUpload pictureUpload) {
			LogUtils.d("newmessage789","returnImageUrlFailure");
			// A failure that carries no local picture URL changes nothing. Otherwise the map entry
			// is looked up by the letter's random number used as its key, marked SEND_FAILED, and
			// persisted.
			if(pictureUpload.getMyPicture()!=null&&!TextUtils.isEmpty(pictureUpload.getMyPicture().getUrl())){
				mChatMapData.get(letterItem.getRandowNum()).setSendState(CoreServiceContants.SEND_FAILED);
				LetterDao.letterUpdate(letterItem);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
