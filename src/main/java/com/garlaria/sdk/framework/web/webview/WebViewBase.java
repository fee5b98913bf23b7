/*
 * Configures a WebView subclass on construction: every constructor runs init, which sets focus,
 * zoom, text encoding, JavaScript and storage options, and calls optional WebSettings methods by
 * name through ReflectionUtil. Each draw checks a flag set by setEnableHardwareAccelerated and
 * moves the view to a software layer when that flag is off. A static helper empties the context's
 * cache directory and deletes two WebView databases.
 */
package com.garlaria.sdk.framework.web.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garlaria.open.utils.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase extends WebView {

    /**
     * Starts true. While false, onDraw moves the view to a software layer on each
     * hardware-accelerated draw.
     */
    private boolean isUseGPU = true;

    public WebViewBase(Context context) {
        super(context);
        // Only this constructor tags the view with the WebView class object.
        this.setTag(WebView.class);
        init();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void init() {
        // A scale of 0 leaves the initial zoom to the WebView default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);
        WebSettings ws = getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setNeedInitialFocus(true);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        // Called by name through ReflectionUtil, so this compiles whether or not the SDK's
        // WebSettings declares the method; the same holds for each invoke below.
        Object[] pluginArgs = new Object[]{true};
        ReflectionUtil.invoke(ws, "setPluginsEnabled", pluginArgs);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every page load to the network instead of the HTTP cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(true);

        Object[] args = new Object[]{Boolean.TRUE};
        ReflectionUtil.invoke(ws, "setDomStorageEnabled", args);
        // setNavDump is only tried below Honeycomb, and a page cache capacity of 20 only below
        // Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            args = new Object[]{Boolean.TRUE};
            ReflectionUtil.invoke(ws, "setNavDump", args);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            args = new Object[]{20};
            ReflectionUtil.invoke(ws, "setPageCacheCapacity", args);
        }
        args = new Object[]{Boolean.TRUE};
        ReflectionUtil.invoke(ws, "setDatabaseEnabled", args);
        // Databases go in the app-private directory returned by getDir("database"), which Android
        // creates if it is absent.
        args = new Object[]{getDataBasePath()};
        ReflectionUtil.invoke(ws, "setDatabasePath", args);
        // 8388608 bytes is 8 × 1024 × 1024, which sets an 8 MiB app cache limit.
        args = new Object[]{8388608L};
        ReflectionUtil.invoke(ws, "setAppCacheMaxSize", args);
        args = new Object[]{Boolean.TRUE};
        ReflectionUtil.invoke(ws, "setAppCacheEnabled", args);
        // The app cache lives in the application cache directory, the same one that
        // clearWebviewCache empties.
        String cacheDir = getAppCachePath();
        args = new Object[]{cacheDir};
        ReflectionUtil.invoke(ws, "setAppCachePath", args);
        // Each time the view gains focus, the private field mDefaultScale is forced to 1.0 through
        // reflection. If the field is missing or inaccessible, the exception is swallowed and
        // nothing changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(WebViewBase.this, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        // Checked on every draw, so a change to the flag takes effect on the next frame.
        if (!this.isUseGPU) {
            this.disableGPU(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Setting true stops further switching, but nothing here moves the layer back from software
     * once it has been set.
     */
    public void setEnableHardwareAccelerated(boolean b) {
        if (this.isUseGPU != b) {
            this.isUseGPU = b;
        }
    }

    public static void clearWebviewCache(Context mContext) {

        // A numDays of 0 makes the cutoff the current time, so nearly every file and emptied
        // subdirectory under the cache directory is deleted.
        WebViewBase.clearCacheFolder(mContext.getCacheDir(), 0);

        System.out.println("cache = " + mContext.getCacheDir());

        mContext.deleteDatabase("webview.db");
        mContext.deleteDatabase("webviewCache.db");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableGPU(Canvas canvas) {
        // TargetApi only silences lint. This runtime check keeps isHardwareAccelerated and
        // setLayerType from running below Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (canvas.isHardwareAccelerated()) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Returns how many files and directories were deleted. A null, non-directory or empty dir
     * gives 0.
     */
    private static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles returns null when the directory cannot be read.
            if ((children == null) || (children.length == 0)) {
                return 0;
            }
            try {
                long now = new Date().getTime();
                for (File child : children) {

                    // Recursing first empties a subdirectory so that its own delete below can
                    // succeed, because File.delete fails on a non-empty directory.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // The long literal keeps the product from overflowing int. For numDays 2 the
                    // cutoff is now minus 172800000 ms, so only entries last modified more than
                    // two days ago are deleted.
                    if (child.lastModified() < now - numDays * 86400000L) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop but keeps the count gathered so far.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

}
