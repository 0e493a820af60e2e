/*
 * Reports a fixed shell SDK version and the SSID of the current WiFi network.
 */
package com.zenvora.android1216.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class InitInfoUtils {
    //壳SDK版本
    public static String getSdkVersion() {
        return "1.0.0";
    }

    //当前WiFi名称(去掉引号)，没有时为""
    public static String getWifiname(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // Android returns UNKNOWN_SSID, not null, when there is no WiFi or the SSID may not be
        // read.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android quotes UTF-8 SSIDs, so "Home" becomes Home.
        return ssid.replace("\"", "");
    }
}
