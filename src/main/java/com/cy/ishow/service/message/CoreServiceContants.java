/*
 * Integer tags shared between CoreService and its clients. Values 100007 to 100010 tag callbacks
 * sent to clients, and values 200001 to 200006 tag requests handled by setAllMessage. SEND_FAILED
 * is also used as a letter's send state.
 */
package com.cy.ishow.service.message;

public class CoreServiceContants {
	/**发送新的聊天消息*/
	public static final int SEND_START=100001;
	/**进度*/
	public static final int SEND_PROGRESS=100002;
	/**成功*/
	public static final int SEND_SUCCESS=100003;
	/**失败*/
	public static final int SEND_FAILED=100004;
	/**取消*/
	public static final int SEND_CANCELED=100005;
	
	/**消息接收*/
	public static final int MESSAGE_RECEIVED=100006;
	
	

	/**聊天列表*/
	public static final int MESSAGE_LIST_MESSAGE=100007;
	/**消息通知*/
	public static final int NOTICE_MESSAGE=100008;
	/**用户信息*/
	public static final int USER_INFORMATION=100009;
	/**当前聊天对象的新消息*/
	public static final int PUSH_MESSAGE=100010;

	
	/**用户信息*/
	public static final int GET_USERINFO=200002;
	
	/**删除对话对象*/
	public static final int DELETE_USER_MESSAGE=200001;
	
	/**发送新的聊天消息*/
	public static final int SENT_LETTER=200005;
	
	/**退出登陆*/
	public static final int LOGIN_OUT=200003;
	
	/**当前聊天对象 udid*/
	public static final int CURRENT_CHAT_UDID=200006;
	
}
