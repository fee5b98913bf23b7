/*
 * Runs a login screen where the user enters a phone number and a verification code, inside a login
 * container that owns the login processor and the result callback. initViews binds the widgets and
 * attaches the focus and click listeners. It also prefills the phone field from saved accounts
 * that have no stored password, and those same accounts fill a dropdown popup that is built on the
 * first tap. Sending a code starts a countdown on the send text, and the countdown is stopped if
 * the request or its reply check fails. Logging in sends the phone and code, passes the reply
 * through the processor's handleRepContent twice, then hands it to handleLoginSuccess.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.garlaria.sdk.framework.view.common.CountDownBinder;
import com.garlaria.sdk.s.app.login.adapter.AccountAdapter;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.core.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginView extends BaseView {

    private RelativeLayout backLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView accountSelect;
    private Button loginButton;
    private ImageView clearButton;
    private TextView sendCodeText;

    /**
     * Supplies the login processor, the inner result callback and the switch back to the user
     * login screen, so every request callback depends on it.
     */
    private LoginContainer controller;
    /**
     * Created only if the send-code text is visible when the views are bound; otherwise it stays
     * null.
     */
    private CountDownBinder codeCountDown;
    /**
     * Created in initViews; the send-code request, the login request and onPause all use it, so
     * initViews must run before any of them.
     */
    private RequsetManager loginApi;

    /**
     * Stays null until the first tap on the account selector; after that the same popup is reused
     * and only toggled.
     */
    private PopupWindow accountPopup;
    private AccountAdapter accountAdapter;
    private RelativeLayout phoneLayout;
    /**
     * Every account read from the file, including those with a password; it is used only for
     * filtering.
     */
    private List<UserInfoBean> savedAccounts;
    /**
     * The filtered accounts with an empty password; the prefill, the adapter and the popup's item
     * positions all index into this one list.
     */
    List<UserInfoBean> accounts;


    public PhoneLoginView(Activity activity, String title, LoginContainer container) {
        super(activity, title);
        this.controller = container;
    }

    @Override
    protected View createRootView() {
        // The layout id is looked up by name at runtime, so the resource name must match the
        // packaged layout.
        return inflateLayout(CommonUtil.getResourcesID("garlaria_login_phone", "layout", getActivity()));
    }

    @Override
    protected void initViews() {
        bindViews();
        loginApi = new RequsetManager(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports the "login_show_phone" action each time the screen pauses.
        loginApi.submitSdkAction("login_show_phone");
    }


    //绑定各view监听器
    private void bindViews() {

        phoneLayout=(RelativeLayout) findView(CommonUtil.getResourcesID("login_phone_phonenumber_rl", "id", getActivity()));
        backLayout = (RelativeLayout) findView(CommonUtil.getResourcesID("login_phone_back", "id", getActivity()));
        phoneInput = (EditText) findView(CommonUtil.getResourcesID("login_phone_phonenumber_input", "id", getActivity()));
        codeInput = (EditText) findView(CommonUtil.getResourcesID("login_phone_idcode_input", "id", getActivity()));
        accountSelect= (ImageView) findView(CommonUtil.getResourcesID("login_phone_select_account", "id", getActivity()));
        loginButton = (Button) findView(CommonUtil.getResourcesID("login_phone_entergame", "id", getActivity()));
        clearButton = (ImageView) findView(CommonUtil.getResourcesID("login_phone_clear", "id", getActivity()));
        sendCodeText = (TextView) findView(CommonUtil.getResourcesID("login_phone_idcode_tv", "id", getActivity()));
        // The countdown is bound to the send-code text with a count of 60 and is started and
        // stopped by the send-code click flow.
        if (sendCodeText.getVisibility() == View.VISIBLE && codeCountDown == null) {
            codeCountDown = new CountDownBinder(sendCodeText, 60, getActivity());
        }

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the phone field has focus and is hidden as
                // soon as focus leaves.
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        backLayout.setOnClickListener(new BackClickListener());
        clearButton.setOnClickListener(new ClearPhoneClickListener());
        loginButton.setOnClickListener(new LoginClickListener());
        sendCodeText.setOnClickListener(new SendCodeClickListener());
        accountSelect.setOnClickListener(new AccountSwitchClickListener());
        // 默认获取保存的账户信息,如果有保存的账号默认输入第一个
        savedAccounts = new AccountManager(getActivity()).getAccountsFromFile(getActivity());
        //当saveaccount包含已绑定的手机号时不显示
        accounts=new ArrayList<UserInfoBean>();
        // accounts was created just above and is never null, so when no file data exists it is
        // simply empty.
        if (savedAccounts != null) {
            for (int i = 0; i < savedAccounts.size(); i++) {
                // Keeps only entries whose password is null or empty; for example, three saved
                // accounts with one password leave two entries.
                if (TextUtils.isEmpty(savedAccounts.get(i).getPwd())) {
                    accounts.add(savedAccounts.get(i));
                }
            }
        }
        if (accounts != null) {
            if (accounts.size() > 0) {
                // Prefills the first filtered account's vname; with no matches the phone field
                // stays blank.
                phoneInput.setText(accounts.get(0).getVname());
            }
        }
    }

    private void showAccountPopup(){
        // The list is built in code rather than inflated and is given a background drawable
        // resolved by name.
        ListView lv = new ListView(getActivity());
        lv.setCacheColorHint(Color.WHITE);
        lv.setFocusable(false);
        lv.setDivider(null);
        lv.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_pop_bg", "drawable", getActivity()));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }
                // The adapter wraps the same accounts list, so position 0 maps to accounts.get(0).
                phoneInput.setText(accounts.get(position).getVname());
            }

        });
        // The popup width is taken from phoneLayout's current width when the popup is built, and
        // its height wraps the list.
        accountPopup = new PopupWindow(lv, phoneLayout.getWidth(), LayoutParams.WRAP_CONTENT, true);
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        // A background drawable combined with outside-touchable lets a tap outside the popup
        // dismiss it.
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountAdapter(getActivity(), accounts);
        lv.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    //登录验证
    public void login(String phoneNumber, String idCode) {
        // Empty input is checked in order, phone number first and then code; either check shows a
        // toast and sends no request.
        String loadingText = CommonUtil.getStringByName("garlaria_login_ing", getActivity());
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_login_no_phone_number", getActivity()));
        } else if (TextUtils.isEmpty(idCode)) {
            showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_is_null", getActivity()));
        } else {
            loginApi.requestPhoneLogin(phoneNumber, idCode, new HttpCallBack() {
                @Override
                public void onSuccess(String content) {
                    // handleLoginSuccess runs only when both nested handleRepContent passes
                    // succeed; a failure at any stage just toasts its message.
                    controller.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            controller.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                                @Override
                                public void onSuccess(String content) {
                                    // Passes an empty string and the flags true and false as they
                                    // stand, and delivers the final result to the container's
                                    // inner result callback.
                                    controller.getLoginProcessor().handleLoginSuccess(content, "", true, false, controller.getInnerResultCallback());
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    showToast(msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    // A transport-level failure only shows its message, with no retry.
                    showToast(msg);
                }
            }, false, loadingText);
        }
    }

    /**
     * 为视图上的控件添加OnClick监听
     */
    //发送验证码
    class SendCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores rapid repeat taps, so two quick taps send only one code request.
            if (isDoubleClick()) {
                return;
            }

            // The number is not trimmed here, unlike the login path, so surrounding spaces are
            // sent with the code request.
            String phoneNumber = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
                return;
            } else {
                CommonUtil.hideSystemKeyBoard(getActivity(), v);
                // The countdown starts before the request goes out; success leaves it running,
                // while both failure paths below stop it so the user can ask again.
                codeCountDown.startCountDown();
                // Requests a code for the "quick_login" purpose with an empty third argument.
                loginApi.requestGetVcode(phoneNumber, "quick_login", "", new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        SLogUtil.i("content:" + content);
                        controller.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent", getActivity()));
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                showToast(msg);
                                codeCountDown.stopCountDown();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                        codeCountDown.stopCountDown();
                    }
                }, true);
            }
        }
    }


    //进入游戏
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Both values are trimmed, so whitespace-only input becomes empty and is rejected in
            // login with a toast.
            String phoneNumber = phoneInput.getText().toString().trim();
            String idCode = codeInput.getText().toString().trim();
            login(phoneNumber, idCode);
        }
    }

    //清除手机号
    class ClearPhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clears only the phone number; any typed code stays in place.
            phoneInput.setText("");
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Returns to the user login screen through the container.
            controller.showUserLogin();
        }
    }

    class AccountSwitchClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (isDoubleClick()) {
                return;
            }
            // Once the popup exists, each tap toggles it between shown and dismissed.
            if (accountPopup!=null){
                if (!accountPopup.isShowing()) {
                    accountPopup.showAsDropDown(phoneLayout);
                } else {
                    accountPopup.dismiss();
                }
            }else {
                showAccountPopup();
                // A freshly built popup is not yet showing, so this first tap always shows it
                // below phoneLayout.
                if (!accountPopup.isShowing()) {
                    accountPopup.showAsDropDown(phoneLayout);
                } else {
                    accountPopup.dismiss();
                }
            }
        }
    }
}
