/*
 * UI helpers: a toast that can be shown from any thread, a rounded-corner copy of a bitmap, and
 * saving a view's rendered image to the public Pictures folder.
 */
package com.garlaria.sdk.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 界面工具类
 */
public class ViewUtil {

    /**
     * 显示toast，不在主线程时转到主线程显示
     */
    public static void showToast(final Context context, final String msg) {
        // Comparing loopers tells whether the caller is on the main thread. From any other thread
        // the toast is posted to a main-thread Handler, so it appears after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 生成同样大小的圆角图片
     */
    public static Bitmap createRoundConerImage(Bitmap source, float radius) {
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The rounded rectangle drawn first acts as a mask. SRC_IN keeps source pixels only where
        // that mask is opaque, so the corners outside the radius stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * 截屏：把view保存为图片到相册目录(Pictures)并通知媒体库，失败时只打印日志
     */
    public static void saveView(Activity activity, View view, String fileName) {
        try {
            // The view must already be laid out: a zero width or height makes createBitmap throw,
            // which the catch turns into a warning.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The scan broadcast lets the gallery list the new file without waiting for a full
            // media rescan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Throwable e) {
            LogUtil.w("截屏保存失败:" + e);
        }
    }
}
