/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台下载并解码，结果回到主线程
 */
public class OpenImageUtils {

    private static final int TIMEOUT = 15000;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "open-image");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * 图片只按地址下载，不需要上下文
     */
    public OpenImageUtils(Context context) {
    }

    public void loadBitmap(final String url, final OpenImageCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("图片地址为空");
                }
            });
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        InputStream in = conn.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        if (bitmap == null) {
                            error = "图片解码失败:" + url;
                        }
                    } else {
                        error = "图片下载失败(" + code + "):" + url;
                    }
                } catch (Exception e) {
                    error = "图片下载失败:" + e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result, url);
                        } else {
                            callback.onFail(msg);
                        }
                    }
                });
            }
        });
    }

    public interface OpenImageCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFail(String msg);
    }
}
