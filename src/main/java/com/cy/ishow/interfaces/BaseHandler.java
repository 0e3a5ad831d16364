/*
 * Handler subclass that holds its target only through a weak reference; the final handleMessage
 * passes each message to onHandleMessage only while the target has not been collected.
 */
package com.cy.ishow.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseHandler<T> extends Handler {
	private WeakReference<T> ref;	

	public BaseHandler(T t) {
		super();
		ref = new WeakReference<T>(t);
	}
	
	public BaseHandler(Looper looper,T t){
		super(looper);
		ref = new WeakReference<T>(t);
	}
	
	@Override
	final public void handleMessage(Message msg) {
		if (ref != null) {
			T t = ref.get();
			if (t != null) {
				onHandleMessage(msg, t);
			}
		}
	}
	
	abstract public void onHandleMessage(Message msg, T t);
	
}
