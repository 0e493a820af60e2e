/*
 * Builds one Retrofit client when the class first loads, and turns request beans into form-field
 * maps for ApiManager.initGame.
 */
package com.zenvora.android1216.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {
    //初始化服务器地址默认为本机8080端口，可用系统属性init.server改
    private static final ApiManager API_MANAGER = new Retrofit.Builder()
            .baseUrl(System.getProperty("init.server", "http://localhost:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiManager.class);

    public static ApiManager getApiManager() {
        return API_MANAGER;
    }

    //bean的字段转成请求参数，空字段不传
    public static Map<String, String> getMap(Object bean) {
        Gson gson = new Gson();
        // This round-trips through JSON: null fields disappear, but the "" values from
        // DeviceIDUtils are still sent as empty fields.
        return gson.fromJson(gson.toJson(bean), new TypeToken<Map<String, String>>() {}.getType());
    }
}
