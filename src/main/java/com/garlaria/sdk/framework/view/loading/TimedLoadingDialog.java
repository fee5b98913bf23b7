/*
 * Builds the same loading box as LoadingDialog, a LoadingSmile above a message inside a 120dp
 * panel, and keeps it on screen for a minimum time. show posts message 0 after 100 ms; the handler
 * starts the animation and sends message 1 after showTime seconds. A dismiss that comes before
 * message 1 only sets userTimeEnd, and message 1 then calls dismiss again to close the dialog.
 * Both flags are cleared after each close.
 */
package com.garlaria.sdk.framework.view.loading;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.sdk.framework.utils.CommonUtil;

public class TimedLoadingDialog extends Dialog {
    private Context context;
    private TextView messageView;
    private LoadingSmile loadingView;
    /**
     * In seconds; nothing in this class changes it, so message 1 always follows message 0 by 1000
     * ms.
     */
    private int showTime = 1;//初始显示时间
    private CharSequence loadingMessage;
    /**
     * defaultTimeEnd marks the end of the minimum time; userTimeEnd records a dismiss requested
     * before that.
     */
    private boolean defaultTimeEnd = false;
    private boolean userTimeEnd = false;

    public TimedLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is looked up by name in the context's package and applied before the views are
        // created.
        getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", context));

        RelativeLayout fatherRelativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams fatherParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fatherRelativeLayout.setLayoutParams(fatherParams);
        fatherRelativeLayout.setGravity(Gravity.CENTER);
        //子relativeLayout view width=120dp,height=120dp
        RelativeLayout childRelativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(context, 120),
                CommonUtil.dip2px(context, 120));
        childRelativeLayout.setGravity(Gravity.CENTER);
        int childPadding = CommonUtil.dip2px(context, 10);
        int loadingBg = CommonUtil.getResourcesID("garlaria_sdk_loading", "drawable", context);
        childRelativeLayout.setPadding(childPadding, childPadding, childPadding, childPadding);
        childRelativeLayout.setBackgroundResource(loadingBg);
        fatherRelativeLayout.addView(childRelativeLayout, childParams);
        //LoadingSmile
        loadingView = new LoadingSmile(context);
        // The message view is placed BELOW this id, so the id has to be assigned before the text's
        // layout rule reads it.
        loadingView.setId(1);//id=1
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(context, 50),
                CommonUtil.dip2px(context, 50));
        // Leaves a 10dp gap between the animation and the message.
        loadingParams.bottomMargin = CommonUtil.dip2px(context, 10);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        childRelativeLayout.addView(loadingView, loadingParams);
        //TextView
        messageView = new TextView(context);
        messageView.setText(CommonUtil.getStringByName("garlaria_loading", context));
        messageView.setTextColor(CommonUtil.getColorByName("garlaria_white", context));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, loadingView.getId());//LoadingSmile的id
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        childRelativeLayout.addView(messageView, textParams);

        setContentView(fatherRelativeLayout);
    }

    /**
     * description:自定义提示信息语
     */
    public void setLoadingMessage(CharSequence msg) {
        loadingMessage = msg;
        // Text is applied only once onCreate has created messageView; null or empty text is stored
        // but not shown.
        if (!TextUtils.isEmpty(loadingMessage) && messageView != null) {
            messageView.setText(loadingMessage);
        }
    }


    @Override
    public void show() {
        // The animation starts 100 ms after showing, and message 1 then lands at 1100 ms.
        handler.sendEmptyMessageDelayed(0, 100);
        super.show();
    }

    @Override
    public void dismiss() {
        // A call at 500 ms is deferred until 1100 ms; a call after 1100 ms stops the animation and
        // closes immediately.
        if (defaultTimeEnd) {
            loadingView.stopAnim();
            super.dismiss();
            // Resets both flags so the next show times a fresh cycle.
            resetAttr();
        } else {
            userTimeEnd = true;
        }
    }

    private void resetAttr() {
        defaultTimeEnd = false;
        userTimeEnd = false;
    }

    /**
     * No-argument Handler, bound to the looper of the thread that creates the dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    loadingView.startAnim();
                    sendEmptyMessageDelayed(1, showTime * 1000);
                    break;
                case 1:
                    defaultTimeEnd = true;
                    // Finishes a deferred dismiss; defaultTimeEnd is already true, so this dismiss
                    // closes the dialog.
                    if (userTimeEnd) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
