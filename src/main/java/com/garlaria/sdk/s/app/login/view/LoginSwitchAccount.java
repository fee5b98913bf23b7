/*
 * Screen for logging back in with a stored account. It shows the display name of the saved account
 * and offers a dropdown of file and visitor accounts. It logs in with the password, or with a
 * stored token when there is no password. The fields userName, vserName and password hold the
 * hidden credentials of the current account. initAccountData and list item clicks set them, and
 * ToEnterGame reads them. Server replies pass through the parent's ResponseManager, first
 * handleRepContent and then handleLoginSuccess with the parent's child callback. Each result path
 * re-enables the enter button.
 */
package com.garlaria.sdk.s.app.login.view;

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

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.login.model.AccountPopAdapter;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.view.BaseTagView;

import java.util.ArrayList;
import java.util.List;

public class LoginSwitchAccount extends BaseTagView {
	private ImageView login_home_second_logo, login_home_second_select_account;
	private Button login_home_second_enterGame;
	private EditText login_home_second_loginphnumber;
	private RelativeLayout login_home_second_rl, login_home_second_input;
	private TextView garlaria_login_home_second_tv;

	private PopupWindow accountSelectPop;
	private List<UserInfoBean> accountList;
	private LoginContent father;
	private RequsetManager requestManager;
	private AccountPopAdapter accountAdapter;

	/**
	 * isFisrtStart makes account loading happen only on the first onResume.
	 */
	private boolean isShowPwd = false, isFisrtStart = true;
	/**
	 * Start as empty strings so trim and equals in ToEnterGame work before any account is loaded.
	 */
	private String password = "", userName = "", vserName = "";

	public LoginSwitchAccount(Activity activity, String title,
			LoginContent fatherView) {
		super(activity, title);
		father = fatherView;
	}

