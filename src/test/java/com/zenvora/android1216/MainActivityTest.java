/*
 * Robolectric tests that start the app from its launcher entry against a local InitServer. They
 * drive the app by granting or denying permissions, broadcasting connectivity changes, and calling
 * WebView client and back-press callbacks directly. launch() must run first in every test: it
 * creates the server that tearDown stops, and the activity and WebView that the helpers read.
 * Initialization runs only through network(), which swaps the active network, broadcasts the
 * change and pumps the main looper until a toast or a new URL appears.
 */
package com.zenvora.android1216;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.*;

import com.carlt.networklibs.NetworkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import static android.Manifest.permission.*;
import static android.net.ConnectivityManager.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME_URL = "http://localhost/game/index.html?ch=1";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Intent mNetChange = new Intent(CONNECTIVITY_ACTION);
    private HttpServer mServer;
    private MainActivity mActivity;
    private WebView mWebView;

    // 像手机一样打开清单里的启动Activity
    private void launch(String... granted) throws Exception {
        // The comma-separated pay prefixes and tp 1 go into the reply. The cache test also fetches
        // main.js from this port.
        mServer = InitServer.start(18216, GAME_URL, "alipays://,weixin://", 1);
        // NetworkManager is a static singleton, so without this the observers left by an earlier
        // test's activity would still be called.
        NetworkManager.getInstance().unRegisterAllObserver();
        shadowOf(mApp).grantPermissions(granted);
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        // Resolving the class from the manifest's launcher entry makes the test fail if
        // MainActivity is no longer the launch activity.
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        mActivity = (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
        mWebView = mActivity.findViewById(R.id.web_view);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    // 切换网络(null为无网络)，等Retrofit在主线程回调
    private void network(Integer type) throws Exception {
        // With null, getActiveNetworkInfo returns null, which NetworkManager reports as NONE; any
        // other type is marked as connected.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        ShadowToast.reset();
        String url = lastUrl();
        mApp.sendBroadcast(mNetChange);
        // Retrofit posts its callback to the main looper, which Robolectric runs only when idled.
        // The loop waits up to 300 × 10 ms, about 3 s, and stops early on a toast or a URL change.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0 && Objects.equals(url, lastUrl()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String lastUrl() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    @Test
    public void launchGoesFullScreenAndWatchesNetworkOnceAsked() throws Exception {
        launch();
        assertTrue(mApp instanceof MyApplication);
        assertFalse(mActivity.getSupportActionBar().isShowing());
        int flags = FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, mActivity.getWindow().getAttributes().flags & flags);
        assertTrue(mWebView.getSettings().getJavaScriptEnabled());

        // 回答前不监听网络，拒绝了也监听
        assertTrue(shadowOf(mApp).getReceiversForIntent(mNetChange).isEmpty());
        // Even when both permissions are denied (-1 is PERMISSION_DENIED), exactly one
        // connectivity receiver must be registered.
        int code = shadowOf(mActivity).getLastRequestedPermission().requestCode;
        mActivity.onRequestPermissionsResult(code, new String[]{READ_PHONE_STATE, ACCESS_WIFI_STATE}, new int[]{-1, -1});
        assertEquals(1, shadowOf(mApp).getReceiversForIntent(mNetChange).size());
    }

    @Test
    public void initErrorsOnWifiAndMobileNothingWithoutNetwork() throws Exception {
        launch(READ_PHONE_STATE, ACCESS_WIFI_STATE);
        // 没有任何设备ID，服务器不给200
        network(TYPE_WIFI);
        // An empty idfa and imei fail InitServer's check, so it sends code 400 inside an HTTP 200,
        // and the app shows the server-error toast.
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        mServer.removeContext("/initGame"); // 404，没有body
        network(TYPE_MOBILE);
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        network(null);
        // With no network nothing is shown, so network() waits the full 3 s.
        assertEquals(0, ShadowToast.shownToastCount());

        mServer.stop(0);
        network(TYPE_WIFI);
        // Once the server has stopped, the connection fails and the network-error toast appears
        // instead of the server-error one.
        assertEquals("网络异常，请重新打开游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initLoadsGameThenRoutesLinks() throws Exception {
        // IMEI优先于androidID
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("imei-1");
        launch(READ_PHONE_STATE, ACCESS_WIFI_STATE);
        network(TYPE_WIFI);
        assertEquals(GAME_URL + "&idfa=imei-1", lastUrl());
        assertEquals(0, mActivity.getRequestedOrientation()); // tp=1: 横屏

        WebViewClient client = shadowOf(mWebView).getWebViewClient();
        // Robolectric never finishes a page, so onPageFinished is called by hand. The ID then goes
        // in through a javascript: URL, which becomes the last loaded URL.
        client.onPageFinished(mWebView, lastUrl());
        assertEquals("javascript:window.localStorage.setItem('kUChar', 'imei-1');", lastUrl());

        assertTrue(client.shouldOverrideUrlLoading(mWebView, "weixin://pay?id=7"));
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://pay?id=7", started.getAction() + " " + started.getDataString());
        // A URL that matches no prefix returns false, and the client loads it into the WebView
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(mWebView, "about:blank"));
        assertEquals("about:blank", lastUrl());

        // 拿到游戏后不再监听网络
        network(TYPE_MOBILE);
        assertEquals("about:blank", lastUrl());
    }

    @Test
    public void backTwiceWithinWindowExits() throws Exception {
        launch();
        // Robolectric's clock does not move between these two calls, so the second press always
        // falls inside the exit window.
        mActivity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void resourcesFetchedOnceThenFromDiskCache() throws Exception {
        launch();
        int[] hits = {0};
        // The handler counts requests. max-age=600 lets OkHttp's disk cache answer the second
        // read, and 13 is the body's byte length.
        mServer.createContext("/main.js", exchange -> {
            hits[0]++;
            exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, 13);
            exchange.getResponseBody().write("var game = 1;".getBytes());
            exchange.close();
        });
        for (int i = 0; i < 2; i++) {
            Scanner data = new Scanner(WebViewCacheInterceptorInst.getInstance()
                    .interceptRequest("http://localhost:18216/main.js").getData());
            assertEquals("var game = 1;", data.nextLine());
            data.close();
        }
        assertEquals(1, hits[0]);
        // OkHttp keeps a journal plus entry files, so more than one file here means the response
        // was written to disk.
        assertTrue(new File(mActivity.getFilesDir(), "game_cache").list().length > 1);
        assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest("data:text/plain,hi"));
    }
}
