/*
 * Starts and stops the chat client connection as the observed user changes. A lazily created
 * singleton registers itself with UserObservable once. Each User update with a non-null user quits
 * the previous ClientOpenDispatcher thread and starts a fresh one. A null user clears the current
 * dispatcher's user and closes the client.
 */
package com.cy.ishow.service.message;

import com.cy.ishow.chat.ClientUtil;
import com.cy.ishow.model.User;
import com.cy.ishow.oberver.Observer;
import com.cy.ishow.oberver.observable.UserObservable;
import com.cy.ishow.service.message.dispatcher.ClientOpenDispatcher;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

/**
 * 控制Client线程
 */
public class ControlClientThreadUtil implements Observer {
	private ClientOpenDispatcher clientOpenDispatcher;
	private static ControlClientThreadUtil controlClientThreadUtil;
	/**
	 * Synchronized so that concurrent first calls create and register only one observer.
	 */
	public static synchronized ControlClientThreadUtil getInstence(){
		if(controlClientThreadUtil==null){
			controlClientThreadUtil=new ControlClientThreadUtil();
			UserObservable.getInstance().registerObserver(controlClientThreadUtil);
		}
		return controlClientThreadUtil;
	}
	@Override
	public void update(Class<?> name, Object data) {
		if(name==User.class){
			User mUser = (User) data;
			
			if(mUser==null){
				breakClient();
			}else{
				startClient(mUser);	
			}
		
		}
	}
	
		/**
		 * 断开连接
		 */
		private void breakClient() {
			LogUtils.d("message789", "ClientUtil.close()");
			// The dispatcher's user is cleared before the client is closed, but the thread itself
			// is not quit here; only a later startClient calls quit.
			if(clientOpenDispatcher!=null)
				clientOpenDispatcher.setmUser(null);
			ClientUtil.close();
		}
		/**
		 * 开启线程
		 */
		private ClientOpenDispatcher startClient(User mUser) {
			// The previous opener thread is stopped before it is replaced, so only the newest
			// one is kept.
			if(clientOpenDispatcher!=null)
				clientOpenDispatcher.quit();
			
			clientOpenDispatcher=new ClientOpenDispatcher(mUser);
			clientOpenDispatcher.start();
			return clientOpenDispatcher;
		}
}
