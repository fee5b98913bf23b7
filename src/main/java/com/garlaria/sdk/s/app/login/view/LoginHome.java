/*
 * First screen of the login flow. Its three buttons ask the parent LoginContent to show account
 * login, the register screen or phone quick login, and a skin logo is shown or hidden by config.
 * onCreate binds the views and then creates the RequsetManager, and onResume uses that manager.
 * onCreate must therefore run before the first onResume.
 */
package com.garlaria.sdk.s.app.login.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.view.BaseTagView;

public class LoginHome extends BaseTagView {
	private Button login_home_quickregist, login_home_accountlogin,
			login_home_phonelogin;
	private ImageView login_home_logo;
	private TextView garlaria_login_new_home_tv;

	private LoginContent father;
	private RequsetManager requestManager;

	public LoginHome(Activity activity, String title, LoginContent fatherView) {
		super(activity, title);
		father = fatherView;
	}

	@Override
	protected View getParent() {
		return inflate(getResourcesID("garlaria_login_home", "layout"));
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initViews();
		// Created after the views are bound. onResume depends on it being non-null.
		requestManager = new RequsetManager(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every display, since LoginContent calls onResume on each switch to this
		// screen.
		requestManager.submitSdkAction("login_show_home");
	}

	private void initViews() {
		garlaria_login_new_home_tv = (TextView) findViewById(getResourcesID(
				"garlaria_login_new_home_tv", "id"));
		login_home_logo = (ImageView) findViewById(getResourcesID(
				"login_home_logo", "id"));
		// The phone login button is bound to the "login_home_vlogin" id.
		login_home_phonelogin = (Button) findViewById(getResourcesID(
				"login_home_vlogin", "id"));
		login_home_quickregist = (Button) findViewById(getResourcesID(
				"login_home_quickregist", "id"));
		login_home_accountlogin = (Button) findViewById(getResourcesID(
				"login_home_accountlogin", "id"));

		// When logo display is off, the caption text is hidden together with the logo. When it is
		// on, only the logo is loaded from the configured URL.
		if (SdkConfigManager.getSkinLgoinLogoDisplay(getActivity())) {
			String downloadUrl = SdkConfigManager.getSkinLgoinLogo(getActivity());
			requestLoginLogoBitmap(login_home_logo, downloadUrl);
		} else {
			garlaria_login_new_home_tv.setVisibility(View.GONE);
			login_home_logo.setVisibility(View.GONE);
		}

		// The logo's listener has an empty onClick, so taps on it do nothing.
		login_home_logo.setOnClickListener(new ToLogoListener());
		login_home_phonelogin.setOnClickListener(new ToPhoneLoginListener());
		login_home_quickregist.setOnClickListener(new ToNameRegListener());
		login_home_accountlogin.setOnClickListener(new ToStarjoysLoginListener());
	}
	
	/**
	 * Opens the account-and-password login screen.
	 */
	class ToStarjoysLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			father.swtichToAccount();
		}
	}
	
	/**
	 * The quick-register button opens the register screen.
	 */
	class ToNameRegListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			father.swtichToNameRegister();
		}
	}
	
	/**
	 * Opens the phone quick-login screen.
	 */
	class ToPhoneLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			father.MobilePhoneFastLogin();
		}
	}
	
	class ToLogoListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}

}
