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
        imageLoader.loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
            @Override
            public void onSuccess(Bitmap paramBitmap, String paramString) {
                callback.onSuccess(paramBitmap, paramString);
            }

            @Override
            public void onFail(String paramString) {
                callback.onFail(paramString);
            }
        });
    }

    public interface ImageCallback {
        void onSuccess(Bitmap paramBitmap, String paramString);

        void onFail(String paramString);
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
