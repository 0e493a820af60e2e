/*
 * Sets up AppLog in Application.onCreate, which runs before any activity, so MainActivity's OAID
 * observer and getDid call work with an initialised SDK.
 */
package com.zenvora.android1216;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

public class MyApplication extends Application {

    //头条分析AppID
    private static final String ttAid = "YOUR_APPLOG_APP_ID";
    //应用下载渠道
    private static final String ttChannel = "test01";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化头条sdk
        initTTSDK();
    }


    /**
     * 初始化头条sdk
     */
    private void initTTSDK(){
        InitConfig config = new InitConfig(ttAid, ttChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // AppLog's own logging is turned off before init; the config combines ttAid and ttChannel.
        AppLog.setEnableLog(false);
        AppLog.init(this,config);

        Log.e("------","initTTSDK");
    }



}
