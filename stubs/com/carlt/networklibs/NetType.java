// 自写替代(非原库)：网络类型
package com.carlt.networklibs;

public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
