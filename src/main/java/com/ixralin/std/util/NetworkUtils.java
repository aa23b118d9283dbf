package com.ixralin.std.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具
 */
public class NetworkUtils {

	/**
	 * 当前连接的 Wi-Fi 名称，与系统给出的一样(带引号，或 "&lt;unknown ssid&gt;")
	 * @return Wi-Fi 关闭或没有连接信息时为 null
	 */
	public static String getSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}
}
