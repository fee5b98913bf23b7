/*
 * Runs the account-and-password login page and prefills it with the most recent stored account
 * that has a saved password. Those accounts also fill a reusable dropdown popup. The login button
 * sends the trimmed name and password, then passes the response to the container's login
 * processor: handleRepContent first, then handleLoginSuccess. The visitor link falls back in
 * order: stored visitor settings, then the visitor account file, then registering a new visitor,
 * and ends in the same processor chain. Back, register and forgot-password clicks are handed to
 * the LoginContainer, which owns page switching. The request manager is created in initViews, so
 * clicks and onPause depend on that setup having run.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.core.view.BaseView;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.login.adapter.AccountAdapter;
import com.garlaria.sdk.s.core.http.RequsetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登陆
 */
public class AccountLoginPage extends BaseView {

	private ImageView backButton;
	private ImageView selectAccountButton;
	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	private TextView registerText;
	private TextView forgetPasswordText;
	private TextView visitorText;
	private ImageView eyeButton;
	private ImageView clearButton;
	private RelativeLayout inputLayout;
    private ImageView logoImage;


	private boolean passwordVisible = false; // 默认不显示密码

	private AccountAdapter accountAdapter;
	private RequsetManager api;

	/**
	 * Every account read from the account file when the views were bound, including entries with
	 * an empty password; nothing here rereads it later.
	 */
	private List<UserInfoBean> accounts;

	/**
	 * Only the accounts with a non-empty password, in file order. The same list object is given to
	 * AccountAdapter, so a delete in the popup also shrinks this list and popup positions stay
	 * aligned with it.
	 */
	private List<UserInfoBean> savedAccounts;
	/**
	 * Created on the first dropdown click and then shown or dismissed on later clicks, never
	 * rebuilt.
	 */
	private PopupWindow accountPopup;

