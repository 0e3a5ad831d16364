package com.cy.ishow.chat;

import org.apache.mina.core.service.IoHandlerAdapter;

/**
 * Base of the handler that ClientUtil.open sets on the chat connection; every event it does not
 * override is ignored.
 */
public abstract class CyouClientHandler extends IoHandlerAdapter {
}
