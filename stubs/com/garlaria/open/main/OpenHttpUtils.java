/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.main;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garlaria.open.http.OpenHttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求工具：请求在后台线程执行，结果回到主线程
 */
public class OpenHttpUtils {

    private static final String TAG = "OpenHttpUtils";
    private static final int TIMEOUT = 15000;
    private static volatile OpenHttpUtils instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "open-http");
            t.setDaemon(true);
            return t;
        }
    });
    private boolean debug = false;

    private OpenHttpUtils() {
    }

    public static OpenHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OpenHttpUtils.class) {
                if (instance == null) {
                    instance = new OpenHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 请求只用 java.net，不需要应用上下文
     */
    public void init(Application application) {
    }

    public void reset(OpenHttpParams params) {
        if (params != null) {
            this.debug = params.isDebug();
        }
    }

    public void get(String url, HashMap<String, String> params, OpenCallBack callBack) {
        String query = encode(params);
        String reqUrl = url;
        if (query.length() > 0) {
            reqUrl = url + (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", reqUrl, null, callBack);
    }

    public void post(String url, HashMap<String, String> params, OpenCallBack callBack) {
        request("POST", url, encode(params), callBack);
    }

    private void request(final String method, final String url, final String body, final OpenCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    log(method + " " + url + (body == null ? "" : "\n" + body));
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setUseCaches(false);
                    if (body != null) {
                        byte[] data = body.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(data.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(data);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
                    String result = read(in);
                    log(code + " " + url + "\n" + result);
                    if (code >= 200 && code < 300) {
                        deliverSuccess(callBack, result);
                    } else {
                        if (result.length() == 0 && conn.getResponseMessage() != null) {
                            result = conn.getResponseMessage();
                        }
                        deliverFail(callBack, code, result);
                    }
                } catch (Exception e) {
                    log("error " + url + "\n" + e);
                    deliverFail(callBack, -1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void deliverSuccess(final OpenCallBack callBack, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private void deliverFail(final OpenCallBack callBack, final int code, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(code, result);
            }
        });
    }

    private static String encode(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // UTF-8 is always there
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        return bos.toString("UTF-8");
    }

    private void log(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public interface OpenCallBack {
        void onSuccess(String result);

        void onFail(int code, String result);
    }
}
