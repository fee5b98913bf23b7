/*
 * Recovers a password in two steps shown on one page. Step one takes a user name, asks the server
 * for the bound mobile, and switches to step two with that number masked. Step two sends a
 * verification code to that mobile and submits the new password with the code. The mobile field is
 * set only by a successful bind-info lookup, and the send-code and submit paths reject an empty
 * mobile, so step one must succeed before either can go through. Back goes from step two to step
 * one, or from step one to the account login page.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.sdk.core.view.BaseView;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback2;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.view.common.CountDownBinder;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.http.RequsetManager;

/**
 * 找回密码
 */
public class ForgetPasswordPage extends BaseView{

	private RelativeLayout backLayout;

	/**
	 * The two step containers are shown one at a time. Their visibility is the only record of
	 * which step the page is on, and BackStepListener reads it.
	 */
	private View stepOneView;
	private EditText phoneInput;
	private ImageView clearPhoneButton;
	private Button nextButton;
	private TextView maskedPhoneText;

	private View stepTwoView;
	private TextView sendCodeText;
	private EditText codeInput;
	private EditText newPasswordInput;
	private ImageView eyeButton;
	private Button submitButton;
	/**
	 * Starts true, so the first eye click masks the new password and shows the closed-eye icon.
	 */
	private boolean passwordVisible = true;
	/**
	 * Created once over sendCodeText, so binding the views again keeps the same countdown.
	 */
	private CountDownBinder countDown;

	private RequsetManager api;
	private LoginContainer listener;

	private String username;
	/**
	 * The mobile bound to the user name from step one. Both sending the code and resetting the
	 * password use it.
	 */
	private String mobile;

	public ForgetPasswordPage(Activity activity, String pageKey, LoginContainer listener) {
		super(activity, pageKey);
		this.listener = listener;
	}

	@Override
	protected View createRootView() {
		int layoutId = CommonUtil.getResourcesID("garlaria_login_forgetpwd", "layout", getActivity());
		return inflateLayout(layoutId);
	}

