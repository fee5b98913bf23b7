/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.http;

import android.content.Context;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宿主请求管理：宿主的服务器不在这里，各请求直接在调用线程上作答
 */
public class RequestManager {

    /**
     * 宿主登录校验：以收到的令牌作答
     */
    public void loginPlatformRequst(RequestParams params, String userId, String token, String userName,
                                    LoginInfomayi loginInfo, RequestCallBack callBack, InitBeanmayi init,
                                    boolean isShowLoading) {
        try {
            JSONObject content = new JSONObject();
            content.put("userId", userId);
            content.put("token", token);
            content.put("userName", userName);
            callBack.onRequestSuccess(content.toString());
        } catch (JSONException e) {
            callBack.onRequestError(e.toString());
        }
    }

    /**
     * 注销宿主令牌
     */
    public void logout(String token, RequestCallBack callBack, boolean isShowLoading) {
        callBack.onRequestSuccess("{}");
    }

    /**
     * 在线时长统计
     */
    public void statisticsOnline(boolean isOnline, Context context, InitBeanmayi init, RequestCallBack callBack) {
        callBack.onRequestSuccess("{}");
    }
}
