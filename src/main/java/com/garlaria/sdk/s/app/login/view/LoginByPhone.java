/*
 * Runs a phone-number and verification-code login screen. On setup it reads saved accounts, keeps
 * those without a stored password as phone accounts, prefills the first one and offers them all in
 * a dropdown under the phone field. The code button requests a "quick_login" code and starts a
 * countdown; the login button sends phone and code, and a confirmed reply goes to
 * handleLoginSuccess with LoginContent's child callback. The dropdown popup is built lazily on the
 * first tap of the select button, and back returns to the login home view.
 */
package com.garlaria.sdk.s.app.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.garlaria.sdk.framework.view.common.CountDownView;
import com.garlaria.sdk.s.app.login.model.AccountPopAdapter;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.view.BaseTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseTagView, whose inherited inflate, findViewById, showToast, isQuickClick and
 * lifecycle hooks this screen uses.
 */
public class LoginByPhone extends BaseTagView {
    private LoginContent loginMain;
    private RequsetManager requestManager;
    private RelativeLayout login_phone_back;
    private EditText login_phone_phonenumber_input;
    private EditText login_phone_idcode_input;
    private ImageView login_phone_select_account;
    private Button login_phone_entergame;
    private ImageView login_phone_clear;
    private TextView login_phone_idcode_tv;
    private RelativeLayout login_phone_phonenumber_rl;
    private CountDownView countDown;
    /**
     * Saved accounts with an empty password; this is both the adapter's data and the list the
     * dropdown click position indexes into.
     */
    List<UserInfoBean> Phonenumber;



    //下拉菜单
    private AccountPopAdapter accountAdapter;
    private PopupWindow accountSelectPop;
    /**
     * Every account read from the saved-accounts file; may be null when nothing is read.
     */
    private List<UserInfoBean> phoneList;

    public LoginByPhone(Activity activity, String tag, LoginContent ulcView) {
        super(activity, tag);
        loginMain = ulcView;
    }

