/*
 * Counts down a whole number of seconds on an Android CountDownTimer. It reports the start, each
 * remaining second and the end to an optional CountDownFeedBack.
 */
package com.garlaria.sdk.framework.model;

import android.os.CountDownTimer;

public class CountDownTool {
    private CountDownFeedBack feedback;
    private MyCountDownTimer timer;
    private int showTime;

    public CountDownTool(int showTime){
        this.showTime = showTime;
    }

    /**
     * onStart fires before the timer is created, so set the feedback first. A listener set later
     * misses this call.
     */
    public void startCountDown() {
        if(null != feedback){
            feedback.onStart();
        }
        // showTime*1000 is computed in int, so showTime must stay below 2147484. For example, 30
        // gives 30000 ms with a tick every 1000 ms.
        timer = new MyCountDownTimer(this.showTime*1000, 1000);
        timer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so this onEnd is the only end signal after a
     * stop. It fires even if no timer was ever started.
     */
    public void stopCountDown() {
        if(null != timer){
            timer.cancel();
        }
        if(null != feedback){
            feedback.onEnd();
        }
    }

    public void setFeedBack(CountDownFeedBack feed){
        this.feedback = feed;
    }

    public interface CountDownFeedBack {

        void onStart();

        void onTick(int time);

        void onEnd();

    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if(null != feedback){
                feedback.onEnd();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(null != feedback){
                // The cast binds before the division, and the integer division drops the fraction,
                // so 4999 ms left is reported as 4.
                feedback.onTick((int) millisUntilFinished/1000);
            }
        }

    }

    /**
     * Has the same tick and finish behaviour as MyCountDownTimer.
     */
    class FeedbackTimer extends CountDownTimer {
        public FeedbackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            if(null != feedback){
                feedback.onEnd();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if(null != feedback){
                feedback.onTick((int) millisUntilFinished/1000);
            }
        }
    }
}
