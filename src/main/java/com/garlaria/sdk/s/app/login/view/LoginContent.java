/*
 * Hosts the login dialog's screens in one FrameLayout and swaps which one is shown. initViews, run
 * from onCreate, builds six child screens and gives each this object as its parent. It opens the
 * switch-account screen when a saved account is found, and the home screen otherwise. Children
 * navigate through the swtich... methods and share one ResponseManager through getResponse. They
 * report login results through getChildCallBack, which forwards them to the caller's callback.
 */
package com.garlaria.sdk.s.app.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.login.LoginDialog;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.view.BaseTagView;

import java.util.List;

public class LoginContent extends BaseTagView {
	private FrameLayout content;

	private LoginHome loginHome;
	private LoginByAccount loginBySDKAccount;
	private LoginByRegister loginByRegister;
	private LoginSwitchAccount loginSwitchAccount;
	private LoginByForgetPwd loginByForgetPwd;
	private LoginByPhone loginByPhone;

	private LoginDialog fatherDialog;
	private SdkResultCallback loginCallback;
	private ResponseManager responseManager;

	/**
	 * Child screens report through this wrapper, not through loginCallback directly, so that a
	 * successful login also closes the dialog. Cancel is not forwarded.
	 */
	private SdkResultCallback loginCallback4Child = new SdkResultCallback() {
		@Override
		public void onSuccess(Bundle content) {
			getCallBack().onSuccess(content);
			// Runs after the caller's onSuccess, so the caller gets the result before the dialog
			// goes away.
			closeLoginDialog();
		}

		@Override
		public void onFail(String failReason) {
			getCallBack().onFail(failReason);
		}

		@Override
		public void onCancel(String cancelReason) {
		}
	};

	public LoginContent(Activity activity, String title, LoginDialog dialog,
			SdkResultCallback callback) {
		super(activity, title);
		fatherDialog = dialog;
		loginCallback = callback;
	}

	@Override
	protected View getParent() {
		// The layout is looked up by name at runtime, so renaming the resource breaks inflation.
		return inflate(CommonUtil.getResourcesID("garlaria_login_content",
				"layout", getActivity()));
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initViews();
	}

	private void initViews() {
		content = (FrameLayout) findViewById(CommonUtil.getResourcesID(
				"content", "id", getActivity()));

		loginHome = new LoginHome(getActivity(), "用户登录", this);
		loginBySDKAccount = new LoginByAccount(getActivity(), "帐号登录", this);
		loginByRegister = new LoginByRegister(getActivity(), "用户注册", this);
		loginSwitchAccount = new LoginSwitchAccount(getActivity(), "切换帐号",
				this);
		loginByForgetPwd = new LoginByForgetPwd(getActivity(), "忘记密码", this);
		loginByPhone = new LoginByPhone(getActivity(), "手机快速登陆", this);

		// Decides the first screen shown when the dialog opens.
		if (hasAccountExits()) {
			switchToTab(loginSwitchAccount);
		} else {
			switchToTab(loginHome);
		}
	}

	/**
	 * Returns true only when a token is stored and either the name and password are both stored or
	 * the account file holds at least one entry. For example, token "t", empty name and two file
	 * accounts gives true. An empty token gives false whatever else is stored.
	 */
	private boolean hasAccountExits() {
		String userName = SdkConfigManager.getUserVname(getActivity());
		String password = SdkConfigManager.getUserPassword(getActivity());
		String token = SdkConfigManager.getUserToken(getActivity());

		if (TextUtils.isEmpty(token)) {
			return false;
		} else {
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				List<UserInfoBean> accountList = new AccountManager(
						getActivity()).getAccountsFromFile(getActivity());
				if (accountList == null || accountList.size() == 0) {
					return false;
				} else {
					if (accountList.size() > 0) {
						return true;
					} else {
						return false;
					}

				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Removing every child first keeps exactly one screen in the frame. onResume is called on
	 * every switch, so each screen redoes its on-show work each time it appears.
	 */
	private void switchToTab(BaseTagView view) {
		content.removeAllViews();
		content.addView(view.getContentView());
		view.onResume();
	}

	public void swtichToLoginHome() {
		switchToTab(loginHome);
	}

	public void swtichToAccount() {
		switchToTab(loginBySDKAccount);
	}

	/**
	 * Both register entry points open the same register screen.
	 */
	public void swtichToPhoneRegister() {
		switchToTab(loginByRegister);
	}

	public void swtichToNameRegister() {
		switchToTab(loginByRegister);
	}

	public void MobilePhoneFastLogin() {
		switchToTab(loginByPhone);
	}

	public void swtichToForgetPwd() {
		switchToTab(loginByForgetPwd);
	}

	public void closeLoginDialog() {
		// Guards against a missing dialog and against dismissing one that is already closed.
		if (fatherDialog != null && fatherDialog.isShowing()) {
			fatherDialog.dismiss();
		}
	}

	/**
	 * Created lazily on first use, and the one instance is shared by every child screen.
	 */
	public ResponseManager getResponse() {
		if (responseManager == null) {
			responseManager = new ResponseManager(getActivity());
		}
		return responseManager;
	}

	public SdkResultCallback getCallBack() {
		return loginCallback;
	}

	public SdkResultCallback getChildCallBack() {
		return this.loginCallback4Child;
	}
}
