// 替身(非原SDK)：初始化配置
package com.bytedance.applog;

public class InitConfig {

    /**
     * Arguments are discarded here.
     */
    public InitConfig(String aid, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