    @Override
    protected View getParent() {
        return inflate(CommonUtil.getResourcesID("garlaria_login_phone", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        // Views are wired before the request manager exists; listeners only use requestManager on
        // click, and onResume relies on onCreate having run.
        initViews();
        requestManager = new RequsetManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the "login_show_phone" action each time the view resumes.
        requestManager.submitSdkAction("login_show_phone");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        login_phone_phonenumber_rl = (RelativeLayout) findViewById(CommonUtil.getResourcesID("login_phone_phonenumber_rl",
                "id", getActivity()));
        login_phone_back = (RelativeLayout) findViewById(CommonUtil.getResourcesID("login_phone_back", "id", getActivity()));
        login_phone_phonenumber_input = (EditText) findViewById(CommonUtil.getResourcesID("login_phone_phonenumber_input",
                "id", getActivity()));
        login_phone_idcode_input = (EditText) findViewById(CommonUtil.getResourcesID("login_phone_idcode_input", "id", getActivity()));
        login_phone_select_account = (ImageView) findViewById(CommonUtil.getResourcesID("login_phone_select_account", "id",
                getActivity()));
        login_phone_entergame = (Button) findViewById(CommonUtil.getResourcesID("login_phone_entergame", "id", getActivity()));
        login_phone_clear = (ImageView) findViewById(CommonUtil.getResourcesID("login_phone_clear", "id", getActivity()));
        login_phone_idcode_tv = (TextView) findViewById(CommonUtil.getResourcesID("login_phone_idcode_tv", "id", getActivity()));
        // 倒计时
        if (login_phone_idcode_tv.getVisibility() == View.VISIBLE && countDown == null) {
            countDown = new CountDownView(login_phone_idcode_tv, 60, getActivity());
        }
        // The clear icon is shown only while the phone field has focus.
        login_phone_phonenumber_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    login_phone_clear.setVisibility(View.GONE);
                }
            }
        });

        login_phone_back.setOnClickListener(new LoginPhoneBackListener());
        login_phone_clear.setOnClickListener(new PhoneClearLisener());
        login_phone_entergame.setOnClickListener(new EnterGameLisener());
        login_phone_idcode_tv.setOnClickListener(new GetCodeListener());
        login_phone_select_account.setOnClickListener(new SelectMoreAccountListener());

        phoneList = new AccountManager(getActivity()).getAccountsFromFile(getActivity());
        // 没有保存密码的账号视为手机号登录的账号
        Phonenumber = new ArrayList<>();
        // E.g. saved accounts A with password "x" and B with an empty password give Phonenumber =
        // [B], and the field is prefilled with B's vname.
        if (phoneList != null) {
            for (int i = 0; i < phoneList.size(); i++) {
                if (TextUtils.isEmpty(phoneList.get(i).getPwd())) {
                    Phonenumber.add(phoneList.get(i));
                }
            }
        }
        // Only the first phone account is prefilled; the others are reachable through the
        // dropdown.
        if (Phonenumber != null && Phonenumber.size() > 0) {
            login_phone_phonenumber_input.setText(Phonenumber.get(0).getVname());
        }

    }

    /**
     * 初始化弹出菜单
     */
    private void initPopWindows() {
        // The list is not focusable, so the popup, not the list, holds focus and outside taps can
        // close it.
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(null);
        listView.setBackgroundResource(CommonUtil.getResourcesID("garlaria_sdk_listview_pop_bg", "drawable", getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                // Positions match Phonenumber because the same list is handed to the adapter
                // below.
                login_phone_phonenumber_input.setText(Phonenumber.get(position).getVname());
            }
        });
        // 创建下拉列表对话栏宽度和手机号输入栏保持一致
        accountSelectPop = new PopupWindow(listView, login_phone_phonenumber_rl.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountSelectPop.setFocusable(true);
        accountSelectPop.setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        accountSelectPop.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountPopAdapter(getActivity(),Phonenumber);
        listView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * 手机号验证码登录
     */
    public void LoginByPhone(String phone, String code) {
        // Shown as the loading text while the login request runs.
        final String tips = CommonUtil.getStringByName("garlaria_login_ing", getActivity());
        // Phone is checked before code, and only for emptiness; no length or format check is made
        // here.
        if (TextUtils.isEmpty(phone)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_login_no_phone_number", getActivity()));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_is_null", getActivity()));
            return;
        }
        // The reply is passed through handleRepContent at two levels before handleLoginSuccess
        // stores the login and reports it through loginMain's child callback; any failure shows
        // its message.
        requestManager.requestPhoneLogin(phone, code, new HttpCallBack() {

            @Override
            public void onSuccess(String content) {
                loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                            @Override
                            public void onSuccess(String content) {
                                loginMain.getResponse().handleLoginSuccess(content, "", true, false, loginMain.getChildCallBack());

                            }

                            @Override
                            public void onFail(int errCode, String errorMsg) {
                                showToast(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                showToast(errorMsg);
            }
        }, false, tips);
    }

    /**
     * 获取验证码按钮监听器
     */
    class GetCodeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isQuickClick()) {
                return;
            }
            // The field text is sent as typed, without the trim applied on login.
            String phoneNum = login_phone_phonenumber_input.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
            } else {
                CommonUtil.hideSystemKeyBoard(getActivity(), view);
                // Started before the request so the button reacts at once; both failure paths stop
                // it so the user can ask again.
                countDown.startCountDown();
                // "quick_login" marks this code as a login code, unlike the "findpwd" action of
                // password recovery.
                String action = "quick_login";
                requestManager.requestGetVcode(phoneNum, action, "", new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        SLogUtil.i("content:" + content);
                        loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                            @Override
                            public void onSuccess(String content) {
                                showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent", getActivity()));
                            }

                            @Override
                            public void onFail(int errCode, String errorMsg) {
                                showToast(errorMsg);
                                countDown.stopCountDown();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        showToast(errorMsg);
                        countDown.stopCountDown();
                    }
                }, true);
            }

        }
    }

    /**
     * 登录按钮监听器
     */
    class EnterGameLisener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both values are trimmed, so a field holding only spaces fails the empty checks in
            // LoginByPhone.
            String phone = login_phone_phonenumber_input.getText().toString().trim();
            String vCode = login_phone_idcode_input.getText().toString().trim();
            LoginByPhone(phone, vCode);
        }
    }

    /**
     * 手机号清除按钮
     */
    class PhoneClearLisener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            login_phone_phonenumber_input.setText("");
        }
    }

    /**
     * 手机号登录 返回界面
     */
    class LoginPhoneBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back always returns to the login home view; this screen has no inner step to unwind.
            loginMain.swtichToLoginHome();
        }
    }

    /**
     * 查看多账号，此处视为手机号选择
     */
    class SelectMoreAccountListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // isQuickClick drops rapid repeat taps so the popup is not toggled twice.
            if (isQuickClick()) {
                return;
            }
            // Once built, each tap toggles the popup; on the first tap it is built and, being new
            // and not showing, always opens.
            if (accountSelectPop != null) {
                if (!accountSelectPop.isShowing()) {
                    accountSelectPop.showAsDropDown(login_phone_phonenumber_rl);
                } else {
                    accountSelectPop.dismiss();
                }
            } else {
                initPopWindows();
                if (!accountSelectPop.isShowing()) {
                    accountSelectPop.showAsDropDown(login_phone_phonenumber_rl);
                } else {
                    accountSelectPop.dismiss();
                }
            }
        }
    }
}
