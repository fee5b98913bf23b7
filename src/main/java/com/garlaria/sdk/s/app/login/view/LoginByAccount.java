/*
 * Runs the account-and-password login screen inside a login container. It inflates a layout looked
 * up by name and wires click listeners on its views. Each action either asks the container to
 * switch screens or sends a login request through the request manager. A reply is first checked by
 * the container's response object with handleRepContent; if that succeeds, handleLoginSuccess gets
 * the content, the password and the container's child callback. Saved accounts that have a
 * password feed a drop-down popup, and picking one fills both input fields. onCreate must run
 * before onResume or any click, because it builds the views and the request manager that those
 * paths use.
 */
package com.garlaria.sdk.s.app.login.view;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garlaria.sdk.s.core.view.BaseTagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shown under a tag by LoginContent; every screen switch and every login result is handed
 * back to that container.
 */
public class LoginByAccount extends BaseTagView {

    private ImageView login_account_back;
    private TextView login_account_forgetpassword, login_account_regist, login_account_visitor;
    /**
     * accountList is every account read from the account file; accounts keeps only those with a
     * non-empty password, and popup positions index into accounts.
     */
    private List<UserInfoBean> accountList, accounts;
    private AccountPopAdapter accountAdapter;
    private Button login_account_entergame;
    /**
     * Stays null until the first tap on the account selector, then is reused for every later show
     * or dismiss.
     */
    private PopupWindow accountSelectPop;
    private EditText login_account_loginphnumber, login_account_password;
    private RelativeLayout login_account_input;
    private ImageView login_account_select_account;
    private ImageView login_account_accountclear, imageView1;
    /**
     * Flipped on each tap of the eye icon; while false, the next tap switches the password to
     * plain text.
     */
    private boolean isShowPwd = false;
    private ImageView login_account_logo;
    private RequsetManager requestManager;
    /**
     * Supplies the screen switches, the response handler and the child callback used by every
     * login path.
     */
    private LoginContent loginMain;

    public LoginByAccount(Activity context, String tag, LoginContent mainContent) {
        super(context, tag);
        this.loginMain = mainContent;
    }

    @Override
    protected View getParent() {
        // The layout id is resolved from its name at runtime through CommonUtil, like every view
        // id in this class.
        return this.inflate(CommonUtil.getResourcesID("garlaria_login_account", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        // The request manager is built after initViews, so nothing in initViews may use it;
        // onResume and the listeners do.
        requestManager = new RequsetManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a show action every time the screen resumes, not only the first time.
        requestManager.submitSdkAction("login_show");
        AccountManager accountManager = new AccountManager(getActivity());
        List<UserInfoBean> vistorLists = accountManager.getAccountsFromVisitorFile(getActivity());
        // The visitor entry is shown only when the visitor file holds at least one account; a null
        // result counts as empty.
        if (vistorLists != null && vistorLists.size() > 0) {
            login_account_visitor.setVisibility(View.VISIBLE);
        } else {
            login_account_visitor.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a view id by its resource name, so each view lookup below depends on names in the
     * layout.
     */
    private int getViewId(String string) {
        return CommonUtil.getResourcesID(string, "id", getActivity());
    }

    private void initViews() {
        login_account_back = (ImageView) findViewById(getViewId("login_account_back"));
        login_account_back = (ImageView) findViewById(getViewId("login_account_back"));

        login_account_logo = (ImageView) findViewById(getViewId("login_account_logo"));

        login_account_select_account = (ImageView) findViewById(getViewId("login_account_select_account"));

        login_account_loginphnumber = (EditText) findViewById(getViewId("login_account_loginphnumber"));
        login_account_password = (EditText) findViewById(getViewId("login_account_password"));
        login_account_entergame = (Button) findViewById(getViewId("login_account_entergame"));
        login_account_regist = (TextView) findViewById(getViewId("login_account_regist"));
        login_account_forgetpassword = (TextView) findViewById(getViewId("login_account_forgetpassword"));
        // 游客登录
        login_account_visitor = (TextView) findViewById(getViewId("login_account_visitor"));
        // 输入框的容器，用于popwindow位置确定
        login_account_input = (RelativeLayout) findViewById(getViewId("login_account_input"));

        // 设置logo是否显示
        boolean canshow = SdkConfigManager.getSkinLgoinLogoDisplay(getActivity());
        // When the skin config allows a logo, it is fetched from the configured URL into the logo
        // view; otherwise the view is hidden.
        if (canshow) {
            String downloadUrl = SdkConfigManager.getSkinLgoinLogo(getActivity());
            requestLoginLogoBitmap(login_account_logo, downloadUrl);
        } else {
            login_account_logo.setVisibility(View.GONE);
        }
        // The clear button appears only while the account field has focus; the listener reads
        // login_account_accountclear when focus changes, and that field is assigned a few lines
        // below.
        login_account_loginphnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_account_accountclear.setVisibility(View.VISIBLE);
                } else {
                    login_account_accountclear.setVisibility(View.GONE);
                }
            }
        });

        login_account_accountclear = (ImageView) findViewById(getViewId("login_account_accountclear"));
        imageView1 = (ImageView) findViewById(getViewId("imageView1"));

        login_account_back.setOnClickListener(new ToHomeBackListener());
        login_account_select_account.setOnClickListener(new SelectMoreAccountListener());
        login_account_entergame.setOnClickListener(new AccountEnterGameListener());
        login_account_regist.setOnClickListener(new AccountRegistListener());
        login_account_forgetpassword.setOnClickListener(new AccountForgetPassword());
        login_account_visitor.setOnClickListener(new ToVistorlogin());
        imageView1.setOnClickListener(new PasswordStateListener());
        login_account_accountclear.setOnClickListener(new ClearAccountListener());
        // Loads saved accounts so the popup can offer them.
        AccountManager manager = new AccountManager(getActivity());
        accountList = manager.getAccountsFromFile(getActivity());
        accounts = new ArrayList<UserInfoBean>();
        if (accountList != null) {
            for (int i = 0; i < accountList.size(); i++) {
                UserInfoBean userInfoBean = accountList.get(i);
                // Only accounts with a password are kept, because choosing one fills both fields;
                // if the file yields null, accounts stays empty and the popup lists nothing.
                if (!TextUtils.isEmpty(userInfoBean.getPwd())) {
                    accounts.add(userInfoBean);
                }
            }
        }
    }

