/*
 * Bridges a WebView page to its host: load progress goes to the SdkWebCallback, and a page's file
 * input opens the system content picker, whose outcome returns through onActivityResult. The
 * page's pending callback waits in a field between onShowFileChooser and the result, so the
 * hosting Activity must pass its onActivityResult calls on to this client.
 */
package com.garlaria.sdk.framework.web.plugs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garlaria.sdk.framework.web.SdkWebCallback;

/**
 * 加载进度回调给SdkWebCallback，并处理网页选择文件（<input type=file>）
 */
public class SdkWebChromeClient extends WebChromeClient {
    /**
     * Request code the picker is started with; results with any other code are ignored, so the
     * host's other activity results pass through untouched.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10086;
    private Context mContext;
    private SdkWebCallback mCallback;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallback.loading(newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_RESULT_CODE);
        // Returning true tells the WebView that this client will answer filePathCallback itself.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultAboveL(requestCode, resultCode, data);
    }

    /**
     * 选择结果，取消时应答null；已应答过的不会重复应答
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        // Only the single Uri from getData is passed on; a cancel, a null intent or a result
        // without data leaves results null.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            results = new Uri[]{data.getData()};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
