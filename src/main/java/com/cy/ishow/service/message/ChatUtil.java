/*
 * Serializes a letter to a string and hands it to the messaging service's AIDL interface under the
 * SENT_LETTER tag. A RemoteException is only logged, so callers get no failure signal.
 */
package com.cy.ishow.service.message;

import android.os.RemoteException;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.model.LetterItem;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.SerializeUtils;

public class ChatUtil {

	public static void aidlSendLetter(LetterItem letterItem){
		try {
			String letterItemSerialize = SerializeUtils.getSeriString(letterItem);
			IShowApplication.getiCoreServiceAidl().setAllMessage(CoreServiceContants.SENT_LETTER, letterItemSerialize);
		} catch (RemoteException e) {
			LogUtils.e("ChatUtil aidlSendLetter RemoteException");
		}
	}
	
}
