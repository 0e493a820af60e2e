/*
 * Hosts a full-screen web game and sets up its start-up flow. onCreate registers an OAID listener,
 * asks for phone and Wi-Fi state permissions and builds a caching WebView, then registers for
 * network changes whatever the permission answer. When a Wi-Fi or mobile connection is reported,
 * initData picks a device identifier, posts device data to the init API, and from the reply takes
 * the game URL, the comma-separated pay prefixes and the orientation. Pages load through the cache
 * interceptor, every finished page gets the identifier written to localStorage, and links matching
 * a pay prefix are handed to the system.
 */
package com.zenvora.android1216;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.carlt.networklibs.NetType;
import com.carlt.networklibs.NetworkManager;
import com.carlt.networklibs.annotation.NetWork;
import com.reyun.tracking.sdk.Tracking;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.android1216.bean.InitRequestBean;
import com.zenvora.android1216.bean.ResponseBean;
import com.zenvora.android1216.utils.DeviceIDUtils;
import com.zenvora.android1216.utils.HttpUtils.HttpUtils;
import com.zenvora.android1216.utils.InitInfoUtils;

import java.io.File;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private WebView mWebView;
    private String mUrl="";
    private String mPayUrl = "";
    private String  ryIdfa = "";
    private String ttDeviceID = "";
    /**
     * Identifier chosen in initData; it is sent as idfa, appended to the game URL and written into
     * webjs.
     */
    private String jyIdfa = "";
    //上次按返回键的时间毫秒数
    private long mLastTime = 0;
    private static final String APP_KEY = "YOUR_TRACKING_APP_KEY";
    private static final String CHANNEL_ID = "yxtest0108";
    /**
     * Script run by onPageFinished on every page; initData fills it in.
     */
    private String webjs="";
    /**
     * Written from the AppLog OAID callback; initData reads whatever is there at that moment, so
     * it may still be empty.
     */
    private String ttOaid = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initOaid();

        checkPermission();
        initWindow();
        // setContentView must come before initWebFunction, because initWebView looks up
        // R.id.web_view in the inflated layout.
        setContentView(R.layout.activity_main);

        initWebFunction();


        Log.i("------当前壳SDK版本", InitInfoUtils.getSdkVersion() );

    }



    @SuppressLint("CheckResult")
    private void checkPermission(){ // 动态获取手机权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe(accept -> {
                    // Both branches call initNetworkReach, so start-up goes on whether or not the
                    // permissions are granted.
                    if (accept) {
                        initNetworkReach();
                    }else {
                        initNetworkReach();
                    }
                });

    }

    private void initOaid(){
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // The callback only stores the id; nothing is sent until initData runs.
                ttOaid  = oaid.id;
                Log.e("+++++ids3:", oaid.id);
            }
        });
    }

    private void initTracking(){
        // Called only from initData, and only when AppLog returned no did.
        Tracking.initWithKeyAndChannelId(getApplication(), APP_KEY, CHANNEL_ID);
    }


    /**
     * Picks jyIdfa in the order AppLog did, Tracking device id, IMEI, Android ID. For example,
     * with an empty did, an empty Tracking id, an empty IMEI and Android ID "abc", jyIdfa becomes
     * "abc".
     */
    private void initData(){
        Log.e("------","initData");
        //设备标识did
        ttDeviceID = AppLog.getDid();
        //imei
        String tempImei = DeviceIDUtils.getimei(this);
        Log.e("------tempImei:",tempImei);
        //oaid
        String tempOaid = ttOaid;
        Log.e("------tempOaid:",tempOaid);
        //androidID
        String tempAndroidId = DeviceIDUtils.getAndroidId(this);
        Log.e("------tempAndroidId",tempAndroidId);


        jyIdfa = ttDeviceID;
        if(TextUtils.isEmpty(jyIdfa)){
            initTracking();
            ryIdfa = Tracking.getDeviceId();
            jyIdfa = ryIdfa;
            if(TextUtils.isEmpty(jyIdfa)){
                //imei优先，否则androidID
                if (!TextUtils.isEmpty(tempImei)){
                    jyIdfa = tempImei;
                }else{
                    jyIdfa = tempAndroidId;
                }
            }
        }

        InitRequestBean init = new InitRequestBean(getApplicationContext());
        init.wifiname = InitInfoUtils.getWifiname(getApplicationContext());

        //IDFA
        init.idfa = jyIdfa;
        //用webviewjs存kuchar
        createWebjsUChar(jyIdfa);
        //IMEI
        String tempOrder = "";
        // The imei field uses a different order from jyIdfa: IMEI, then OAID, then Android ID.
        if (TextUtils.isEmpty(tempImei)){
            if(!TextUtils.isEmpty(tempOaid)){
                tempOrder = tempOaid;
            }else{
                tempOrder = tempAndroidId;
            }
        }else{
            tempOrder = tempImei;
        }
        init.imei = tempOrder;
        //IMEI2
        init.imei2 = "noFound";
        //OAID
        init.oaid = tempOaid;
        //ANDROIDID
        init.androidid = tempAndroidId;


        Map<String, String> map = HttpUtils.getMap(init);
        // Sent asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // the WebView and orientation can be touched directly.
        HttpUtils.getApiManager().initGame(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                ResponseBean bean = response.body();
                // Only a non-null body with code "200" goes on; any other reply shows a toast and
                // leaves the page unloaded.
                if (bean != null && "200".equals(bean.code)) {
                    mUrl = new String(Base64.decode(bean.agreement,Base64.DEFAULT));
                    // Appending with "&" assumes the decoded URL already carries a query string.
                    mUrl = mUrl+"&idfa="+jyIdfa;
                    mPayUrl = new String(Base64.decode(bean.xt,Base64.DEFAULT));
                    setRequestedOrientation(getScreenDirection(bean.tp));
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,mUrl);
                    // Unregistering after success stops later network events from running initData
                    // again and reloading the game.
                    NetworkManager.getInstance().unRegisterObserver(this);
                    NetworkManager.getInstance().unRegisterAllObserver();
                } else {
                    toast("服务器错误");
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // Observers stay registered here, so the next reported connection retries the
                // request.
                toast("网络异常，请重新打开游戏");
            }
        });
    }


    /**
     * Only stores the script; it takes effect when the next page finishes loading.
     */
    private void createWebjsUChar(String UChar){

        //webviewjs存kuchar
        webjs = String.format("window.localStorage.setItem('kUChar', '%s');",UChar);

    }


    private void initWebFunction(){
        initCache();
        initWebView();

    }

    private void initCache(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);

        //设置资源缓存目录
        builder.setCachePath(new File(getApplicationContext().getFilesDir(), "game_cache"))
                //设置资源缓存容量(1G)
                .setCacheSize(1024*1024*1024)
                //设置超时时间
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(20);
        builder.setAssetsDir("game_local_assets");//前端assets目录名称
        builder.isAssetsSuffixMod(true);
        // The interceptor is a singleton, and every later loadUrl and interceptRequest call goes
        // through it, so it must be set up before the first page load.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }

    private void initWebView(){
        mWebView = findViewById(R.id.web_view);
        // Routes navigation and resource loading through mWebViewClient below.
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setAllowFileAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取其他的本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);//是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        settings.setAllowFileAccess(true); // 是否可访问本地文件
        settings.setDomStorageEnabled(true);  //开启本地DOM存储
        settings.setDatabaseEnabled(true);   //开启数据库缓存
        settings.setAppCacheEnabled(true);  //开启应用程序缓存
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets game audio and video start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
    //初始化网络
    private void initNetworkReach(){
        //网络状态初始化
        NetworkManager.getInstance().init(getApplication());
        //将监听者注册进去
        NetworkManager.getInstance().registerObserver(this);
    }

    /**
     * The lock serialises calls but never skips them: every connection event before the success
     * branch unregisters runs initData again and sends another request.
     */
    private void networkIsOK(){
        synchronized (this) {
            initData();
        }
    }

    //webview
    private WebViewClient mWebViewClient = new WebViewClient(){

        // If the URL matches a pay prefix, it is opened with ACTION_VIEW and true is returned so
        // the WebView does not load it; a failed start, for example when no app handles the URL,
        // is only printed. Other URLs are reloaded through the cache interceptor.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (checkScheme(request.getUrl().toString())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,request.getUrl().toString());
            }
            return false;
        }
        // The same logic for systems before Lollipop, which call this String overload.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (checkScheme(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,url);
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null result from the interceptor lets the WebView fetch the resource itself.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }


        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs on every finished page, so the identifier is written again after each
            // navigation.
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,"javascript:" + webjs);
        }
    };


    /**
     * NetworkManager calls this on the registered activity. WIFI and CMNET/CMWAP both start
     * initData, NONE only logs, and any other value is ignored because there is no default case.
     */
    @NetWork(netType = NetType.AUTO)
    public void network(NetType netType){
        switch (netType) {
            case WIFI:
                Log.e( "network>>>","network-wifi");
                networkIsOK();
                break;
            case CMNET:
            case CMWAP:
                Log.e( "network>>>","network-4G");
                networkIsOK();
                break;
            case NONE:
                Log.e( "network>>>","network-无网络");
                break;
        }
    }


    /**
     * 初始化窗体信息
     */
    private void initWindow() {
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
    }

    private int getScreenDirection(int paramInt) {
        int result ;
        // Parity picks the orientation: tp 0 gives portrait and tp 3 gives landscape. A negative
        // odd value such as -3 gives -1 here, so it also gives landscape.
        if ((paramInt % 2) == 0) {
            result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return result;
    }

    /**
     * 判断链接是否以支付前缀之一开头
     */
    private boolean checkScheme(String url){
        String[] strArr  = mPayUrl.split(",");
        for(String str : strArr){
            if(url.startsWith(str)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // mLastTime starts at 0, so the first press always shows the toast; a second press within
        // 1500 ms exits.
        if (System.currentTimeMillis() - mLastTime < 1500) {
            super.onBackPressed();
        } else {
            toast("再按一次退出");
            mLastTime = System.currentTimeMillis();
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops NetworkManager from calling network() on a destroyed activity.
        NetworkManager.getInstance().unRegisterObserver(this);
    }
}
