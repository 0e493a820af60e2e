// 自写替代(非原库)：监听网络变化，调用观察者的@NetWork方法
package com.carlt.networklibs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.carlt.networklibs.annotation.NetWork;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManager extends BroadcastReceiver {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final List<Object> mObservers = new CopyOnWriteArrayList<>();
    private Application mApplication;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (mApplication != application) {
            mApplication = application;
            application.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void registerObserver(Object observer) {
        mObservers.add(observer);
    }

    public void unRegisterObserver(Object observer) {
        mObservers.remove(observer);
    }

    public void unRegisterAllObserver() {
        mObservers.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NetType netType = NetType.CMNET;
        if (info == null || !info.isConnected()) {
            netType = NetType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetType.WIFI;
        } else if ("cmwap".equalsIgnoreCase(info.getExtraInfo())) {
            netType = NetType.CMWAP;
        }
        for (Object observer : mObservers) {
            for (Method method : observer.getClass().getMethods()) {
                NetWork netWork = method.getAnnotation(NetWork.class);
                if (netWork != null && (netWork.netType() == NetType.AUTO || netWork.netType() == netType)) {
                    try {
                        method.invoke(observer, netType);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
