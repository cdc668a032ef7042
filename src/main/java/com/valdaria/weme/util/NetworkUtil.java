/*
 * Static helpers that read system services for connection state, network type name, operator name
 * and Wi-Fi MAC address. isNetworkConnected returns false when a service or the active network
 * info is missing. The two name lookups return "unknown" in the same cases. getMacAddress returns
 * an empty string when no Wi-Fi info or address is available.
 */
package com.valdaria.weme.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.valdaria.weme.WmLog;

public final class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	
	private NetworkUtil() {}
	
	public static boolean isNetworkConnected(Context context) {	
		WmLog.d(TAG, "isNetworkConnected()");
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			WmLog.e(TAG, "[isNetworkConnected] ConnectivityManager is null");
			return false;
		}
		
		// getActiveNetworkInfo returns null when no default network is active, which counts as not
		// connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			WmLog.e(TAG, "[isNetworkConnected] getActiveNetworkInfo is null");
			return false;
		}
		
		WmLog.d(TAG, "[isNetworkConnected] ActiveNetworkInfo: " + ni.toString());
		
		// isConnected is true only when the active network is connected and able to pass data.
		boolean isConnected = ni.isConnected();
		WmLog.d(TAG, "[isNetworkConnected] ActiveNetworkInfo: connected=" + isConnected);
		
		return isConnected;
	}
	
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			WmLog.e(TAG, "[getNetworkTypeName] ConnectivityManager is null");
			return "unknown";
		}
		
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			WmLog.e(TAG, "[getNetworkTypeName] getActiveNetworkInfo is null");
			return "unknown";
		}
		
		// getTypeName gives names such as "WIFI" or "MOBILE".
		String networkTypeName = ni.getTypeName();
		WmLog.d(TAG, "[getNetworkTypeName] networkTypeName: " + networkTypeName);
		
		if (networkTypeName == null)
			return "unknown";
		
		return networkTypeName;
	}
	
	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String networkOperatorName = tm.getNetworkOperatorName();
			WmLog.d(TAG, "[getNetworkOperatorName] networkOperatorName: " + networkOperatorName);
			
			// Only null becomes "unknown". An empty operator name is returned as it is.
			if (networkOperatorName == null) {
				WmLog.e(TAG, "[getNetworkOperatorName] networkOperatorName is null");
				return "unknown";
			}

			return networkOperatorName;
		} else {
			WmLog.d(TAG, "[getNetworkOperatorName] TelephonyManager is null");
		}
		
		return "unknown";
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// Callers get an empty string, never null, when no address is reported.
		String macAddress = "";
		if (wifiInfo != null && wifiInfo.getMacAddress() != null)
			macAddress = wifiInfo.getMacAddress();
		
		WmLog.d(TAG, "getMacAddress: " + macAddress);
		
		return macAddress;
	}
}
