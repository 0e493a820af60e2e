// 自写替代(非原库)：GET请求先找assets，再经OkHttp取并存进磁盘缓存
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder mBuilder;
    private OkHttpClient mClient;
    private final List<String> mAssets = new ArrayList<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mBuilder = builder;
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(builder.mCachePath, builder.mCacheSize))
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .build();
    }

    //列出assets目录下的全部文件
    public void initAssetsData() {
        mAssets.clear();
        addAssets(mBuilder.mAssetsDir);
    }

    private void addAssets(String dir) {
        try {
            for (String name : mBuilder.mContext.getAssets().list(dir)) {
                String path = dir + "/" + name;
                if (mBuilder.mContext.getAssets().list(path).length == 0) {
                    mAssets.add(path);
                } else {
                    addAssets(path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equals(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }

    public WebResourceResponse interceptRequest(String url) {
        if (!url.startsWith("http")) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        String path = Uri.parse(url).getPath();
        try {
            for (String asset : mAssets) {
                String file = asset.substring(mBuilder.mAssetsDir.length());
                if (mBuilder.mSuffixMode ? path.endsWith(file) : path.equals(file)) {
                    return new WebResourceResponse(mime, "UTF-8", mBuilder.mContext.getAssets().open(asset));
                }
            }
            Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return new WebResourceResponse(mime, "UTF-8", response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }
}
