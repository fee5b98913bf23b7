/*
 * Loads a network image into a Bitmap by passing the work to an OpenImageUtils instance. Each
 * instance builds its own loader from the Context it is given. Success and failure results from
 * that loader are passed on unchanged to the caller's ImageCallback.
 */
package com.garlaria.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.garlaria.open.main.OpenImageUtils;

/**
 * 网络图片加载工具
 *
 */
public class ImageUtil {

    private OpenImageUtils imageLoader;

    public ImageUtil(Context context) {
        printLog("初始化");
        this.imageLoader = new OpenImageUtils(context);
    }

    public void loadBitmap(String url, final ImageCallback callback) {
        printLog("加载图片");
        // The anonymous adapter passes the bitmap, the url and the failure message straight
        // through, so callers never see the OpenImageUtils callback type.
        imageLoader.loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                callback.onSuccess(bitmap, url);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFail(String msg);
    }

    /**
     * 打印日志
     *
     * @param log
     */
    public void printLog(String log) {
        System.out.println("framework-->ImageUtils-->" + log);
    }

}