	private LoginContainer listener;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the page. It expects msg.obj to be a Bundle holding "content" and "pwd" and forwards
	 * them to the login processor as a completed login.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			listener.getLoginProcessor().handleLoginSuccess(bundle.getString("content"), bundle.getString("pwd"), false, false,
					listener.getInnerResultCallback());
		}
	};

	public AccountLoginPage(Activity activity, String pageKey, LoginContainer listener) {
		super(activity, pageKey);
		this.listener = listener;
	}

	@Override
	protected View createRootView() {
		int layoutId = CommonUtil.getResourcesID("garlaria_login_account", "layout", getActivity());
		return inflateLayout(layoutId);
	}

	@Override
	protected void initViews() {
		// bindViews runs before the request manager exists. That works because the manager is only
		// used later, by click listeners and onPause.
		super.initViews();
		bindViews();
		api = new RequsetManager(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// On every pause it reports the "login_show" action and reads the visitor file again. The
		// visitor link stays visible only while that file yields at least one account.
		api.submitSdkAction("login_show");
		List<UserInfoBean> recentAccounts = new AccountManager(getActivity()).getAccountsFromVisitorFile(getActivity());
		if (recentAccounts != null && recentAccounts.size() > 0) {
			visitorText.setVisibility(View.VISIBLE);
		} else {
			visitorText.setVisibility(View.GONE);
		}
	}

	private int findResId(String rsId) {
		return CommonUtil.getResourcesID(rsId, "id", getActivity());
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {
		backButton = (ImageView) findView(findResId("login_account_back"));
		backButton = (ImageView) findView(findResId("login_account_back"));
		logoImage = (ImageView) findView(findResId("login_account_logo"));
		selectAccountButton = (ImageView) findView(findResId("login_account_select_account"));
		accountInput = (EditText) findView(findResId("login_account_loginphnumber"));
		passwordInput = (EditText) findView(findResId("login_account_password"));
		loginButton = (Button) findView(findResId("login_account_entergame"));
		registerText = (TextView) findView(findResId("login_account_regist"));
		forgetPasswordText = (TextView) findView(findResId("login_account_forgetpassword"));
		visitorText = (TextView) findView(findResId("login_account_visitor"));
		inputLayout = (RelativeLayout) findView(findResId("login_account_input"));
        // The skin settings decide the logo: when the flag is on, the image is loaded from the
        // configured URL, otherwise the logo view is removed from layout with GONE.
        if(SdkSettings.isSkinLoginLogoDisplayed(getActivity())){
            final String loginLogoUrl = SdkSettings.getSkinLoginLogoUrl(getActivity());
            loadImage(logoImage, loginLogoUrl);
        }else{
            logoImage.setVisibility(View.GONE);
        }
		// The clear button is looked up a few lines below. This callback only runs on a later
		// focus change, after clearButton has been assigned, and shows it only while the account
		// field has focus.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

			}
		});
		clearButton = (ImageView) findView(findResId("login_account_accountclear"));
		eyeButton = (ImageView) findView(findResId("imageView1"));

		backButton.setOnClickListener(new BackListener());
		selectAccountButton.setOnClickListener(new AccountDropdownListener());
		loginButton.setOnClickListener(new LoginClickListener());
		registerText.setOnClickListener(new RegisterListener());
		forgetPasswordText.setOnClickListener(new ForgetPasswordListener());
		visitorText.setOnClickListener(new AutoLoginListener());
		eyeButton.setOnClickListener(new TogglePasswordListener());
		clearButton.setOnClickListener(new ClearAccountListener());

		// Loads the accounts from the file and keeps only those with a stored password. Example:
		// [A pwd "x", B pwd "", C pwd "y"] gives savedAccounts [A, C].
		accounts = new AccountManager(getActivity()).getAccountsFromFile(getActivity());
		this.savedAccounts = new ArrayList<>();
		if (accounts != null) {
			for (int i = 0; i < accounts.size(); i++) {
				UserInfoBean account = accounts.get(i);
				if (!TextUtils.isEmpty(account.getPwd())) {
					savedAccounts.add(account);
				}
			}
		}
		// Prefills the fields from the last saved account. In the example above that is C, with
		// its name and password.
		if (savedAccounts != null & savedAccounts.size() > 0) {
			accountInput.setText(savedAccounts.get(savedAccounts.size() - 1).getVname());
			passwordInput.setText(savedAccounts.get(savedAccounts.size() - 1).getPwd());
		}
	}

	// 显示帐号列表
	private void showAccountPopup() {
		// Builds the dropdown list without showing it. The caller shows it anchored below
		// inputLayout. The list is not focusable, so focus stays with the popup window.
		ListView listView = new ListView(getActivity());
		listView.setCacheColorHint(Color.WHITE);
		listView.setFocusable(false);
		listView.setDivider(null);
		listView.setBackgroundResource(
				CommonUtil.getResourcesID("garlaria_sdk_listview_pop_bg", "drawable", getActivity()));
		// Picking a row closes the popup and copies that account's name and password into the two
		// fields. The position indexes savedAccounts, which the adapter edits in place.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (accountPopup != null) {
					accountPopup.dismiss();
				}
				accountInput.setText(savedAccounts.get(position).getVname());
				passwordInput.setText(savedAccounts.get(position).getPwd());
			}
		});
		// The width is taken from inputLayout at click time, when the layout has already been
		// measured, so the popup lines up with the input area. Focusable plus outside-touchable
		// lets a tap outside dismiss it.
		accountPopup = new PopupWindow(listView, inputLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);

		// 这里必须要设置一个背景，好让popupwindow有一个范围
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
		// The adapter gets savedAccounts itself, not a copy, so row deletions made by the adapter
		// change this page's list as well.
		accountAdapter = new AccountAdapter(getActivity(), savedAccounts);
		listView.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * The first click builds the popup and then opens it. Later clicks toggle between showing it
	 * under inputLayout and dismissing it. Rapid repeat clicks are dropped by isDoubleClick.
	 */
	class AccountDropdownListener implements View.OnClickListener {

		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			if (accountPopup != null) {
				if (!accountPopup.isShowing()) {
					accountPopup.showAsDropDown(inputLayout);
				} else {
					accountPopup.dismiss();
				}
			} else {
				showAccountPopup();
				if (!accountPopup.isShowing()) {
					accountPopup.showAsDropDown(inputLayout);
				} else {
					accountPopup.dismiss();
				}
			}

		}
	}

	class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listener.showUserLogin();
		}
	}

	class RegisterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listener.showRegister();
		}

	}

	class ForgetPasswordListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listener.showForgetPassword();
		}
	}

	/**
	 * Logs in as a visitor by trying three sources in order and stopping at the first that
	 * applies.
	 */
	class AutoLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			String vUsername = SdkSettings.getUserVname(getActivity());
			String vPassword = SdkSettings.getUserPassword(getActivity());
			Boolean isVisitor = SdkSettings.isVisitor(getActivity());
			// First source: the name and password stored in SdkSettings, used only when both are
			// non-empty and the visitor flag is set.
			if (!TextUtils.isEmpty(vUsername) && !TextUtils.isEmpty(vPassword) && isVisitor) {
				login(vUsername, vPassword);
			} else {
				// Second source: the first entry of the visitor file. If that entry lacks a name
				// or password, the click does nothing.
				List<UserInfoBean> accounts = new AccountManager(getActivity()).getAccountsFromVisitorFile(getActivity());
				if (accounts != null && accounts.size() > 0) {
					String userName = accounts.get(0).getVname();
					String password = accounts.get(0).getPwd();
					if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
						login(userName, password);
					}
				} else {
					// With no visitor account anywhere, a new visitor is registered. Its validated
					// response is treated as a login with an empty password.
					api.requestRegVisitor(new HttpCallBack() {
						@Override
						public void onSuccess(String content) {
							listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {

								@Override
								public void onSuccess(String content) {
									try {
										JSONObject obj = new JSONObject(content);
										// Adds "is_reg": true to the response JSON before handing
										// it on. A response that is not a JSON object is only
										// printed and the login does not complete.
										obj.put("is_reg", true);
										listener.getLoginProcessor().handleLoginSuccess(obj.toString(), "", false, false,
												listener.getInnerResultCallback());

									} catch (JSONException e) {
										e.printStackTrace();
									}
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
			}
		}
	}

	class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isDoubleClick()) {
				return;
			}
			// Both fields are trimmed, so input made only of spaces counts as empty and gets the
			// missing-name-or-password toast.
			String username = accountInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				if (loginButton != null) {
					// The button stays disabled while the request is in flight and is enabled
					// again on either transport outcome. This blocks a second login for the same
					// click.
					loginButton.setEnabled(false);
				}
				api.requestLoginS(username, password, new HttpCallBack() {

					@Override
					public void onSuccess(String content) {
						if (loginButton != null) {
							loginButton.setEnabled(true);
						}
						// A transport success can still be rejected by handleRepContent. Its
						// failure text is shown as a toast and no login is completed.
						listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
							
							@Override
							public void onSuccess(String content) {
								listener.getLoginProcessor().handleLoginSuccess(content, password, false, false,
										listener.getInnerResultCallback());
							}
							
							@Override
							public void onFail(int errorCode, String content) {
								showToast(content);
							}
						});
					}

					@Override
					public void onFail(int errorCode, String content) {
						loginButton.setEnabled(true);
						showToast(content);
					}
				}, true, "");
			} else {
				showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
			}
		}
	}

	/**
	 * Used by the visitor path. Unlike the button login, it passes false and the
	 * "garlaria_login_ing" text to requestLoginS, and it marks the response with "is_reg": true
	 * before completing the login.
	 */
	public void login(final String userName, final String password) {
		String msg = CommonUtil.getStringByName("garlaria_login_ing", getActivity());
		api.requestLoginS(userName, password, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				listener.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							obj.put("is_reg", true);
							listener.getLoginProcessor().handleLoginSuccess(obj.toString(), password, false, false,
									listener.getInnerResultCallback());
						} catch (JSONException e) {
							e.printStackTrace();
						}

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
		}, false, msg);
	}

	/**
	 * Flips between masked and plain text and swaps the eye icon to match. Since passwordVisible
	 * starts false, the first click reveals the password and shows the open-eye icon.
	 */
	class TogglePasswordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String passwordStr = passwordInput.getText().toString();

			if (passwordVisible) {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_close", "drawable"));
			} else {
				// HideReturnsTransformationMethod only hides carriage returns, so the password
				// characters become readable.
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_open", "drawable"));

			}
			passwordVisible = !passwordVisible;

		}
	}

	/**
	 * Clears only the account name; the password field keeps its text.
	 */
	class ClearAccountListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			accountInput.setText("");
		}
	}
}
