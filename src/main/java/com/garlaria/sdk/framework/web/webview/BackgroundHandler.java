/*
 * Runs tasks on one shared background thread, which the static initializer starts when the class
 * loads and then binds a Handler to its Looper. postDelayed and removeCallbacks forward to that
 * Handler and quietly do nothing while it is null.
 */
package com.garlaria.sdk.framework.web.webview;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private static Handler handler;
    private static HandlerThread handlerThread = new HandlerThread("HandlerThread");

    static
    {
        startThread();
    }

    public static void startThread()
    {
        synchronized (handlerThread)
        {
            handlerThread.start();
            // If the wait is interrupted, handler is never assigned and every later post is
            // dropped.
            try
            {
                // waits until the thread's looper is prepared
                handlerThread.wait();
                handler = new Handler(handlerThread.getLooper());
            }
            catch (InterruptedException e) {}
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis)
    {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable r)
    {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }
}
