// 替身(非原SDK)：无统计服务器，不注册设备ID，无OAID
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void init(Context context, InitConfig config) {
    }

    public static void setEnableLog(boolean enable) {
    }

    /**
     * Observer is never called here.
     */
    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static String getDid() {
        return "";
    }
}
