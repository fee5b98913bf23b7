/*
 * Adds a countdown to a TextView through a CountDownTool. While it runs, the view is disabled and
 * shows the remaining seconds in the countdown color. At the end it gets back the text read at
 * construction, size 10, the black color and clickability.
 */
package com.garlaria.sdk.framework.view.common;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.garlaria.sdk.framework.model.CountDownTool;

/**
 * 添加倒计时功能到某个TextView，显示文本等……
 *
 */
public class CountDownView {
	
	private CountDownTool countDownUtil;

	public CountDownView(final TextView textView,int seconds,final Activity mActivity){
		// Read once here; onEnd puts back this text, not whatever the view shows when counting
		// starts.
		final String originText = (String)textView.getText();
		countDownUtil = new CountDownTool(seconds);
		countDownUtil.setFeedBack(new CountDownTool.CountDownFeedBack() {
			@Override
			public void onTick(int seconds) {
				// For example, 12 seconds left shows as "12s".
				textView.setText(seconds+"s");
				textView.setTextColor(mActivity.getResources().getColor(getResourcesID("garlaria_countdown_number", "color",mActivity)));
			}

			@Override
			public void onStart() {
				textView.setEnabled(false);
				textView.setClickable(false);
			}

			@Override
			public void onEnd() {
				textView.setText(originText);
				textView.setTextSize(10);
				textView.setTextColor(mActivity.getResources().getColor(getResourcesID("garlaria_login_text_black", "color",mActivity)));
				textView.setEnabled(true);
				textView.setClickable(true);
			}

		});
	}

	/**
	 * 开始倒数
	 */
	public void startCountDown(){
		countDownUtil.startCountDown();
	}
	
	/**
	 * 停止倒数
	 */
	public void stopCountDown(){
		countDownUtil.stopCountDown();
	}

	/**
	 * 获取资源id
	 */
	private int getResourcesID(String name, String type,Activity activity){
		// 0 is returned when getIdentifier throws, after the name and type are logged.
		int id = 0;
		try {
			id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
		}catch (Exception e){
			e.printStackTrace();
			Log.d("CountDownView","资源未找到：name="+name+"_type="+type);
		}
		return id;
	}
	
}
