/*
 * Background thread that tries to open the chat client connection for the current user every
 * thirty seconds, but only while a user is set and the device is online, and logs the result code.
 * An interrupt ends the loop only after quit() has set the flag. An interrupt without it just cuts
 * the current sleep short, and the next attempt starts at once.
 */
package com.cy.ishow.service.message.dispatcher;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.chat.ClientUtil;
import com.cy.ishow.config.PYVersion;
import com.cy.ishow.model.User;
import com.cy.ishow.service.message.MyCyouClientHandler;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.NetworkUtils;

public class ClientOpenDispatcher extends BaseDispatcher {
    /**
     * Pause between attempts in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private long SLEEP_TIME = 30 * 1000;
    private User mUser;

    public ClientOpenDispatcher(User mUser) {
        this.mUser = mUser;
    }

    /**
     * Changes the user for later attempts; setting null makes each pass skip opening and only log.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (mUser != null && NetworkUtils.isOnline(IShowApplication.getIShowApplication())) {
                    int code = ClientUtil.open(MyCyouClientHandler.getInstance(), PYVersion.CHATIP, PYVersion.CHATPORT, PYVersion.TIMEOUT,
                            MyCyouClientHandler.getInstance().getMessage(mUser));
                    LogUtils.d("message789", "ClientOpenThread code:" + code);
                } else {
                    LogUtils.d("ClientOpenDispatcher");
                }
                sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                LogUtils.printStackTrace(e);
                if (mQuit) {
                    return;
                }
            }
        }
    }


}
