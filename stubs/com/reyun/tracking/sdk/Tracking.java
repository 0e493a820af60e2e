// 替身(非原SDK)：无归因服务器，无设备ID
package com.reyun.tracking.sdk;

import android.app.Application;

public class Tracking {

    /**
     * Key and channel ignored.
     */
    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
    }

    public static String getDeviceId() {
        return "";
    }
}
