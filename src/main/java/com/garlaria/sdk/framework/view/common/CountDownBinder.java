/*
 * Attaches a countdown to a TextView. A CountDownTool built with the given count reports through
 * three callbacks: one locks the view while counting, one shows each remaining value, and one
 * afterwards restores its label, styling and clickability. Callers drive the tool only through
 * startCountDown and stopCountDown.
 */
package com.garlaria.sdk.framework.view.common;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.garlaria.sdk.framework.model.CountDownTool;

/**
 * Same behaviour as CountDownView, driven through setFeedBack, startCountDown and stopCountDown.
 */
public class CountDownBinder {
    private CountDownTool countDownTool;

    public CountDownBinder(final TextView view, int countDown, final Activity activity) {
        // Captured once at construction, so onEnd restores the label shown at this point, even if
        // the text changes before the countdown starts.
        String original = (String) view.getText();
        countDownTool = new CountDownTool(countDown);
        countDownTool.setFeedBack(new CountDownTool.CountDownFeedBack() {
            @Override
            public void onStart() {
                view.setEnabled(false);
                view.setClickable(false);
            }

            @Override
            public void onTick(int surplus) {
                // A remaining value of 5 shows as "5s"; the color is looked up by name again on
                // every tick.
                view.setText(surplus + "s");
                view.setTextColor(activity.getResources().getColor(getResourceId("garlaria_countdown_number", "color", activity)));
            }

            @Override
            public void onEnd() {
                view.setText(original);
                // On end the size is set to a fixed 10 rather than restored from the view's
                // earlier size.
                view.setTextSize(10);
                view.setTextColor(activity.getResources().getColor(getResourceId("garlaria_login_text_black", "color", activity)));
                view.setEnabled(true);
                view.setClickable(true);
            }
        });
    }

    public void startCountDown() {
        countDownTool.startCountDown();
    }

    public void stopCountDown() {
        countDownTool.stopCountDown();
    }

    /**
     * Resolves a resource by name and type in the activity's package; the id stays 0 if the lookup
     * throws.
     */
    private int getResourceId(String name, String type, Activity activity) {
        int id = 0;
        try {
            id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CountDownView", "资源未找到：name=" + name + "_type=" + type);
        }
        return id;
    }
}
