/*
 * Shows a modal dialog that asks for an activation code and sends it to the server.
 * setActivateData must run before the user taps enter, because an empty codeID blocks the request.
 * The reply passes through three nested callbacks. MReqManager sends the request,
 * MRepManager.handleRepContent unwraps the response, and handleActiveResult yields a status. Only
 * status 1 dismisses the dialog, and every failure path shows a tip and clears the input. Two
 * other buttons open the code web page in an SDK web dialog or launch a group-join URI.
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
import com.garlaria.sdk.m.utils.MsdkUtils;

/**
 * 手游激活对话框
 * 
 */
public class ActivationDialog extends Dialog implements View.OnClickListener {
	private LinearLayout activationContent;
	private TextView gameName;
	private EditText activationCodeInput;
	private TextView activationCodeTips;
	private Button enterGame;
	private RelativeLayout doubleGetCodeFromWeb;
	private RelativeLayout doubleGetCodeFromQQ;
	
	/**
	 * These stay empty until setActivateData runs. Each click handler checks its own field and
	 * shows a toast instead of acting when it is empty.
	 */
	private String codeWebUrl = "";
	private String codeQQ = "";
	private String codeID = "";
	
	private Context mContext;
	/**
	 * Screen width in pixels, read once in the constructor and used by setDialogFrame for both
	 * orientations.
	 */
	private int screenWidth;
	private MRepManager mrepManager;
	private MReqManager mreqManager;

	public ActivationDialog(Context context) {
		super(context);

		mContext = context;

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		mrepManager = new MRepManager(mContext);
		mreqManager = new MReqManager(mContext);
	}
	
	public void setActivateData(String codeId,String codeQQ,String codeWeb){
		this.codeWebUrl = codeWeb;
		this.codeQQ = codeQQ;
		this.codeID = codeId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and layout are resolved by name through CommonUtil, not through R constants, so
		// those names must exist in the app's resources.
		getContext().setTheme(CommonUtil.getResourcesID("garlaria_dialog_theme_main", "style", mContext));
		setContentView(CommonUtil.getResourcesID("garlaria_dialog_activation", "layout", mContext));

		initViews();

		gameName.setText(CommonUtil.getAppName(mContext));
		
		// Neither back nor an outside tap closes the dialog. Within this class, the only dismiss
		// call is on a successful activation.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		activationContent = (LinearLayout) findViewById(CommonUtil.getResourcesID("activation_content", "id", mContext));
		setDialogFrame(activationContent); // 设置对话框的框架

		gameName = (TextView) findViewById(CommonUtil.getResourcesID("activation_gamename", "id", mContext));
		activationCodeInput = (EditText) findViewById(CommonUtil.getResourcesID("activation_edittext_input", "id", mContext));
		activationCodeTips = (TextView) findViewById(CommonUtil.getResourcesID("activation_text_tips", "id", mContext));
		enterGame = (Button) findViewById(CommonUtil.getResourcesID("garlaria_activation_entergame", "id", mContext));
		doubleGetCodeFromWeb = (RelativeLayout) findViewById(CommonUtil.getResourcesID("garlaria_activation_getcode_web", "id", mContext));
		doubleGetCodeFromQQ = (RelativeLayout) findViewById(CommonUtil.getResourcesID("garlaria_activation_getcode_qq", "id", mContext));

		enterGame.setOnClickListener(this);
		doubleGetCodeFromWeb.setOnClickListener(this);
		doubleGetCodeFromQQ.setOnClickListener(this);
	}

	/**
	 * 设置对话框的边框(横屏50% 竖屏90%)
	 * 
	 * @param layout
	 */
	private void setDialogFrame(LinearLayout layout) {
		FrameLayout.LayoutParams lp;
		if (CommonUtil.isScreenLandscape(mContext)) {
			// Width is 50% of the screen in landscape and 90% in portrait, and height is 0.76 of
			// that width. For example, a 1920-pixel landscape width gives 960 by 729, since 960 *
			// 0.76 = 729.6 and the int cast truncates it.
			lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 0.76));
		} else {
			lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 0.76));
		}
		lp.gravity = Gravity.CENTER;
		layout.setLayoutParams(lp);
	}

	private void controlErrorTips(boolean isError, String errorMsg) {
		if (isError) {
			activationCodeTips.setVisibility(View.VISIBLE);
			activationCodeTips.setText(errorMsg);

			// Clearing the field on error makes the user type the code again.
			activationCodeInput.setText("");
		} else {
			activationCodeTips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == enterGame) {// 进入游戏
			final String activeCode = activationCodeInput.getText().toString();
			if (TextUtils.isEmpty(activeCode)) {
				showToast("激活码不可以为空");
				return;
			}
			if(TextUtils.isEmpty(codeID)){
				showToast("激活ID为空，请检查接口数据");
				return;
			}
			
			// Hides any earlier error tip before the new attempt starts.
			controlErrorTips(false, "");

			/*
			 * 发送激活请求
			 */
			mreqManager.requestActive(codeID, activeCode, true, new HttpCallBack() {

				@Override
				public void onSuccess(String content) {
					mrepManager.handleRepContent(content, new HttpCallBack() {

						@Override
						public void onSuccess(String content) {

							mrepManager.handleActiveResult(content, new HttpCallBack() {

								@Override
								public void onSuccess(String content) {
									// The final content is read as an integer status: 1 means
									// activated, and any other number shows a generic failure tip.
									if (Integer.parseInt(content) == 1) {// 激活成功
										dismiss();
									} else {
										controlErrorTips(true, "激活失败");
									}
								}

								@Override
								public void onFail(int errorCode, String errorContent) {// 错误处理
									// Result-level failures show errorContent as it is, while the
									// unwrapping and network failures below add a failure prefix.
									controlErrorTips(true, errorContent);
								}
							});
						}

						@Override
						public void onFail(int errorCode, String errorContent) {// 错误处理
							controlErrorTips(true, "激活失败:" + errorContent);
						}
					});
				}

				@Override
				public void onFail(int errorCode, String errorContent) {// 错误处理
					controlErrorTips(true, "激活失败:" + errorContent);
				}
			});
		}
		
		if(v == doubleGetCodeFromWeb){// 激活码官网
			if(TextUtils.isEmpty(codeWebUrl)){
				showToast("暂时还没有激活码官网地址");
			}else{
				// Opened with true and false in MsdkUtils' canBack and isTransparent positions and
				// no callback, so nothing is reported back when the page closes.
				MsdkUtils.showWebDialog(mContext, codeWebUrl, true, false, null);
				
			}
		}
		
		if(v == doubleGetCodeFromQQ){
			if(TextUtils.isEmpty(codeQQ)){
				showToast("暂时无法从QQ群获取激活码");
			}else{
				 joinQQGroup(codeQQ);
			}
		}

	}

	private void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
     * 交互加入qq群
     * 
     * @param key
     * @return
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended unchanged to the end of the fixed URI.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // onClick ignores the boolean result, so the toast in the catch is the only feedback when
        // no app handles the URI.
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        	e.printStackTrace();
        	showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

}
