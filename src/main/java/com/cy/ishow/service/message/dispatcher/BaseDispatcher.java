/*
 * Worker thread base: quit() sets a flag and interrupts, so loops can end.
 */
package com.cy.ishow.service.message.dispatcher;

public class BaseDispatcher extends Thread {
    protected boolean mQuit = false;

    public void quit() {
        mQuit = true;
        interrupt();
    }

}