    /**
     * Builds the account popup on demand. Its width is copied from the input container's width
     * when it is built, and that happens on the first selector tap.
     */
    private void initPopWindows() {
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(null);
        listView.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_pop_bg", "drawable",
                getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != accountSelectPop) {
                    accountSelectPop.dismiss();
                }
                // position indexes accounts, the same list given to the adapter, so row 2 fills
                // the name and password of accounts.get(2).
                login_account_loginphnumber.setText(accounts.get(position).getVname());
                login_account_password.setText(accounts.get(position).getPwd());
            }
        });
        // The last argument makes the popup focusable, so it takes touches while it is shown.
        accountSelectPop = new PopupWindow(listView, login_account_input.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        accountSelectPop.setFocusable(true);
        accountSelectPop.setOutsideTouchable(true);
        // The background drawable and the outside-touchable flag together let a tap outside the
        // popup close it.
        accountSelectPop.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountPopAdapter(getActivity(), accounts);
        listView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Picks visitor credentials in three steps: the stored user if it has a name, a password and
     * the visitor flag; otherwise the first entry of the visitor file; otherwise it registers a
     * new visitor.
     */
    class ToVistorlogin implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isQuickClick()) {
                return;
            }
            final String vname = SdkConfigManager.getUserVname(getActivity());
            final String pwd = SdkConfigManager.getUserPassword(getActivity());
            final Boolean isVisitor = SdkConfigManager.getUserIsVisitor(getActivity());
            if ((!TextUtils.isEmpty(vname) && !TextUtils.isEmpty(pwd)) && isVisitor) {
                visitorlogin(vname, pwd);
            } else {
                AccountManager accountManager = new AccountManager(getActivity());
                // Only the first visitor-file entry is tried, and if it lacks a name or a password
                // the tap does nothing.
                if (accountManager.getAccountsFromVisitorFile(getActivity()) != null) {
                    List<UserInfoBean> infoBeans = accountManager.getAccountsFromVisitorFile(getActivity());
                    final String vnameInSD = infoBeans.get(0).getVname();
                    final String pwdInSD = infoBeans.get(0).getPwd();
                    if ((!TextUtils.isEmpty(vnameInSD) && !TextUtils.isEmpty(pwdInSD))) {
                        visitorlogin(vnameInSD, pwdInSD);
                    }
                } else {
                    // A new visitor is registered and then logged in from the registration reply
                    // itself, with no second login request.
                    requestManager.requestRegVisitor(new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            loginMain.getResponse().handleRepContent(content, new HttpCallBack() {
                                @Override
                                public void onSuccess(String content) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(content);
                                        // is_reg is set to true on the reply before it is passed
                                        // on, and this path passes an empty password and true as
                                        // the third flag.
                                        jsonObject.put("is_reg", true);
                                        // 游客先注册再静默登录
                                        loginMain.getResponse().handleLoginSuccess(jsonObject.toString(), "", true,
                                                false, loginMain.getChildCallBack());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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
            }
        }
    }

    // 游客登陆
    public void visitorlogin(final String vname, final String pwd) {
        String tips = CommonUtil.getStringByName("garlaria_login_ing", getActivity());
        requestManager.requestLoginS(vname, pwd, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                loginMain.getResponse().handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            jsonObject.put("is_reg", true);
                            // The password is passed on alongside the reply, with false for both
                            // flags, unlike the registration path.
                            loginMain.getResponse().handleLoginSuccess(jsonObject.toString(), pwd, false, false, loginMain.getChildCallBack());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
        }, false, tips);
    }

    // 清除登陆帐号输入框的方法
    class ClearAccountListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            login_account_loginphnumber.setText("");
        }
    }

    // 密码的显示与隐藏
    class PasswordStateListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String password = login_account_password.getText().toString();
            // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
            // shows it plainly; the eye icon is swapped to match.
            if (isShowPwd) {
                login_account_password.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                imageView1.setImageResource(getResourcesID("garlaria_login_icon_eye_close",
                        "drawable"));
            } else {
                login_account_password.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                imageView1.setImageResource(getResourcesID("garlaria_login_icon_eye_open",
                        "drawable"));
            }
            // The flag is flipped after the switch, so it always describes the state now on
            // screen.
            isShowPwd = !isShowPwd;
        }
    }

    // 忘记密码方法
    class AccountForgetPassword implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loginMain.swtichToForgetPwd();
        }
    }

    // 注册方法
    class AccountRegistListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loginMain.swtichToPhoneRegister();
        }
    }

    // 进游戏方法,调取服务器进入游戏，并回调
    class AccountEnterGameListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isQuickClick()) {
                return;
            }
            // Both inputs are trimmed, so a name or password of only spaces counts as empty and
            // shows the missing-input tip.
            final String loginName = login_account_loginphnumber.getText().toString().trim();
            final String pwd = login_account_password.getText().toString().trim();
            if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(pwd)) {
                showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
                return;
            }
            if (login_account_entergame != null) {
                // The button is disabled while the request runs, which together with isQuickClick
                // blocks duplicate logins; both callbacks enable it again.
                login_account_entergame.setEnabled(false);
            }
            // 登陆
            requestManager.requestLoginS(loginName, pwd, new HttpCallBack() {
                @Override
                public void onSuccess(String content) {
                    if (login_account_entergame != null) {
                        // The button is enabled again before the reply is checked, so a failed
                        // check still leaves it usable.
                        login_account_entergame.setEnabled(true);
                    }
                    loginMain.getResponse().handleRepContent(content, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            // Here the reply is passed on unchanged, without the is_reg field that
                            // the visitor paths add.
                            loginMain.getResponse().handleLoginSuccess(content, pwd, false, false, loginMain.getChildCallBack());
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            showToast(message);
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // Enables the button again on a failed request before showing the error text.
                    login_account_entergame.setEnabled(true);
                    showToast(errorMsg);
                }
            }, true, "");
        }

    }

    // 选择更多账号弹窗
    class SelectMoreAccountListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isQuickClick()) {
                return;
            }
            // 显示pop列表，完成账号切换登陆。
            if (accountSelectPop != null) {
                if (!accountSelectPop.isShowing()) {
                    accountSelectPop.showAsDropDown(login_account_input);
                } else {
                    accountSelectPop.dismiss();
                }
            } else {
                // On the first tap the popup is built first; a new popup is never showing, so it
                // is then shown below the input container.
                initPopWindows();
                if (!accountSelectPop.isShowing()) {
                    accountSelectPop.showAsDropDown(login_account_input);
                } else {
                    accountSelectPop.dismiss();
                }
            }
        }

    }

    // 回到主页方法
    class ToHomeBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loginMain.swtichToLoginHome();
        }

    }

    /**
     * Expects msg.obj to be a Bundle holding the reply under "content" and the password under
     * "pwd", and passes them on as a login success with false for both flags.
     */
    Handler regHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle regBundle = (Bundle) msg.obj;
            loginMain.getResponse().handleLoginSuccess(regBundle.getString("content"), regBundle.getString("pwd"), false, false,
                    loginMain.getChildCallBack());
        }
    };
}
