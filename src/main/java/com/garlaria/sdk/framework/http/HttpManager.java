/*
 * Sends one GET or POST through OpenHttpUtils, built from an HttpBean, and reports the result
 * through an HttpCallBack. httpRequest checks the bean and the URL first. It may then show a
 * non-cancelable LoadingDialog, logs the request and picks the method. Each reply closes the
 * dialog, logs, and passes the result to the caller. The dialog is built once per manager and
 * reused, and logging stays silent until setIsShowLog(true) is called.
 */
package com.garlaria.sdk.framework.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlaria.open.main.OpenHttpUtils;
import com.garlaria.sdk.framework.view.loading.LoadingDialog;

import java.util.HashMap;

public class HttpManager {

    /**
     * Used only when the loading dialog is first built.
     */
    private Context context;
    public final String ERROR_PARAMS_NULL = "请求参数不能为空";
    public final String ERROR_URL_NULL = "请求地址不能为空";

    public final String REQUEST_TYPE_GET = "GET";
    public final String REQUEST_TYPE_POST = "POST";

    /**
     * Every request made through this instance shares this dialog, so the first reply to arrive
     * dismisses it even while other requests are still running.
     */
    private LoadingDialog loadingDialog;
    private boolean isShowLog = false;

    public HttpManager(Context context) {
        this.context = context;
    }

    public void post(HttpBean httpBean, final HttpCallBack callBack) {
        httpRequest(REQUEST_TYPE_POST, httpBean, callBack);
    }

    public void get(HttpBean httpBean, final HttpCallBack callBack) {
        httpRequest(REQUEST_TYPE_GET, httpBean, callBack);
    }

    /**
     * Type is compared case-sensitively with "POST", so "post" or any other value takes the GET
     * path.
     */
    public void httpRequest(final String Type, HttpBean httpBean, final HttpCallBack callBack) {
        // A null bean fails with code 0 and writes no log. A null or empty URL fails with code 404
        // and logs a warning.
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
        // The dialog is shown only if it is not already up, and the text is set right after show.
        // An overlapping request therefore keeps the first request's message.
        if (isLoading) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                loadingDialog.show();
                if (!TextUtils.isEmpty(loadingText)) {
                    loadingDialog.setLoadingMessage(loadingText);
                }
            }
        }
        // toString is called on the map here, so params must not be null.
        sendHttpLog(">>>>>>>>>>[" + Type + "]{Request}: > \n" + url + "\n" + params.toString());
        if (REQUEST_TYPE_POST.equals(Type)) {
            // Both callbacks dismiss the dialog before logging and calling back, so the caller's
            // handler runs with the dialog already closed. A failure passes the transport code
            // through unchanged and puts a fixed prefix on the message.
            OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onSuccess(final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLog("<<<<<<<<<<[" + Type + "]{Success}: > \n" + url + "\n" + result);
                    callBack.onSuccess(result);
                }

                @Override
                public void onFail(final int code, final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLogWarn("<<<<<<<<<<[" + Type + "]{Fail}: > \n" + url + "\n" + result);
                    callBack.onFail(code, "网络请求失败:" + result);
                }
            });
        } else {
            // Handles replies the same way as the POST branch, but sends the parameters through
            // OpenHttpUtils.get.
            OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onSuccess(final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLog("<<<<<<<<<<[" + Type + "]{Success}: > \n" + url + "\n" + result);
                    callBack.onSuccess(result);
                }

                @Override
                public void onFail(final int code, final String result) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    sendHttpLogWarn("<<<<<<<<<<[" + Type + "]{Fail}: > \n" + url + "\n" + result);
                    callBack.onFail(code, "网络请求失败:" + result);
                }
            });
        }
    }

    /**
     * Logging is off by default; both helpers write under the tag garlaria_http only when it is on.
     */
    public void setIsShowLog(boolean isShow) {
        isShowLog = isShow;
    }

    /**
     * Info-level log for the outgoing request and for successful replies.
     */
    private void sendHttpLog(String log) {
        if (isShowLog) {
            Log.i("garlaria_http", log);
        }
    }

    /**
     * Warning-level log for a missing URL and for failed replies.
     */
    private void sendHttpLogWarn(String log) {
        if (isShowLog) {
            Log.w("garlaria_http", log);
        }
    }

}
