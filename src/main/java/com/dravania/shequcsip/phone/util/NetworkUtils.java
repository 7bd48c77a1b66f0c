/*
 * Holds a Context in a static instance and uses it to query connectivity. init must run before
 * getInstance, which otherwise returns null; release clears the instance again.
 */
package com.dravania.shequcsip.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {
	private static  NetworkUtils instance = null;
	private Context context;

	private NetworkUtils(Context context){
		this.context = context;
	}

	public static  NetworkUtils getInstance(){
		return instance;
	}

	public static void init(Context context){
		instance = new NetworkUtils(context);
	}

	public static void release(){
		instance = null;
	}

	/**
	 * 
	 * Checks if network is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True whenever an active network exists, whether or not it has finished connecting.
		return info != null;
	}

	public boolean isWifiConnected() {
		// Device is connected to Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Counts a Wi-Fi link that is still connecting as connected.
		return info != null && info.isConnectedOrConnecting();
	}
}
