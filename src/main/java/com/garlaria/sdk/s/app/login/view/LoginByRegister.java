/*
 * Runs a registration screen with two modes: account name plus password, or phone number plus
 * password plus SMS code. Tapping a tab label switches modes by swapping which button panel and
 * underline are visible. onCreate binds the views and listeners and then creates the request
 * manager. Every onResume goes back to name mode, which fills an empty account field with a
 * server-supplied or locally random name and an empty password field with random digits. Both
 * register paths validate locally, send a request, pass the reply through the LoginContent
 * response handler, then post a Bundle to regHandler after 500 ms for the shared login-success
 * handling.
 */
package com.garlaria.sdk.s.app.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ViewUtil;
import com.garlaria.sdk.framework.view.common.CountDownView;
import com.garlaria.sdk.s.core.http.RequestUrls;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.utils.SdkUtil;
import com.garlaria.sdk.s.core.view.BaseTagView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByRegister extends BaseTagView {
	/**
	 * Owning container. It supplies the response handler, the child callback used after
	 * registration, and the switch back to the login home screen.
	 */
	private LoginContent loginMain;
	/**
	 * True means the next eye tap masks the name-mode password and shows the closed-eye icon.
	 * False means the next tap reveals it. The flag flips after every tap.
	 */
	private boolean isShowNormalPwd = true;
	private boolean isShowPhonePwd = true;
	/**
	 * Both agreement flags start true, so registration is allowed until the user unticks the box.
	 * Each tap on the matching checkbox flips the flag, and registerByName or registerByPhone
	 * refuses to proceed while it is false.
	 */
	private boolean isPhoneAgreementchecked = true;
	private boolean isNormalAgreementchecked = true;

	private EditText login_regist_phonenumber_input;
	private EditText login_regist_idcode_input;
	private TextView login_regist_idcode_tv;
	private TextView login_regist_tvphone;
	private TextView login_regist_tvphone_line;
	private TextView login_regist_tvnormal;
	private LinearLayout login_regist_phone_btn_rl;
	private LinearLayout login_regist_normal_btn_rl;
	private ImageView login_regist_checkBox;
	private ImageView login_regist_normal_checkBox;
	private TextView login_regist_agreement_tips;
	private TextView login_regist_agreement_tips2;
	private RelativeLayout login_regist_back;
	private RelativeLayout login_regist_rl_rl;
	private RelativeLayout login_regist_rl_rl2;
	private EditText login_regist_password_input;
	private EditText login_regist_normalaccount_input;
	private EditText login_regist_normalpassword_input;
	private Button login_regist_entergame;
	private Button login_regist_normal_entergame;
	private TextView login_regist_tvnormal_line;
	private ImageView login_regist_normal_phone_clear;
	private ImageView login_regist_phone_clear;
	private ImageView login_regist_normal_eye;
	private ImageView login_regist_phone_eye;
	/**
	 * RegistGetCodeListener calls this without a null check, so it must exist before the code
	 * label is tapped. It is built in initViews when the phone panel is visible at inflate time,
	 * otherwise on the first call to loadPhoneRegView.
	 */
	private CountDownView countDown;

	private RequsetManager requestManager;
	private boolean showPhoneFirst = true;

	public boolean isShowPhoneFirst() {
		return showPhoneFirst;
	}

	public void setShowPhoneFirst(boolean showPhoneFirst) {
		this.showPhoneFirst = showPhoneFirst;
	}

	/**
	 * Only stores the owner here. View lookup and listener wiring wait until onCreate.
	 */
	public LoginByRegister(Activity activity, String tag, LoginContent ucView) {
		super(activity, tag);
		loginMain = ucView;
	}

	@Override
	protected View getParent() {

		// The layout id is resolved by resource name at runtime through CommonUtil, not through a
		// compiled R constant.
		return inflate(CommonUtil.getResourcesID(
				"garlaria_login_by_register", "layout", getActivity()));
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// Views must be bound before onResume runs, because loadNameRegView reads the input fields
		// and tab labels.
		initViews();
		// onResume calls loadNameRegView, which uses requestManager, so this relies on onCreate
		// finishing before the first onResume.
		requestManager = new RequsetManager(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a phone-mode selection made before the view was paused is reset
		// to name mode.
		loadDefaultregview();
	}

	/**
	 * 默认显示用户名注册
	 */
	private void loadDefaultregview() {
		loadNameRegView();
	}

	private void initViews() {
		// Each widget is looked up by resource name. A name missing from the layout gives a null
		// field, which fails later when a listener is attached.
		login_regist_phonenumber_input = (EditText) findViewById(CommonUtil
				.getResourcesID("login_regist_phonenumber_input", "id",
						getActivity()));
		login_regist_idcode_input = (EditText) findViewById(CommonUtil
				.getResourcesID("login_regist_idcode_input", "id",
						getActivity()));
		login_regist_idcode_tv = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_idcode_tv", "id", getActivity()));
		login_regist_tvphone = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_tvphone", "id", getActivity()));
		login_regist_tvphone_line = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_tvphone_line", "id",
						getActivity()));
		login_regist_tvnormal = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_tvnormal", "id", getActivity()));
		login_regist_phone_btn_rl = (LinearLayout) findViewById(CommonUtil
				.getResourcesID("login_regist_phone_btn_rl", "id",
						getActivity()));

		login_regist_normal_btn_rl = (LinearLayout) findViewById(CommonUtil
				.getResourcesID("login_regist_normal_btn_rl", "id",
						getActivity()));

		login_regist_checkBox = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_checkBox", "id", getActivity()));
		login_regist_agreement_tips = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_agreement_tips", "id",
						getActivity()));
		login_regist_agreement_tips2 = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_agreement_tips2", "id",
						getActivity()));

		login_regist_back = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("login_regist_back", "id", getActivity()));
		login_regist_rl_rl = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("login_regist_rl_rl", "id", getActivity()));
		login_regist_rl_rl2 = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("login_regist_rl_rl2", "id", getActivity()));
		login_regist_password_input = (EditText) findViewById(CommonUtil
				.getResourcesID("login_regist_password_input", "id",
						getActivity()));
		login_regist_normalaccount_input = (EditText) findViewById(CommonUtil
				.getResourcesID("login_regist_normalaccount_input", "id",
						getActivity()));
		login_regist_normalpassword_input = (EditText) findViewById(CommonUtil
				.getResourcesID("login_regist_normalpassword_input", "id",
						getActivity()));
		login_regist_entergame = (Button) findViewById(CommonUtil
				.getResourcesID("login_regist_entergame", "id", getActivity()));
		login_regist_normal_entergame = (Button) findViewById(CommonUtil
				.getResourcesID("login_regist_normal_entergame", "id",
						getActivity()));
		login_regist_tvnormal_line = (TextView) findViewById(CommonUtil
				.getResourcesID("login_regist_tvnormal_line", "id",
						getActivity()));

		login_regist_normal_checkBox = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_normal_checkBox", "id",
						getActivity()));

		login_regist_normal_phone_clear = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_normal_phone_clear", "id",
						getActivity()));
		login_regist_phone_clear = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_phone_clear", "id",
						getActivity()));

		login_regist_normal_eye = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_normal_eye", "id",
						getActivity()));
		login_regist_phone_eye = (ImageView) findViewById(CommonUtil
				.getResourcesID("login_regist_phone_eye", "id",
						getActivity()));

		// The clear icon is visible only while its input field has focus. The same rule applies to
		// the phone number field below.
		login_regist_normalaccount_input
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							login_regist_normal_phone_clear
									.setVisibility(View.VISIBLE);
						} else {
							login_regist_normal_phone_clear
									.setVisibility(View.GONE);
						}
					}
				});
		login_regist_phonenumber_input
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							login_regist_phone_clear
									.setVisibility(View.VISIBLE);
						} else {
							login_regist_phone_clear.setVisibility(View.GONE);
						}
					}
				});

		login_regist_checkBox.setOnClickListener(new RegistPhoneCheckListener());
		login_regist_normal_checkBox
				.setOnClickListener(new RegistNormalCheckListener());

		// This check happens once, right after inflation. If the phone panel starts hidden, the
		// countdown is created later by loadPhoneRegView instead.
		if (login_regist_phone_btn_rl.getVisibility() == View.VISIBLE) {
			if (countDown == null) {
				countDown = new CountDownView(login_regist_idcode_tv,
						60, getActivity());
			}
		}

		// 注册方式切换
		login_regist_tvphone.setOnClickListener(new PhoneRegistListener());
		login_regist_tvnormal.setOnClickListener(new NormalRegistListener());

		// 进入游戏
		login_regist_entergame.setOnClickListener(new RegistEnterGameListener());
		login_regist_normal_entergame
				.setOnClickListener(new RegistNormalEnterGameListener());

		// 获取验证码
		login_regist_idcode_tv.setOnClickListener(new RegistGetCodeListener());

		// 返回事件监听
		login_regist_back.setOnClickListener(new RegistBackListener());

		login_regist_normal_phone_clear
				.setOnClickListener(new NormalClearListener());
		login_regist_phone_clear
				.setOnClickListener(new PhoneClearLisener());

		login_regist_normal_eye.setOnClickListener(new NormalSeeListener());
		login_regist_phone_eye.setOnClickListener(new PhoneSeeListener());

		// Both agreement labels open the same URL. If the URL constant is empty, a toast is shown
		// instead of opening a page.
		login_regist_agreement_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(RequestUrls.WEB_AGREMENT)) {
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", getActivity()));
				} else {
					SdkUtil.openWebActivity(getActivity(), RequestUrls.WEB_AGREMENT);
				}
			}
		});
		login_regist_agreement_tips2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(RequestUrls.WEB_AGREMENT)) {
					showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", getActivity()));
				} else {
					SdkUtil.openWebActivity(getActivity(), RequestUrls.WEB_AGREMENT);
				}
			}
		});

	}

	class PhoneSeeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			login_regist_password_input.getText().toString();
			// Masks the text with PasswordTransformationMethod and reveals it with
			// HideReturnsTransformationMethod, and changes the eye icon to match.
			if (isShowPhonePwd) {
				login_regist_password_input
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				login_regist_phone_eye
						.setImageResource(getResourcesID(
								"garlaria_login_icon_eye_close", "drawable"));
			} else {
				login_regist_password_input
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				login_regist_phone_eye
						.setImageResource(getResourcesID(
								"garlaria_login_icon_eye_open", "drawable"));
			}
			// The flag is flipped after the view is updated, so the next tap takes the opposite
			// branch.
			isShowPhonePwd = !isShowPhonePwd;
		}
	}

	class NormalSeeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			login_regist_normalpassword_input
					.getText().toString();
			if (isShowNormalPwd) {
				login_regist_normalpassword_input
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				login_regist_normal_eye
						.setImageResource(getResourcesID(
								"garlaria_login_icon_eye_close", "drawable"));
			} else {
				login_regist_normalpassword_input
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				login_regist_normal_eye
						.setImageResource(getResourcesID(
								"garlaria_login_icon_eye_open", "drawable"));
			}
			isShowNormalPwd = !isShowNormalPwd;
		}
	}

	class PhoneClearLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears only the phone number field. The password and code fields keep their text.
			login_regist_phonenumber_input.setText("");
		}
	}

	class NormalClearListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			login_regist_normalaccount_input.setText("");
		}
	}

	class RegistBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns to the login home screen. Text typed into this view is left in place.
			loginMain.swtichToLoginHome();
		}
	}

	class RegistNormalEnterGameListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The base-class quick-click guard drops rapid repeat taps, so one burst of taps sends
			// at most one register request.
			if (isQuickClick()) {
				return;
			}
			// Both values are trimmed, and the trimmed strings are the ones length-checked and
			// sent.
			String regName = login_regist_normalaccount_input
					.getText().toString().trim();
			String regPwd = login_regist_normalpassword_input
					.getText().toString().trim();
			registerByName(regName, regPwd);
		}
	}

	class RegistEnterGameListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isQuickClick()) {
				return;
			}
			String regName = login_regist_phonenumber_input
					.getText().toString().trim();
			String regPwd = login_regist_password_input
					.getText().toString().trim();
			String vCode = login_regist_idcode_input
					.getText().toString().trim();
			registerByPhone(regName, regPwd, vCode);
		}
	}

	class NormalRegistListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isQuickClick()) {
				return;
			}
			// Switching to the name tab runs the full name-mode setup again: it reports the tab
			// event and fetches a name if the account field is empty.
			loadNameRegView();
		}
	}

	class PhoneRegistListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isQuickClick()) {
				return;
			}
			loadPhoneRegView();
		}
	}

	class RegistNormalCheckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The flag is flipped first and the checkbox image and text colour are then drawn from
			// the new value.
			isNormalAgreementchecked = !isNormalAgreementchecked;
			if (isNormalAgreementchecked) {
				login_regist_normal_checkBox
						.setImageResource(CommonUtil.getResourcesID(
								"garlaria_agreement_checked", "drawable", getActivity()));
				login_regist_agreement_tips2
						.setTextColor(getActivity().getResources()
								.getColor(CommonUtil.getResourcesID(
										"garlaria_regist_agreement_text",
										"color", getActivity())));
			} else {
				login_regist_normal_checkBox
						.setImageResource(CommonUtil.getResourcesID(
								"garlaria_agreement_unchecked", "drawable", getActivity()));
				login_regist_agreement_tips2
						.setTextColor(getActivity().getResources()
								.getColor(CommonUtil.getResourcesID(
										"garlaria_login_text_black",
										"color", getActivity())));
			}
		}
	}

	class RegistPhoneCheckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isPhoneAgreementchecked = !isPhoneAgreementchecked;
			if (isPhoneAgreementchecked) {
				login_regist_checkBox
						.setImageResource(CommonUtil.getResourcesID(
								"garlaria_agreement_checked", "drawable", getActivity()));
				login_regist_agreement_tips
						.setTextColor(getActivity().getResources()
								.getColor(CommonUtil.getResourcesID(
										"garlaria_regist_agreement_text",
										"color", getActivity())));
			} else {
				login_regist_checkBox
						.setImageResource(CommonUtil.getResourcesID(
								"garlaria_agreement_unchecked", "drawable", getActivity()));
				login_regist_agreement_tips
						.setTextColor(getActivity().getResources()
								.getColor(CommonUtil.getResourcesID(
										"garlaria_login_text_black",
										"color", getActivity())));
			}
		}
	}

	class RegistGetCodeListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			if (isQuickClick()) {
				return;
			}
			// This value is not trimmed, unlike in the register path, and only emptiness is
			// checked before the request is sent.
			String phoneNum = login_regist_phonenumber_input.getText()
					.toString();
			if (TextUtils.isEmpty(phoneNum)) {
				showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
			} else {
				CommonUtil.hideSystemKeyBoard(getActivity(), view);
				// The countdown starts before the request goes out, so the label stays locked
				// while the request is pending. Both failure branches stop it so the user can ask
				// again.
				countDown.startCountDown();
				String type = "reg";
				// Sends the phone number with the type "reg" and an empty third argument.
				requestManager.requestGetVcode(phoneNum, type, "", new HttpCallBack() {

					@Override
					public void onSuccess(String content) {
						SLogUtil.i("content:" + content);
						// A transport success is checked again by handleRepContent. Only its inner
						// onSuccess counts as a sent code; its onFail shows the server message and
						// unlocks the label.
						loginMain.getResponse().handleRepContent(content,
								new HttpCallBack() {

									@Override
									public void onSuccess(String content) {
										showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent",
												getActivity()));
									}

									@Override
									public void onFail(int errorCode, String message) {
										showToast(message);
										countDown.stopCountDown();
									}
								});
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						showToast(errorMsg);
						countDown.stopCountDown();
					}
				}, true);

			}
		}
	}


	/**
	 * 自动获取一个用户名，防止用户不输入
	 */
	private void loadDefaultUserNameAndPwd() {
		// Runs in three nested stages: the HTTP call, the reply check and the name extraction.
		// Every failure or cancel branch ends in loadLocalName, and an empty name does too, so the
		// account field always gets a value.
		requestManager.requestGetRegName(new HttpCallBack() {

			@Override
			public void onSuccess(String content) {

				loginMain.getResponse().handleRepContent(content,
						new HttpCallBack() {

							@Override
							public void onSuccess(String content) {
								loginMain.getResponse()
										.handlGetUname(content,
												new SdkResultCallback() {

													@Override
													public void onSuccess(
															final Bundle bundle) {
														final String vname = bundle.getString("uname");
														// 设置用户名
														if (!TextUtils.isEmpty(vname)) {
															// View.post queues the setText on the field's UI
															// thread, whatever thread this callback arrives on.
															login_regist_normalaccount_input.post(new Runnable() {

																@Override
																public void run() {
																	login_regist_normalaccount_input.setText(vname);
																}
															});
														} else {
															loadLocalName();
														}
													}

													@Override
													public void onFail(String message) {
														loadLocalName();
													}

													@Override
													public void onCancel(String message) {
														loadLocalName();
													}

												});
							}

							@Override
							public void onFail(int errorCode, String message) {
								loadLocalName();
							}
						});
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				loadLocalName();
			}
		}, true);
	}

	private void loadLocalName() {
		login_regist_normalaccount_input.post(new Runnable() {

			@Override
			public void run() {
				// Offline fallback when the server name request fails, is cancelled or gives no
				// name. If the helpers return as many characters as asked, "kk" plus 3 letters plus
				// 5 digits gives a 10-character name, e.g. "kkabc12345", which passes the 6-12 rule
				// in registerByName.
				login_regist_normalaccount_input.setText("kk" + CommonUtil.getRandLetter(3) + CommonUtil.getRandNumber(5));
			}
		});
	}

	/**
	 * 自动注册
	 */
	private void registerByName(String account, final String password) {
		// Checks run in order and the first failure shows its toast and returns. For example,
		// "abcde" with "123456" fails the 6–12 name rule, while a 12-character name passes because
		// both bounds are inclusive.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
			return;
		}
		if (account.length() < 6 || account.length() > 12) {
			showToast(CommonUtil.getStringByName("garlaria_tips_name_limit", getActivity()));
			return;
		}
		if (password.length() < 6 || password.length() > 20) {
			showToast(CommonUtil.getStringByName("garlaria_tips_pwd_limit", getActivity()));
			return;
		}
		// The agreement check comes after the format checks, so a bad name is reported even when
		// the box is unticked.
		if (!isNormalAgreementchecked) {
			showToast(CommonUtil.getStringByName("garlaria_agreement_tips", getActivity()));
			return;
		}
		// 截屏
		ViewUtil.saveView(getActivity(), getContentView(), account + ".png");
		requestManager.requestRegisterByName(account, password,
				new HttpCallBack() {

					@Override
					public void onSuccess(String content) {
						loginMain.getResponse().handleRepContent(content,
								new HttpCallBack() {

									@Override
									public void onSuccess(String content) {
										// The bundle carries the raw reply, the password for the
										// login step and the login type "account". regHandler
										// reads these three keys.
										final Bundle regBundle = new Bundle();
										regBundle.putString("content", content);
										regBundle.putString("password", password);
										regBundle.putString("loginType", "account");
										// Sends message 1 with a 500 ms delay. handleMessage does
										// not check the what value and reads only the Bundle in
										// obj.
										regHandler.sendMessageDelayed(regHandler.obtainMessage(1, regBundle), 500);
									}

									@Override
									public void onFail(int errorCode, String message) {
										showToast(message);
									}
								});
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						showToast(errorMsg);
					}
				}, true);
	}

	/**
	 * 注册成功后的验证逻辑
	 */
	public Handler regHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("验证注册信息");
			Bundle regBundle = (Bundle) msg.obj;
			String content = regBundle.getString("content");
			String password = regBundle.getString("password");
			String loginType = regBundle.getString("loginType");
			// A null reply is skipped without any message. A reply that is not valid JSON only
			// prints a stack trace, so the login callback is never called in either case.
			if (content != null) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Marks the reply as coming from registration and records the login type
					// before it is passed on. handleLoginSuccess also receives the password and
					// two false flags.
					jsonObject.put("is_reg", true);
					jsonObject.put("loginType", loginType);
					loginMain.getResponse().handleLoginSuccess(
							jsonObject.toString(), password, false, false,
							loginMain.getChildCallBack());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 手机注册
	 */
	private void registerByPhone(String account, final String password, String code) {
		// Same order as registerByName, except that the code must be present before the length
		// checks. The 6–12 rule applies to the phone number, so an 11-digit number passes.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_is_null", getActivity()));
			return;
		}
		if (account.length() < 6 || account.length() > 12) {
			showToast(CommonUtil.getStringByName("garlaria_tips_name_limit", getActivity()));
			return;
		}
		if (password.length() < 6 || password.length() > 20) {
			showToast(CommonUtil.getStringByName("garlaria_tips_pwd_limit", getActivity()));
			return;
		}
		if (!isPhoneAgreementchecked) {
			showToast(CommonUtil.getStringByName("garlaria_agreement_tips", getActivity()));
			return;
		}
		// 截屏
		ViewUtil.saveView(getActivity(), getContentView(), account + ".png");
		// Sends the trimmed phone number, password and code. A successful reply follows the same
		// path as name registration, but with loginType "phone".
		requestManager.requestRegisterByPhone(account, password, code,
				new HttpCallBack() {

					@Override
					public void onSuccess(String content) {
						loginMain.getResponse().handleRepContent(content,
								new HttpCallBack() {

									@Override
									public void onSuccess(String content) {
										final Bundle regBundle = new Bundle();
										regBundle.putString("content", content);
										regBundle.putString("password", password);
										regBundle.putString("loginType", "phone");
										regHandler.sendMessageDelayed(regHandler.obtainMessage(1, regBundle), 500);
									}

									@Override
									public void onFail(int errorCode, String message) {
										showToast(message);
									}
								});
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						showToast(errorMsg);
					}
				}, true);
	}

	/**
	 * 加载手机注册页面
	 */
	private void loadPhoneRegView() {
		// Reports the "reg_show_phone" action each time phone mode is shown, including repeated
		// taps on the tab.
		requestManager.submitSdkAction("reg_show_phone");

		// Creates the countdown the first time phone mode is shown if initViews did not already
		// build it.
		if (countDown == null) {
			countDown = new CountDownView(login_regist_idcode_tv,
					60, getActivity());
		}
		login_regist_tvphone
				.setTextColor(getActivity().getResources()
						.getColor(CommonUtil.getResourcesID(
								"garlaria_login_text_black", "color",
								getActivity())));
		login_regist_tvnormal
				.setTextColor(getActivity().getResources()
						.getColor(CommonUtil.getResourcesID(
								"garlaria_login_text_gray_dark", "color",
								getActivity())));
		// Name-mode widgets are hidden and phone-mode widgets shown. The two rl containers are
		// visible in both modes.
		login_regist_normal_btn_rl.setVisibility(View.GONE);
		login_regist_tvnormal_line.setVisibility(View.GONE);
		login_regist_phone_btn_rl.setVisibility(View.VISIBLE);
		login_regist_tvphone_line.setVisibility(View.VISIBLE);
		login_regist_rl_rl.setVisibility(View.VISIBLE);
		login_regist_rl_rl2.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载用户名注册界面
	 */
	private void loadNameRegView() {
		System.out.println("普通注册。。。");
		// Reports "reg_show_name" each time name mode is shown. onResume calls this too, so every
		// resume sends it.
		requestManager.submitSdkAction("reg_show_name");

		login_regist_tvnormal
				.setTextColor(getActivity().getResources()
						.getColor(CommonUtil.getResourcesID(
								"garlaria_login_text_black", "color",
								getActivity())));
		login_regist_tvphone
				.setTextColor(getActivity().getResources()
						.getColor(CommonUtil.getResourcesID(
								"garlaria_login_text_gray_dark", "color",
								getActivity())));
		login_regist_normal_btn_rl.setVisibility(View.VISIBLE);
		login_regist_tvnormal_line.setVisibility(View.VISIBLE);
		login_regist_phone_btn_rl.setVisibility(View.GONE);
		login_regist_tvphone_line.setVisibility(View.GONE);
		login_regist_rl_rl.setVisibility(View.VISIBLE);
		login_regist_rl_rl2.setVisibility(View.VISIBLE);
		// 自动获取用户名
		if (login_regist_normalaccount_input != null
				&& TextUtils.isEmpty(login_regist_normalaccount_input
				.getText())) {
			// Fetches a name only when the field is empty, so text the user typed survives tab
			// switches and resumes.
			loadDefaultUserNameAndPwd();
		}
		if (login_regist_normalpassword_input != null
				&& TextUtils.isEmpty(login_regist_normalpassword_input
				.getText())) {
			// Fills an empty password with getRandNumber(6). If the helper returns six characters,
			// this meets the 6-character minimum checked in registerByName.
			login_regist_normalpassword_input
					.setText(CommonUtil.getRandNumber(6));
		}
	}

}
