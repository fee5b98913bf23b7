/*
 * Hosts an SdkWebDialog for the URL given in the "url" intent extra, and finishes at once when
 * that extra is missing or empty. The dialog is transparent and ignores outside touches. It closes
 * on back only at its first page, and when it is dismissed the activity finishes. Activity results
 * and onDestroy are passed on to the dialog.
 */
package com.garlaria.sdk.framework.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class SdkWebActivity extends Activity {
	private Context mContext;
	private SdkWebDialog webDialog;
	private String url;

	public SdkWebActivity() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		url = getIntent().getStringExtra("url");
		System.out.println("Web页加载url:" + url);
		// Finishing here leaves webDialog null, which is why onDestroy checks it before use.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webDialog = new SdkWebDialog(mContext);
		webDialog.setTransparent(true);
		webDialog.setCanBackClose(true);
		webDialog.setUrl(url);
		// With cancelable off, back can close the dialog only through its own onKeyDown, which
		// setCanBackClose(true) allows once there is no page history.
		webDialog.setCancelable(false);
		webDialog.setCanceledOnTouchOutside(false);
		webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SdkWebActivity.this.finish();
			}
		});
		// Null makes show() install the dialog's own WebJsInterface, which casts the context to
		// Activity; this activity satisfies that cast.
		webDialog.setJsInterface(null);
		webDialog.show();
	}


	protected void onDestroy() {
		if (webDialog != null)
			webDialog.onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the dialog's chrome client receive results from activities it started.
		webDialog.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		webDialog.onActivityResultAboveL(requestCode, resultCode, data);
	}
}
