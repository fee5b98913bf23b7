/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.main;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文件下载：保存到 <外部存储>/download/<文件名>，同一地址只下载一份；暂停后再次下载时从头开始
 */
public class OpenDownloadUtils {

    private static final int TIMEOUT = 15000;
    private static final long PROGRESS_INTERVAL = 500;
    private static volatile OpenDownloadUtils instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "open-download");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 正在下载的任务，以地址为键 */
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    private OpenDownloadUtils() {
    }

    public static OpenDownloadUtils getInstance() {
        if (instance == null) {
            synchronized (OpenDownloadUtils.class) {
                if (instance == null) {
                    instance = new OpenDownloadUtils();
                }
            }
        }
        return instance;
    }

    public void download(String fileName, String url, OpenDownLoadCallBack callBack) {
        synchronized (tasks) {
            Task running = tasks.get(url);
            if (running != null) {
                // 已在下载（或刚暂停还没停下）：继续这一份，之后的进度交给新的回调
                running.callBack = callBack;
                running.paused = false;
                return;
            }
            Task task = new Task(fileName, url, callBack);
            tasks.put(url, task);
            executor.execute(task);
        }
    }

    public void pause(String url) {
        synchronized (tasks) {
            Task running = tasks.get(url);
            if (running != null) {
                running.paused = true;
            }
        }
    }

    private class Task implements Runnable {
        final String fileName;
        final String url;
        volatile OpenDownLoadCallBack callBack;
        volatile boolean paused = false;

        Task(String fileName, String url, OpenDownLoadCallBack callBack) {
            this.fileName = fileName;
            this.url = url;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
            HttpURLConnection conn = null;
            try {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    finishFail("存储卡不可用");
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download");
                dir.mkdirs();
                File file = new File(dir, fileName);

                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    finishFail("下载失败:HTTP " + code);
                    return;
                }
                long total = conn.getContentLength();

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                long current = 0;
                long lastTime = SystemClock.elapsedRealtime();
                long lastBytes = current;
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        if (paused) {
                            // 暂停：安静地停下（期间又被要求下载的话就接着下）
                            synchronized (tasks) {
                                if (paused) {
                                    tasks.remove(url);
                                    return;
                                }
                            }
                        }
                        out.write(buf, 0, len);
                        current += len;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastTime >= PROGRESS_INTERVAL) {
                            postLoading(current, total, (current - lastBytes) * 1000 / (now - lastTime));
                            lastTime = now;
                            lastBytes = current;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                long now = SystemClock.elapsedRealtime();
                long speed = now > lastTime ? (current - lastBytes) * 1000 / (now - lastTime) : 0;
                postLoading(current, total < 0 ? current : total, speed);
                synchronized (tasks) {
                    tasks.remove(url);
                }
                final File result = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            } catch (Exception e) {
                finishFail("下载失败:" + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void postLoading(final long current, final long total, final long speed) {
            final float percent = total > 0 ? current * 100f / total : 0f;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(current, total, speed, percent);
                }
            });
        }

        private void finishFail(final String message) {
            synchronized (tasks) {
                tasks.remove(url);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(message);
                }
            });
        }
    }

    public interface OpenDownLoadCallBack {
        void onStart();

        void onLoading(long current, long total, long speed, float percent);

        void onSuccess(File file);

        void onFail(String message);
    }
}
