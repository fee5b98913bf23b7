/*
 * Turns an HttpBean into a GET or POST call on OpenHttpUtils and hands the outcome to an
 * HttpCallBack. It checks the input first. It then may raise a TimedLoadingDialog, logs the
 * request and sends it. Whichever callback fires closes the dialog and passes on the result. One
 * dialog instance lasts as long as the requester, and logs appear only after setIsShowLog(true).
 */
package com.garlaria.sdk.framework.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlaria.open.main.OpenHttpUtils;
import com.garlaria.sdk.framework.view.loading.TimedLoadingDialog;

import java.util.HashMap;

/**
 * Same flow as HttpManager, but takes HttpBean and shows a TimedLoadingDialog.
 */
public class HttpRequester {

    /**
     * Used to build the TimedLoadingDialog the first time one is needed.
     */
    private Context context;
    public final String ERROR_PARAMS_NULL = "请求参数不能为空";
    public final String ERROR_URL_NULL = "请求地址不能为空";

    public final String REQUEST_TYPE_GET = "GET";
    public final String REQUEST_TYPE_POST = "POST";

    /**
     * Created on first use and then reused. All requests share it, so the earliest reply closes it
     * no matter how many others are still running.
     */
    private TimedLoadingDialog loadingDialog;
    private boolean isShowLog = false;

    public HttpRequester(Context context) {
        this.context = context;
    }

    public void post(HttpBean httpBean, final HttpCallBack callBack) {
        httpRequest(REQUEST_TYPE_POST, httpBean, callBack);
    }

    public void get(HttpBean httpBean, final HttpCallBack callBack) {
        httpRequest(REQUEST_TYPE_GET, httpBean, callBack);
    }

    /**
     * type is compared case-sensitively with "POST". Every other value, null included, goes to the
     * GET branch.
     */
    public void httpRequest(final String type, HttpBean httpBean, final HttpCallBack callBack) {
        // Exits early in two cases. A missing bean reports code 0 and logs nothing. An empty URL
        // reports code 404 and logs a warning.
        if (null == httpBean) {
            callBack.onFail(0, ERROR_PARAMS_NULL);
            return;
        }
        final String url = httpBean.getReqUrl();
        final HashMap<String, String> params = httpBean.getParams();
        boolean isLoading = httpBean.isLoading();
        final String loadingText = httpBean.getLoadingText();
        if (TextUtils.isEmpty(url)) {
            callBack.onFail(404, ERROR_URL_NULL);
            sendHttpLogWarn(ERROR_URL_NULL);
            return;
        }
        // setCancelable(false) stops the user from closing the dialog while waiting. Custom text
        // is applied only when the dialog is newly shown.
        if (isLoading) {
            if (null == loadingDialog) {
                loadingDialog = new TimedLoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                loadingDialog.show();
                if (!TextUtils.isEmpty(loadingText)) {
                    loadingDialog.setLoadingMessage(loadingText);
                }
            }
        }
        // The bean must carry a non-null map, because toString is called on it here.
        sendHttpLog(">>>>>>>>>>[" + type + "]{Request}: > \n" + url + "\n" + params.toString());
        if (REQUEST_TYPE_POST.equals(type)) {
            // On either outcome the dialog is dismissed first, then the reply is logged and passed
            // on. A failure keeps its code as given and gets a prefix on the message.
            OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onSuccess(final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLog("<<<<<<<<<<[" + type + "]{Success}: > \n" + url + "\n" + result);
                    callBack.onSuccess(result);
                }

                @Override
                public void onFail(final int code, final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLogWarn("<<<<<<<<<<[" + type + "]{Fail}: > \n" + url + "\n" + result);
                    callBack.onFail(code, "网络请求失败:" + result);
                }
            });
        } else {
            // Mirrors the POST handling, but sends the call through OpenHttpUtils.get.
            OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onSuccess(final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLog("<<<<<<<<<<[" + type + "]{Success}: > \n" + url + "\n" + result);
                    callBack.onSuccess(result);
                }

                @Override
                public void onFail(final int code, final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLogWarn("<<<<<<<<<<[" + type + "]{Fail}: > \n" + url + "\n" + result);
                    callBack.onFail(code, "网络请求失败:" + result);
                }
            });
        }
    }

    /**
     * Off by default; enables info and warning logs under the tag garlaria_http.
     */
    public void setIsShowLog(boolean isShow) {
        isShowLog = isShow;
    }

    /**
     * Info log for the outgoing request and for successes.
     */
    private void sendHttpLog(String log) {
        if (isShowLog) {
            Log.i("garlaria_http", log);
        }
    }

    /**
     * Warning log for an empty URL and for failures.
     */
    private void sendHttpLogWarn(String log) {
        if (isShowLog) {
            Log.w("garlaria_http", log);
        }
    }

}
