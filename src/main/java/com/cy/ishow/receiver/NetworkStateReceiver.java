/*
 * Reacts to connectivity-change broadcasts. When an active, available network exists, it forwards
 * the same intent to the messaging service with a has-network flag. When there is no active
 * network, nothing is sent.
 */
package com.cy.ishow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlanor.sdk.toolbox.tools.LogUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
	public static final String NET_STATE = "net_state";
	/**
	 * 网络状态标志
	 */
	public static final int HAS_NET = 1;
	public static final int NO_NET = 2;

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			LogUtils.d("message789", "网络状态已经改变");
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// The incoming broadcast intent is reused. setClassName makes it explicit for
					// the service class while keeping its action and extras, and HAS_NET is then
					// added under NET_STATE.
					intent.setClassName(context, "com.cy.ishow.service.message.CoreService");
					String name = info.getTypeName();
					LogUtils.d("message789", "当前网络名称：" + name);
					intent.putExtra(NET_STATE,HAS_NET);
					context.startService(intent);
				} 

		}
	}
	
}
