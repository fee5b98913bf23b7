/*
 * Exposes two JavaScript-callable methods to a web-based exit dialog and turns page actions into
 * SdkResultCallback results.
 */
package com.garlaria.sdk.s.app.exit;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.web.SdkWebDialog;
import com.garlaria.sdk.framework.web.plugs.SdkWebJsInterface;

public class ExitDialogInterfaces extends SdkWebJsInterface {
	private Context mContext;
	private SdkWebDialog mWebDialog;
    private SdkResultCallback mCallback;
    private final String tips;
	public ExitDialogInterfaces(Context context, SdkWebDialog dialog, SdkResultCallback callback) {
		setWebview(dialog.getWebview());
		mCallback = callback;
		mWebDialog = dialog;
		mContext = context;
		
		// The cancel message is read once from string resources here and reused on every enClose.
		tips = CommonUtil.getStringByName("garlaria_exit_tips_cancel", mContext);
	}

	
	@JavascriptInterface
	@Override
	public void enClose() {
		super.enClose();
		// Closing reports onCancel with that message, then dismisses the dialog only if it is
		// still showing.
		mCallback.onCancel(tips);
		if (mWebDialog != null && mWebDialog.isShowing()) {
			mWebDialog.dismiss();
		}
	}
	
	@JavascriptInterface
	public void enExit() {
		// Exit reports success with an empty Bundle and leaves the dialog open.
		mCallback.onSuccess(new Bundle());
	}
}
