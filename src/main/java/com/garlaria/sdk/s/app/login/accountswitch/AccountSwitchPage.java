/*
 * A switch-account login page: it pre-fills the input with the last saved account and lets the
 * user pick another from a dropdown that lists saved-file and visitor-file accounts. Restoring or
 * picking an account sets the shared uid, account and password fields, which the login button's
 * handler reads. With a stored password it does a password login; otherwise it does a token login
 * using a token read from settings. Both replies go through the container's login processor. The
 * close area hands control back to the container's user login page.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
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

import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.login.adapter.AccountAdapter;
import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.core.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AccountSwitchPage extends BaseView {
	private RelativeLayout closeLayout;
	private TextView titleView;
	private ImageView logoView;
	private ImageView accountSelector;
	private EditText accountInput;
	private Button loginButton;
	private RequsetManager loginApi;
	private RelativeLayout inputLayout;
	private PopupWindow popupWindow;
	private AccountAdapter accountAdapter;
	private List<UserInfoBean> accountList;
	
	private boolean pending = false;
	/**
	 * Stays true until restoreLastAccount runs once, so only the first onPause tries to restore an
	 * account.
	 */
	private boolean firstShow = true;
	/**
	 * The uid, account name and password of the account last restored or picked from the popup;
	 * they stay empty until one of those happens.
	 */
	private String password = "";
	private String uid = "";
	private String account = "";
	private LoginContainer callback;

	public AccountSwitchPage(Activity activity, String tag, LoginContainer container) {
		super(activity, tag);
		this.callback = container;
	}

	@Override
    protected View createRootView() {
        return inflateLayout(getResourceId("garlaria_login_switch", "layout"));
    }

    @Override
	protected void initViews() {
		super.initViews();
		bindViews();
		// onPause and both login paths call loginApi, so they rely on initViews having run first.
		loginApi = new RequsetManager(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// The first time, the event is only reported when a saved account could be restored
		if (firstShow) {
			if (restoreLastAccount()) {
				loginApi.submitSdkAction("login_show_switch");
			}
		} else {
			loginApi.submitSdkAction("login_show_switch");
		}
	}

	private void bindViews() {
		titleView = (TextView) findView(getResourceId("garlaria_login_home_second_tv", "id"));
		logoView = (ImageView) findView(getResourceId("login_home_second_logo", "id"));
		accountSelector = (ImageView) findView(getResourceId("login_home_second_select_account", "id"));
		accountInput = (EditText) findView(getResourceId("login_home_second_loginphnumber", "id"));
		loginButton = (Button) findView(getResourceId("login_home_second_enterGame", "id"));
		closeLayout = (RelativeLayout) findView(getResourceId("login_home_second_rl", "id"));
		inputLayout = (RelativeLayout) findView(getResourceId("login_home_second_input", "id"));

		// The logo is loaded from the skin URL only when the skin setting enables it; otherwise it
		// is removed from the layout.
		if (SdkSettings.isSkinLoginLogoDisplayed(getActivity())) {
			String logoUrl = SdkSettings.getSkinLoginLogoUrl(getActivity());
			loadImage(logoView, logoUrl);
		} else {
			logoView.setVisibility(View.GONE);
		}

		// Gives the logo a click listener that does nothing, so taps on it trigger no other
		// action.
		logoView.setOnClickListener(new EmptyClickListener());
		loginButton.setOnClickListener(new LoginClickListener());
		closeLayout.setOnClickListener(new CloseClickListener());
		accountSelector.setOnClickListener(new AccountPopupListener());
	}

	/**
	 * 恢复上次登录
	 */
	private boolean restoreLastAccount() {
		firstShow = false;
		
		// A local list: the field stays the one the popup's adapter shows.
		List<UserInfoBean> accountList = (new AccountManager(getActivity())).getAccountsFromFile(getActivity());
	
		boolean hasAccounts = accountList != null && accountList.size() != 0;
		if (hasAccounts) {
			// The last entry of the file list is the one restored.
			uid = accountList.get(accountList.size() - 1).getUname();
			account = accountList.get(accountList.size() - 1).getVname();
			password = accountList.get(accountList.size() - 1).getPwd();
			
			accountInput.setText(account);
			// Puts the cursor at the end of the pre-filled name.
			accountInput.setSelection(account.length());
		}
		return hasAccounts;
	}

	private void initPopup() {
		// The list is rebuilt here, but AccountPopupListener calls initPopup only while
		// popupWindow is null, so this runs once per page.
		accountList = (new AccountManager(getActivity())).getAccountsFromFile(getActivity());
		
		List<UserInfoBean> otherAccounts = (new AccountManager(getActivity())).getAccountsFromVisitorFile(getActivity());
		// A missing file result becomes an empty list, so addAll and the adapter still work.
		if (accountList == null)
			accountList = new ArrayList<UserInfoBean>();
		if (otherAccounts != null) {
			// Visitor-file accounts come after the saved ones, and positions in the popup follow
			// this combined order.
			accountList.addAll(otherAccounts);
		}

		ListView listView = new ListView(getActivity());
		listView.setCacheColorHint(Color.WHITE);
		listView.setFocusable(false);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// position indexes the same accountList given to the adapter, so the clicked row
				// and the loaded credentials match.
				accountInput.setText(accountList.get(position).getVname());
				password = accountList.get(position).getPwd();
				uid = accountList.get(position).getUname();
				account = accountList.get(position).getVname();
			}
		});
		// The popup takes the input row's current width, so it lines up under the input when
		// dropped down.
		popupWindow = new PopupWindow(listView, inputLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set along with outside-touchable so that a touch outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(getResourceId("garlaria_sdk_listview_pop_bg", "drawable")));
		accountAdapter = new AccountAdapter(getActivity(), accountList);
		listView.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
	}

	class EmptyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isDoubleClick())
				return;
			// The stored uid, password and token belong to the prefilled or picked account, so they
			// are used only while the input still shows that account.
			String phoneNumber = accountInput.getText().toString().trim();
			String pwd = password.trim();
			String username=account.trim();
			String uid1=uid.trim();
			
			// For example, if the stored account is "abc" with no password and the input shows
			// "abc", the token login runs with key "abc". If the input is edited to "abd", the
			// name/password tip is shown instead.
			if (TextUtils.isEmpty(phoneNumber)) {
				showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name", getActivity()));
			} else if (!phoneNumber.equals(username)) {
				showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
			} else if (TextUtils.isEmpty(pwd)) {
				// The account name is passed both as the account and as the settings key that
				// holds its token.
				loginWithStoredAccount(uid1, username, username);
			} else {
				loginWithPassword(phoneNumber, pwd);
			}
		}
	}

	/**
	 * On a server reply, handleRepContent checks it first. Only its success path calls
	 * handleLoginSuccess, with the typed password and both flags false. Every outcome re-enables
	 * the login button.
	 */
	public void loginWithPassword(String phoneNum, final String pwd) {
		loginApi.requestLoginS(phoneNum, pwd, new HttpCallBack() {
			@Override
			public void onSuccess(String jsonString) {
				callback.getLoginProcessor().handleRepContent(jsonString, new HttpCallBack() {
					@Override
					public void onSuccess(String jsonString) {
						callback.getLoginProcessor().handleLoginSuccess(jsonString, pwd, false, false, callback.getInnerResultCallback());
						loginButton.setEnabled(true);
					}

					@Override
					public void onFail(int errorCode, final String errorMessage) {
						showToast(errorMessage);
						loginButton.setEnabled(true);
					}
				});
			}
			
			@Override
			public void onFail(int errorCode, final String errorMessage) {
				loginButton.setEnabled(true);
				showToast(errorMessage);
			}
		}, true, "");
	}
	
	/**
	 * 使用本地保存的tokan登录
	 */
	public void loginWithStoredAccount(String uid, String account, String tokenKey) {
		// The token is read from settings under tokenKey, with an empty default. When it is empty,
		// nothing is sent and no message is shown.
		String token = SdkSettings.getStringData(getActivity(), tokenKey, "");
		if (!TextUtils.isEmpty(token)) {
			loginApi.requestAccessTokenLogin(uid, account, token, new HttpCallBack() {
				@Override
				public void onSuccess(String jsonString) {
					callback.getLoginProcessor().handleRepContent(jsonString, new HttpCallBack() {

						@Override
						public void onSuccess(String jsonString) {
							// Passes the page's password field, which is empty on the path from
							// LoginClickListener, with the first flag true where the password
							// login passes false.
							callback.getLoginProcessor().handleLoginSuccess(jsonString, AccountSwitchPage.this.password, true, false, callback.getInnerResultCallback());
							loginButton.setEnabled(true);
						}

						@Override
						public void onFail(int errorCode, final String errorMessage) {
							// A failure found while processing the reply shows a fixed message
							// instead of errorMessage. A request failure shows the server's
							// message.
							showToast("登录失败，请使用验证码重新登录");
							loginButton.setEnabled(true);
						}
					});
				}

				@Override
				public void onFail(int errorCode, final String errorMessage) {
					loginButton.setEnabled(true);
					showToast(errorMessage);
				}
			}, true, "");
		}
	}

	class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			// Leaves this page by asking the container to show the user login page.
			callback.showUserLogin();
		}
	}

	class AccountPopupListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isDoubleClick())
				return;
			if (popupWindow != null) {
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(inputLayout);
				} else {
					popupWindow.dismiss();
				}
			} else {
				// The first tap builds the popup; since a new popup is not showing, it then drops
				// down under the input. Later taps toggle it open and closed.
				initPopup();
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(inputLayout);
				} else {
					popupWindow.dismiss();
				}
			}
		}
	}
}
