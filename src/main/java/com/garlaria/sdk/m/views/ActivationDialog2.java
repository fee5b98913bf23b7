/*
 * Shows a dialog that will not close until the player enters an activation code the server
 * accepts, or until it is dismissed elsewhere. It also offers two ways to get a code: a web page
 * or a QQ group. setActivationInfo supplies the activation id, QQ group key and web address, and
 * should run before the player taps anything, because each is checked for emptiness on click.
 * Pressing enter runs three steps in a chain: the activation request, a content check on its
 * reply, and a final result check. The dialog dismisses only when the last step yields 1; any
 * other outcome shows an error under the input.
 */
package com.garlaria.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.http.MRepManager;
import com.garlaria.sdk.m.http.MReqManager;
import com.garlaria.sdk.m.utils.MsdkHelper;

/**
 * 激活码对话框
 * 
 */
public class ActivationDialog2 extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * Empty until setActivationInfo fills them; an empty value makes the matching button show a
	 * toast instead of acting.
	 */
	private String webUrl = "";
	private String qqGroupKey = "";
	private String activationId="";
	private EditText inputEdit;
	private TextView tipsText, gameNameView;
	private Button enterButton;
	private RelativeLayout getCodeWebLayout, getCodeQqLayout;
	private LinearLayout contentLayout;
	/**
	 * Full display width in pixels, read once in the constructor and used to size the content
	 * panel in both orientations.
	 */
	private int screenWidth;
	/**
	 * verifyRequest checks replies and activateRequest sends the code; both are built once per
	 * dialog and reused on every press of enter.
	 */
	private MRepManager verifyRequest;
	private MReqManager activateRequest;

	public ActivationDialog2(Context context) {
		super(context);

		this.context = context;

		// Reads width from the default display metrics, so the panel size follows the whole screen
		// rather than the parent view.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		verifyRequest = new MRepManager(this.context);
		activateRequest = new MReqManager(this.context);

	}

	public void setActivationInfo(String activationId, String qqGroupKey, String webUrl) {
		this.webUrl = webUrl;
		this.qqGroupKey = qqGroupKey;
		this.activationId = activationId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 透明背景以及取消默认的title栏
		getContext().setTheme(
				CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style",
						context));
		// Layout and view ids are looked up by resource name at run time, so the named layout and
		// ids must exist in the host app's resources.
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_activation", "layout", context));

		// initViews must run after setContentView, since findViewById searches the content just
		// set.
		initViews();
		gameNameView.setText(CommonUtil.getAppName(context));
		// The back key and outside taps cannot close it; only a successful activation dismisses
		// this dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID(
				"activation_content", "id", context));
		adjustLayoutSize(contentLayout);
		gameNameView = (TextView) findViewById(CommonUtil.getResourcesID(
				"activation_gamename", "id", context));
		inputEdit = (EditText) findViewById(CommonUtil.getResourcesID(
				"activation_edittext_input", "id", context));
		tipsText = (TextView) findViewById(CommonUtil.getResourcesID(
				"activation_text_tips", "id", context));
		enterButton = (Button) findViewById(CommonUtil.getResourcesID(
				"garlaria_activation_entergame", "id", context));
		getCodeWebLayout = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("garlaria_activation_getcode_web", "id",
						context));
		getCodeQqLayout = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("garlaria_activation_getcode_qq", "id", context));

		enterButton.setOnClickListener(this);
		getCodeWebLayout.setOnClickListener(this);
		getCodeQqLayout.setOnClickListener(this);
	}

	/**
	 * Takes half the width in landscape and 90% in portrait, with height 0.76 of that width; for
	 * example, a 1080 px portrait screen gives 972 x 738 and a 1920 px landscape screen gives 960
	 * x 729.
	 */
	private void adjustLayoutSize(LinearLayout contentLayout) {
		FrameLayout.LayoutParams params = null;
		if (CommonUtil.isScreenLandscape(context))
			params = new FrameLayout.LayoutParams(
					(int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 0.76));
		else
			params = new FrameLayout.LayoutParams(
					(int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.76));
		// FrameLayout params with centre gravity place the panel in the middle of its frame
		// parent.
		params.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(params);
	}

	/**
	 * 是否显示错误
	 * 
	 * @param isError
	 */
	private void showError(boolean isError, String msg) {
		if (isError) {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(msg);
			// Clearing the input on error makes the player type the code again before the next
			// attempt.
			inputEdit.setText("");
		} else {
			tipsText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == enterButton) {
			final String input = inputEdit.getText().toString();
			if (TextUtils.isEmpty(input)) {
				showToast("激活码不可以为空");
				return;
			}
			// Checked after the input so an empty code is reported first; activationId stays empty
			// unless setActivationInfo supplied one.
			if(TextUtils.isEmpty(activationId)){
				showToast("激活ID为空，请检查接口数据");
				return;
			}
			// Hides any earlier error before a new attempt starts.
			showError(false, "");
			//请求激活
			activateRequest.requestActive(activationId, input, true, new HttpCallBack() { 
				@Override
				public void onSuccess(String result) { 
					//验证激活
					verifyRequest.handleRepContent(result, new HttpCallBack() {
						@Override
						public void onSuccess(String result) { 
							//最终验证
							verifyRequest.handleActiveResult(result, new HttpCallBack() {
								@Override
								public void onSuccess(String result) {  
									if(Integer.parseInt(result) == 1){
										dismiss();
									}else{
										showError(true, "激活失败");
									} 
								}

								@Override
								public void onFail(int errCode, String errMsg) {
									showError(true, errMsg);
									
								}
							});
						}

						@Override
						public void onFail(int errCode, String errMsg) {
							showError(true, "激活失败:" + errMsg);
						}
					});
				}

				@Override
				public void onFail(int errCode, String errMsg) { 
					showError(true, "激活失败:" + errMsg);
				}
			});
		}

		// These checks are separate ifs rather than else-ifs, but a click comes from only one
		// view, so only one branch runs.
		if (v == getCodeWebLayout) {
			if(TextUtils.isEmpty(webUrl)){
				showToast("暂时还没有激活码官网地址");
			}else{  
				// Opens the stored address in the SDK's own web dialog, while this dialog stays
				// open behind it.
				MsdkHelper.showWebDialog(context, webUrl, true, false, null);
			}
		}

		if (v == getCodeQqLayout) {
			//查看下此前请求的qq群信息
			if(TextUtils.isEmpty(qqGroupKey)){
				showToast("暂时无法从QQ群获取激活码");
			}else{
				openQq(qqGroupKey);
			}
		}

	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开qq群
	 */
	private boolean openQq(String key) {
		boolean flag = true;
		Intent intent = new Intent();
		// The group key is appended to the end of an already URL-encoded address carried in the
		// url parameter.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		// startActivity throws if no installed app handles this URI; the catch turns that into a
		// toast and a false return.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			showToast("未安装手Q或安装的版本不支持");
		}
		return flag;
	}
}
