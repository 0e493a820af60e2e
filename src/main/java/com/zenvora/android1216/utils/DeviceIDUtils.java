/*
 * Reads device identifiers and turns any missing or refused value into an empty string, so callers
 * never get null.
 */
package com.zenvora.android1216.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIDUtils {

    //IMEI，没有权限或取不到时为""
    public static String getimei(Context context) {
        try {
            // getDeviceId needs READ_PHONE_STATE. A refusal throws SecurityException rather than
            // returning null, so both cases are handled.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    //androidID，取不到时为""
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
