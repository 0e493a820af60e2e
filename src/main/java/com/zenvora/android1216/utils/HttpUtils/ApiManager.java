/*
 * Posts each map entry as a url-encoded form field to initGame under the base URL set in
 * HttpUtils; the returned Call does nothing until it is enqueued or executed.
 */
package com.zenvora.android1216.utils.HttpUtils;

import com.zenvora.android1216.bean.ResponseBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiManager {

    //初始化游戏
    @FormUrlEncoded
    @POST("initGame")
    Call<ResponseBean> initGame(@FieldMap Map<String, String> map);
}
