/*
 * Shows a modal loading box, a LoadingSmile animation above a message, that stays up for a minimum
 * time. show posts message 0 after 100 ms; that message starts the animation and schedules message
 * 1 after showTime seconds. A dismiss before message 1 only records the request, and message 1
 * then performs the real dismiss. The two flags are shared between dismiss and the handler and are
 * cleared after each real dismiss so the dialog can be shown again.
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

public class LoadingDialog extends Dialog {
    private LoadingSmile mLoading;
    private CharSequence mMessage;
    /**
     * In seconds; converted to milliseconds when message 1 is scheduled.
     */
    private int showTime=1;//初始显示时间
    private Context mContext;
    private TextView mTextView;
    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Lets callers in this package pass a dialog theme resource.
     */
    LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main","style",mContext));

        RelativeLayout fatherRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams fatherParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fatherRelativeLayout.setLayoutParams(fatherParams);
        // The outer layout fills the window and centers the 120dp box built below.
        fatherRelativeLayout.setGravity(Gravity.CENTER);
        //子relativeLayout view width=120dp,height=120dp
        RelativeLayout childRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(mContext,120),
                CommonUtil.dip2px(mContext,120));
        childRelativeLayout.setGravity(Gravity.CENTER);
        int childPadding = CommonUtil.dip2px(mContext,10);
        int loadingBg = CommonUtil.getResourcesID("garlaria_sdk_loading","drawable",mContext);
        childRelativeLayout.setPadding(childPadding,childPadding,childPadding,childPadding);
        childRelativeLayout.setBackgroundResource(loadingBg);
        fatherRelativeLayout.addView(childRelativeLayout,childParams);
        //LoadingSmile
        mLoading = new LoadingSmile(mContext);
        // A fixed id is needed so the message's BELOW rule can refer to this view.
        mLoading.setId(1);//id=1
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(mContext,50),
                CommonUtil.dip2px(mContext,50));
        loadingParams.bottomMargin=CommonUtil.dip2px(mContext,10);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        childRelativeLayout.addView(mLoading,loadingParams);
        //TextView
        mTextView = new TextView(mContext);
        mTextView.setText(CommonUtil.getStringByName("garlaria_loading",mContext));
        mTextView.setTextColor(CommonUtil.getColorByName("garlaria_white",mContext));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW,mLoading.getId());//LoadingSmile的id
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        childRelativeLayout.addView(mTextView,textParams);

        setContentView(fatherRelativeLayout);
    }

    /**
     * description:自定义提示信息语
     *
     */
    public void setLoadingMessage(CharSequence msg) {
        mMessage = msg;
        // Before onCreate has built the TextView only the field is set; null or empty text leaves
        // the shown text unchanged.
        if (!TextUtils.isEmpty(mMessage) && mTextView!=null) {
            mTextView.setText(mMessage);
        }

    }

    /**
     * 动画执行时间
     * s
     */
    public void setShowTime(int time) {
        // Values of 1 or less are ignored, so the minimum display time never drops under 1 second.
        if (time > 1) {
            showTime = time;
        }
    }

    /**
     * isDefaultTimeEnd is set when message 1 arrives; isUserTimeEnd records a dismiss request made
     * before that.
     */
    private boolean isDefaultTimeEnd = false;
    private boolean isUserTimeEnd = false;

    @Override
    public void show() {
        // Starts the timing chain; with showTime 3, message 0 runs 100 ms after show and message 1
        // at 3100 ms.
        mHandler.sendEmptyMessageDelayed(0, 100);
        super.show();
    }

    @Override
    public void dismiss() {
        // The real dismiss happens only once the minimum time is over; with showTime 3, a call at
        // 1000 ms waits for message 1 at 3100 ms, while a call at 5000 ms closes at once.
        if (isDefaultTimeEnd) {
            mLoading.stopAnim();
            super.dismiss();
            // Clears both flags so a later show starts a fresh timing cycle.
            resetAttr();
        } else {
            isUserTimeEnd = true;
        }

    }

    private void resetAttr() {
        isDefaultTimeEnd = false;
        isUserTimeEnd = false;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoading.startAnim();

                    sendEmptyMessageDelayed(1, showTime * 1000);

                    break;
                case 1:
                    isDefaultTimeEnd = true;
                    // Completes a dismiss that arrived early; the flag set just above makes this
                    // call close the dialog.
                    if (isUserTimeEnd) {
                        dismiss();
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
