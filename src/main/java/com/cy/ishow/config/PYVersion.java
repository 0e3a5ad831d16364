/*
 * Fixed server host, port and connect timeout in milliseconds for chat.
 */
package com.cy.ishow.config;

/**
 * 私信长连接服务器
 */
public class PYVersion {

	/** 私信服务器主机名 */
	public static final String CHATIP = "chat.social.example";

	public static final int CHATPORT = 39123;

	/** 连接超时，毫秒 */
	public static final int TIMEOUT = 10000;
}