	@Override
	protected void initViews() {
		super.initViews();
		bindViews();
		api = new RequsetManager(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the "forgetpwd" action each time the page pauses.
		api.submitSdkAction("forgetpwd");
	}

	private int findResId(String rsId) {
		return CommonUtil.getResourcesID(rsId, "id", getActivity());
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {
		backLayout = (RelativeLayout) findView(findResId("login_forgetpwd_back"));
		stepOneView = findView(findResId("login_forgetpwd_step1"));
		phoneInput = (EditText) findView(findResId("login_forgetpwd_step1_phone_input"));
		clearPhoneButton = (ImageView) findView(findResId("login_forgetpwd_step1_phone_clear"));
		nextButton = (Button) findView(findResId("login_forgetpwd_step1_next"));

		stepTwoView = findView(findResId("login_forgetpwd_step2"));
		maskedPhoneText = (TextView) findView(findResId("login_forgetpwd_step2_phone_text"));
		sendCodeText = (TextView) findView(findResId("login_forgetpwd_step2_idcode_tv"));
		codeInput = (EditText) findView(findResId("login_forgetpwd_step2_idcode_input"));
		eyeButton = (ImageView) findView(findResId("login_forgetpwd_step2_eye"));
		newPasswordInput = (EditText) findView(findResId("login_forgetpwd_step2_pwd_input"));
		submitButton = (Button) findView(findResId("login_forgetpwd_step2_submmit"));

		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearPhoneButton.setVisibility(View.VISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.GONE);
				}
			}
		});

		if (countDown == null) {
			countDown = new CountDownBinder(sendCodeText, 60, getActivity());
		}

		// Every bind starts the page on step one.
		stepOneView.setVisibility(View.VISIBLE);
		stepTwoView.setVisibility(View.GONE);

		backLayout.setOnClickListener(new BackStepListener());
		nextButton.setOnClickListener(new NextStepListener());
		clearPhoneButton.setOnClickListener(new ClearPhoneListener());
		sendCodeText.setOnClickListener(new SendCodeListener());
		eyeButton.setOnClickListener(new TogglePasswordListener());
		submitButton.setOnClickListener(new SubmitListener());
	}

	/**
	 * Rejects an empty name with a toast before any request. Otherwise it remembers the name and
	 * runs a chain of checks: transport result, then handleRepContent, then handleBindInfoByName.
	 * Only the last step's Bundle advances the page to step two.
	 */
	private void loadMobileByName(String username) {
		if (TextUtils.isEmpty(username)) {
			showToast("用户名不能为空");
			return;
		}
		this.username = username;

		api.requestBindInfo(username, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
					@Override
					public void onSuccess(String content) {
						listener.getLoginProcessor().handleBindInfoByName(content, new ResultCallback2() {

							@Override
							public void onSuccess(final Bundle bundle) {

								// View changes are posted through runOnUiThread because the
								// callback is not assumed to arrive on the main thread.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										mobile = bundle.getString("mobile");

										stepOneView.setVisibility(View.GONE);
										stepTwoView.setVisibility(View.VISIBLE);

										// Keeps up to three leading and three trailing digits
										// around five stars. For example, "12345678901" becomes
										// "123*****901". The min and max keep both substrings in
										// range for numbers shorter than three.
										String front = mobile.substring(0, Math.min(3, mobile.length()));
										String tail = mobile.substring(Math.max(0, mobile.length() - 3));
										maskedPhoneText.setText(front + "*****" + tail);
									}
								});
							}

							@Override
							public void onFail(String Content) {
								showToast(Content);
							}
						});
					}

					@Override
					public void onFail(int errorCode, String content) {
						showToast(content);
					}
				});
			}

			@Override
			public void onFail(int errorCode, String content) {
				showToast(content);
			}
		});
	}

	/**
	 * Checks run in this order and stop at the first failure, each with its own toast: missing
	 * mobile or password, missing code, mobile length 6 to 12, password length 6 to 20. For
	 * example, the 5-character password "abc12" stops at the last check and sends no request.
	 */
	private void resetPassword(String mobile, String newPass, String code) {
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(newPass)) {
			showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(CommonUtil.getStringByName("garlaria_bind_phone_tips", getActivity()));
			return;
		}
		if (mobile.length() < 6 || mobile.length() > 12) {
			showToast(CommonUtil.getStringByName("garlaria_tips_name_limit", getActivity()));
			return;
		}
		if (newPass.length() < 6 || newPass.length() > 20) {
			showToast(CommonUtil.getStringByName("garlaria_tips_pwd_limit", getActivity()));
			return;
		}
		api.requestFindPwd(mobile, newPass, code, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
					@Override
					public void onSuccess(String content) {
						// After the server accepts the reset, the page returns to account login
						// and shows a success toast.
						listener.showAccountLogin();
						showToast("找回密码成功，请您重新登录");
					}

					@Override
					public void onFail(int errorCode, String content) {
						showToast(content);
					}
				});
			}

			@Override
			public void onFail(int errorCode, String content) {
				showToast(content);
			}
		}, true);
	}

	class NextStepListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			String input = phoneInput.getText().toString().trim();
			loadMobileByName(input);
		}
	}

	class BackStepListener implements View.OnClickListener {

		public void onClick(View v) {
			// On step two, this clears the masked number, code and new password and shows step one
			// again. The phone input and the looked-up mobile are kept. On step one, it leaves for
			// the account login page.
			if (stepTwoView.getVisibility() == View.VISIBLE) {
				stepTwoView.setVisibility(View.GONE);
				maskedPhoneText.setText("");
				newPasswordInput.setText("");
				codeInput.setText("");

				stepOneView.setVisibility(View.VISIBLE);
			} else {
				listener.showAccountLogin();
			}
		}
	}

	class ClearPhoneListener implements View.OnClickListener {
		public void onClick(View v) {
			phoneInput.setText("");
		}
	}

	class SendCodeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			// Asks for a phone number when step one has not yet produced a mobile.
			if (TextUtils.isEmpty(mobile)) {
				showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
				return;
			}
			CommonUtil.hideSystemKeyBoard(getActivity(), v);
			// The countdown starts before the request is sent. Either failure path stops it, so
			// the code can be requested again at once.
			countDown.startCountDown();
			// Sends the code request for the stored mobile with the purpose "findpwd".
			api.requestGetVcode(mobile, "findpwd", "", new HttpCallBack() {

				public void onSuccess(String content) {
					SLogUtil.i("content:" + content);
					listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
						@Override
						public void onSuccess(String content) {
							showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent", getActivity()));
						}

						@Override
						public void onFail(int errorCode, String content) {
							showToast(content);
							countDown.stopCountDown();
						}
					});
				}

				public void onFail(int errorCode, String content) {
					showToast(content);
					countDown.stopCountDown();
				}
			}, true);
		}
	}

	class TogglePasswordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String passwordStr = newPasswordInput.getText().toString();
			if (passwordVisible) {
				newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_close", "drawable"));
			} else {
				newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_open", "drawable"));

			}
			passwordVisible = !passwordVisible;

		}
	}

	/**
	 * Reads the trimmed new password and code and passes them to resetPassword with the mobile
	 * from step one. All validation happens there.
	 */
	class SubmitListener implements View.OnClickListener {

		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			String newPassword = newPasswordInput.getText().toString().trim();
			String codeMsg = codeInput.getText().toString().trim();
			resetPassword(mobile, newPassword, codeMsg);
		}
	}

}
