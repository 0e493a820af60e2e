/*
 * Fields of the init request: the constructor sets only packagename, and getMap in HttpUtils drops
 * any field still null, because Gson skips nulls.
 */
package com.zenvora.android1216.bean;

import android.content.Context;

public class InitRequestBean {
    public String packagename;
    public String wifiname;
    public String idfa;
    public String imei;
    public String imei2;
    public String oaid;
    public String androidid;

    public InitRequestBean(Context context) {
        packagename = context.getPackageName();
    }
}
