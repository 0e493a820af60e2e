// 自写替代(非原库)：缓存拦截器的配置
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {
        final Context mContext;
        File mCachePath;
        long mCacheSize;
        long mConnectTimeout;
        long mReadTimeout;
        String mAssetsDir;
        boolean mSuffixMode;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setCachePath(File cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public void setAssetsDir(String assetsDir) {
            mAssetsDir = assetsDir;
        }

        public void isAssetsSuffixMod(boolean suffixMode) {
            mSuffixMode = suffixMode;
        }
    }
}
