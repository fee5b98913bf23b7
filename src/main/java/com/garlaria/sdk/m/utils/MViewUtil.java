/*
 * Shows a two-button exit confirmation dialog. The user's choice goes back through a
 * ResultCallback: confirm calls onSuccess, and cancel calls onFail with a reason string.
 */
package com.garlaria.sdk.m.utils;

import android.content.Context;
import android.view.View;

import com.garlaria.sdk.framework.interfaces.ResultCallback;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.material.MaterialDialog;

public class MViewUtil extends ViewUtil {
	/**
	 * android版本退出对话框
	 * @param context
	 * @param callback
	 */
	public static void showAndoridExit(Context context,final ResultCallback callback){
		// Declared final so the anonymous click listeners can dismiss this same dialog instance.
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		mMaterialDialog.setTitle("退出游戏")
		.setMessage("还有更精彩的内容等着您，确定现在退出游戏吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						// A null callback is allowed, and the dialog still closes first in either
						// button.
						if(callback != null){
							callback.onSuccess();
						}
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						if(callback != null){
							callback.onFail("取消退出");
						}
					}
				});
		mMaterialDialog.show();
	}
}