	@Override
	protected View getParent() {
		return inflate(getResourcesID("garlaria_login_switch", "layout"));
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initViews();
		requestManager = new RequsetManager(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first display loads the account and submits the show action only if an account was
		// found. If none was found, initAccountData has already switched to the home screen. Later
		// displays always submit the action and do not reload.
		if (isFisrtStart) {
			if (initAccountData()) {
				requestManager
						.submitSdkAction("login_show_switch");
			}
		} else {
			requestManager
					.submitSdkAction("login_show_switch");
		}
	}

	private void initViews() {
		garlaria_login_home_second_tv = (TextView) findViewById(getResourcesID(
				"garlaria_login_home_second_tv", "id"));
		login_home_second_logo = (ImageView) findViewById(getResourcesID(
				"login_home_second_logo", "id"));
		login_home_second_select_account = (ImageView) findViewById(getResourcesID(
				"login_home_second_select_account", "id"));
		login_home_second_loginphnumber = (EditText) findViewById(getResourcesID(
				"login_home_second_loginphnumber", "id"));
		login_home_second_enterGame = (Button) findViewById(getResourcesID(
				"login_home_second_enterGame", "id"));
		login_home_second_rl = (RelativeLayout) findViewById(getResourcesID(
				"login_home_second_rl", "id"));
		login_home_second_input = (RelativeLayout) findViewById(getResourcesID(
				"login_home_second_input", "id"));

		// When logo display is on, the logo is loaded from the configured URL. Otherwise it is
		// hidden.
		if (SdkConfigManager.getSkinLgoinLogoDisplay(getActivity())) {
			String downloadUrl = SdkConfigManager.getSkinLgoinLogo(getActivity());
			requestLoginLogoBitmap(login_home_second_logo, downloadUrl);
		} else {
			login_home_second_logo.setVisibility(View.GONE);
		}

		login_home_second_logo.setOnClickListener(new ToLogoListener());
		login_home_second_enterGame.setOnClickListener(new ToEnterGame());
		// Tapping this row returns to the home screen to use another account.
		login_home_second_rl.setOnClickListener(new ToOtherAccountListener());
		login_home_second_select_account
				.setOnClickListener(new selectAccountListener());
	}

	class ToStarjoysLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			father.swtichToAccount();
		}
	}

	class ToLogoListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}

	class ToOtherAccountListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			father.swtichToLoginHome();
		}
	}

	class ToEnterGame implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Drops taps that come too soon after the previous one.
			if (isQuickClick()) {
				return;
			}

			// The field shows the display name. The hidden user name and password come from
			// whichever account was loaded or picked last, so they are used only while the field
			// still shows that account.
			String loginName = login_home_second_loginphnumber.getText().toString().trim();
			String pwd = password.trim();
			String vname = vserName.trim();
			String uname = userName.trim();

			if (TextUtils.isEmpty(loginName)) {
				showToast(CommonUtil.getStringByName(
						"garlaria_tips_login_no_name", getActivity()));
				return;
			}
			// The trimmed text must equal the loaded display name exactly. For example, if the
			// field shows "bob" but "bob2" was loaded, the user sees a toast and no request is
			// sent.
			if (!loginName.equals(vname)) {
				showToast(CommonUtil.getStringByName(
						"garlaria_tips_login_no_name_or_pwd", getActivity()));
				return;
			}

			// An empty password selects token login. The display name is passed as the phone
			// argument, so the token is looked up under that name.
			if (TextUtils.isEmpty(pwd)) {
				LoginByPhone(uname, vname, vname);
			} else {
				LoginByAccount(loginName, pwd);
			}
		}
	}

	class selectAccountListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (isQuickClick()) {
				return;
			}
			
			// The popup is built on the first tap. Later taps toggle it shown or hidden.
			if (accountSelectPop != null) {
				if (!accountSelectPop.isShowing()) {
					accountSelectPop.showAsDropDown(login_home_second_input);
				} else {
					accountSelectPop.dismiss();
				}
			} else {
				initPopWindows();
				// A popup just built is not showing, so the first tap always opens it.
				if (!accountSelectPop.isShowing()) {
					accountSelectPop.showAsDropDown(login_home_second_input);
				} else {
					accountSelectPop.dismiss();
				}
			}
		}
	}

	/**
	 * Clears the first-start flag before anything else, so a failed load is not retried on later
	 * resumes. Values from config win. When the stored user name is empty, the last entry of the
	 * account file is used instead: with three accounts, index 2. If there are no accounts, the
	 * screen switches to home and returns false.
	 */
	private boolean initAccountData() {
		isFisrtStart = false;
		vserName = SdkConfigManager.getUserVname(getActivity());
		userName = SdkConfigManager.getUserName(getActivity());
		password = SdkConfigManager.getUserPassword(getActivity());

		if (userName.equals("")) {
			accountList = new AccountManager(getActivity())
					.getAccountsFromFile(getActivity());
			if (accountList == null || accountList.size() == 0) {
				if (father == null) {
					SLogUtil.e("loginMain is null");
				} else {
					father.swtichToLoginHome();
				}
				return false;
			} else {
				if (accountList.size() > 0) {
					userName = accountList.get(accountList.size() - 1).getUname();
					vserName = accountList.get(accountList.size() - 1).getVname();
					password = accountList.get(accountList.size() - 1).getPwd();
					login_home_second_loginphnumber.setText(vserName);
					// Places the cursor after the last character of the name.
					login_home_second_loginphnumber.setSelection(vserName.length());
					return true;
				} else {
					return false;
				}
			}
		} else {
			login_home_second_loginphnumber.setText(vserName);
			login_home_second_loginphnumber.setSelection(vserName.length());
			return true;
		}
	}

	/**
	 * Reloads the account file and appends visitor accounts after the file accounts. accountList
	 * is replaced, so the positions in the item click handler refer to this merged list. The popup
	 * is built only once, so later changes to the files do not reach it.
	 */
	private void initPopWindows() {
		accountList = new AccountManager(getActivity())
				.getAccountsFromFile(getActivity());
		List<UserInfoBean> visitorBeans = new AccountManager(getActivity())
				.getAccountsFromVisitorFile(getActivity());
		if (accountList == null) {
			accountList = new ArrayList<UserInfoBean>();
		}

		if (visitorBeans != null) {
			accountList.addAll(visitorBeans);
		}

		ListView listView = new ListView(getActivity());
		listView.setCacheColorHint(Color.WHITE);
		listView.setFocusable(false);
		listView.setDivider(null);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (accountSelectPop != null) {
					accountSelectPop.dismiss();
				}
				// The text and all three hidden values come from the same position, which keeps
				// them matched for the name check in ToEnterGame.
				login_home_second_loginphnumber
						.setText(accountList.get(position).getVname());
				password = accountList.get(position).getPwd();
				userName = accountList.get(position).getUname();
				vserName = accountList.get(position).getVname();
			}
		});

		// Width is taken from the input row when the popup is first built, so the list lines up
		// under the input.
		accountSelectPop = new PopupWindow(listView,
				login_home_second_input.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with the background drawable set below, touches outside the popup dismiss it.
		accountSelectPop.setFocusable(true);
		accountSelectPop.setOutsideTouchable(true);

		accountSelectPop.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(getResourcesID("garlaria_sdk_listview_pop_bg",
						"drawable")));

		accountAdapter = new AccountPopAdapter(getActivity(), accountList);
		listView.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * Logs in in two stages. requestLoginS gets the raw reply, handleRepContent checks it, and
	 * handleLoginSuccess stores the result with this password and both flags false. Every failure
	 * shows the message as a toast.
	 */
	public void LoginByAccount(final String userName, final String password) {
		requestManager.requestLoginS(userName, password, new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				// 对获取内容进行进一步加工
				father.getResponse().handleRepContent(content,
						new HttpCallBack() {
							@Override
							public void onSuccess(String content) {
								father.getResponse().handleLoginSuccess(
										content, password, false, false,
										father.getChildCallBack());
								login_home_second_enterGame.setEnabled(true);
							}

							@Override
							public void onFail(int errorCode, String message) {
								showToast(message);
								login_home_second_enterGame.setEnabled(true);
							}
						});
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				login_home_second_enterGame.setEnabled(true);
				showToast(errorMsg);
			}
		}, true, "");
	}

	/**
	 * Reads a token stored under the phone key. If no token is found, it returns at once with no
	 * request and no message. It passes the password field to handleLoginSuccess, which is empty
	 * when this method is reached from ToEnterGame. The first flag is true here, unlike in
	 * password login.
	 */
	public void LoginByPhone(final String uame, final String vname,
			final String phone) {
		String token = SdkConfigManager.getStringData(getActivity(), phone, "");
		if (TextUtils.isEmpty(token)) {
			return;
		}

		requestManager.requestAccessTokenLogin(uame, vname, token,
				new HttpCallBack() {
					@Override
					public void onSuccess(String content) {
						// 对获取内容进行进一步加工
						father.getResponse().handleRepContent(content,
								new HttpCallBack() {
							@Override
							public void onSuccess(String content) {
								father.getResponse().handleLoginSuccess(
										content, password,
										true, false, father.getChildCallBack());
								login_home_second_enterGame.setEnabled(true);
							}

							@Override
							public void onFail(int errorCode, String message) {
								showToast(message);
								login_home_second_enterGame.setEnabled(true);
							}
						});
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						login_home_second_enterGame.setEnabled(true);
						showToast(errorMsg);
					}
				}, true, "");
	}

}
