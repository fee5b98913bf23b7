/*
 * Runs a two-step password-recovery screen. Step one takes a username, asks the server for the
 * phone bound to it and, on success, switches to step two with that phone shown masked. Step two
 * sends a verification code to the stored phone and submits the new password with the code;
 * success returns to the account login view through LoginContent. Both steps share the `mobile`
 * field, which only the bind-info callback sets, so the code and submit actions depend on step one
 * having succeeded. Each server reply passes through loginMain.getResponse().handleRepContent
 * before any specific handling, and each failure ends in a toast.
 */
package com.garlaria.sdk.s.app.login.view;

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

import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback2;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.view.common.CountDownView;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.view.BaseTagView;

/**
 * Extends BaseTagView, whose inherited inflate, findViewById, showToast, isQuickClick and
 * onCreate/onResume hooks this screen is built on.
 */
public class LoginByForgetPwd extends BaseTagView {
    private LoginContent loginMain;
    private RequsetManager requestManager;

    private RelativeLayout login_forgetpwd_back;
    private View login_forgetpwd_step1;
    private EditText login_forgetpwd_step1_phone;
    private ImageView login_forgetpwd_step1_phone_clear;
    private Button login_forgetpwd_step1_next;
    private View login_forgetpwd_step2;

    private TextView login_forgetpwd_step2_phone_text;
    private TextView login_forgetpwd_step2_idcode_tv;
    private EditText login_forgetpwd_step2_idcode_input;
    private EditText login_forgetpwd_step2_pwd_input;
    private ImageView login_forgetpwd_step2_eye;
    private Button login_forgetpwd_step2_submmit;

    private CountDownView countDown;
    /**
     * True means the eye toggle treats the password as visible, so the next tap masks it and shows
     * the closed-eye icon; each tap flips it.
     */
    private boolean isShowPhonePwd = true;

    /**
     * Phone bound to the username, set only when the bind-info request succeeds; the code request
     * and the final submit both read it.
     */
    private String mobile;
    /**
     * Username most recently passed to requestBindInfo after the empty check.
     */
    private String vname;

    public LoginByForgetPwd(Activity activity, String tag, LoginContent ucView) {
        super(activity, tag);
        this.loginMain = ucView;
    }

    @Override
    protected View getParent() {
        // The layout is resolved by resource name at runtime for this activity.
        return inflate(CommonUtil.getResourcesID("garlaria_login_forgetpwd", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views and listeners are wired before the request manager exists; the listeners only use
        // requestManager on click, so this order is enough, but onResume needs onCreate to have
        // run first.
        initViews();
        requestManager = new RequsetManager(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the "forgetpwd" action each time the view resumes.
        requestManager.submitSdkAction("forgetpwd");
    }


    /**
     * Looks up a view id by its resource name.
     */
    private int getIdByName(String idName) {
        return CommonUtil.getResourcesID(idName, "id", getActivity());
    }

    private void initViews() {
        login_forgetpwd_back = (RelativeLayout) findViewById(getIdByName("login_forgetpwd_back"));
        login_forgetpwd_step1 = findViewById(getIdByName("login_forgetpwd_step1"));
        login_forgetpwd_step1_phone = (EditText) findViewById(getIdByName("login_forgetpwd_step1_phone_input"));
        login_forgetpwd_step1_phone_clear = (ImageView) findViewById(getIdByName("login_forgetpwd_step1_phone_clear"));
        login_forgetpwd_step1_next = (Button) findViewById(getIdByName("login_forgetpwd_step1_next"));


        login_forgetpwd_step2 = findViewById(getIdByName("login_forgetpwd_step2"));
        login_forgetpwd_step2_phone_text = (TextView) findViewById(getIdByName("login_forgetpwd_step2_phone_text"));
        login_forgetpwd_step2_idcode_tv = (TextView) findViewById(getIdByName("login_forgetpwd_step2_idcode_tv"));
        login_forgetpwd_step2_idcode_input = (EditText) findViewById(getIdByName("login_forgetpwd_step2_idcode_input"));
        login_forgetpwd_step2_eye = (ImageView) findViewById(getIdByName("login_forgetpwd_step2_eye"));
        login_forgetpwd_step2_pwd_input = (EditText) findViewById(getIdByName("login_forgetpwd_step2_pwd_input"));
        login_forgetpwd_step2_submmit = (Button) findViewById(getIdByName("login_forgetpwd_step2_submmit"));


        // The clear icon is shown only while the phone field has focus.
        login_forgetpwd_step1_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_forgetpwd_step1_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    login_forgetpwd_step1_phone_clear.setVisibility(View.GONE);
                }
            }
        });

        // Guarded so the countdown on the code button is built once and reused by later code
        // requests.
        if (countDown == null) {
            countDown = new CountDownView(login_forgetpwd_step2_idcode_tv, 60, getActivity());
        }


        // The screen always opens on step one with step two hidden.
        login_forgetpwd_step1.setVisibility(View.VISIBLE);
        login_forgetpwd_step2.setVisibility(View.GONE);


        login_forgetpwd_back.setOnClickListener(new BindBackListener());
        login_forgetpwd_step1_next.setOnClickListener(new Step1Listener());
        login_forgetpwd_step1_phone_clear.setOnClickListener(new PhoneClearLisener());
        login_forgetpwd_step2_idcode_tv.setOnClickListener(new Step2GetVcodeListener());
        login_forgetpwd_step2_eye.setOnClickListener(new Step2ShowWEyeListener());
        login_forgetpwd_step2_submmit.setOnClickListener(new Step2SubmmitListener());
    }

    /**
     * 请求用户名所对应的绑定信息
     */
    private void requestBindInfo(String uname) {
        // The caller has already trimmed the text, so a username of only spaces is rejected here
        // too.
        if (TextUtils.isEmpty(uname)) {
            showToast("用户名不能为空");
            return;
        }
        vname = uname;
        // Reply chain: raw content goes to handleRepContent, then handleBindInfoByName, which
        // yields a Bundle holding "mobile"; a failure at any of the three levels shows its
        // message.
        requestManager.requestBindInfo(uname, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        loginMain.getResponse().handleBindInfoByName(content, new ResultCallback2() {

                            @Override
                            public void onSuccess(final Bundle bundle) {
                                // The step switch touches views, so it is posted to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mobile = bundle.getString("mobile");
                                        login_forgetpwd_step1.setVisibility(View.GONE);
                                        login_forgetpwd_step2.setVisibility(View.VISIBLE);
                                        String mobileview1 = mobile;
                                        String mobileview2 = mobile;
                                        // Keeps the first and last three characters, e.g.
                                        // "13812345678" becomes "138*****678"; min/max keep short
                                        // values in range, so "12" gives "12*****12".
                                        mobileview1 = mobileview1.substring(0, Math.min(3, mobileview1.length()));
                                        mobileview2 = mobileview2.substring(Math.max(0, mobileview2.length() - 3));
                                        login_forgetpwd_step2_phone_text.setText(mobileview1 + "*****" + mobileview2);
                                    }
                                });
                            }

                            @Override
                            public void onFail(final String message) {
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, final String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            }

            @Override
            public void onFail(int errCode, final String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    class BindBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // In step two, back clears the step-two fields and returns to step one; in step one it
            // leaves for the account login view.
            if (login_forgetpwd_step2.getVisibility() == View.VISIBLE) {
                login_forgetpwd_step2.setVisibility(View.GONE);
                login_forgetpwd_step2_phone_text.setText("");
                login_forgetpwd_step2_pwd_input.setText("");
                login_forgetpwd_step2_idcode_input.setText("");
                login_forgetpwd_step1.setVisibility(View.VISIBLE);
            } else {
                loginMain.swtichToAccount();
            }
        }
    }

    class Step1Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // isQuickClick drops rapid repeat taps so the bind-info request is not sent twice.
            if (isQuickClick()) {
                return;
            }
            String regName = login_forgetpwd_step1_phone.getText().toString().trim();
            requestBindInfo(regName);
        }
    }

    class PhoneClearLisener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            login_forgetpwd_step1_phone.setText("");
        }
    }

    class Step2GetVcodeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isQuickClick()) {
                return;
            }
            // `mobile` is empty until step one has succeeded, so the user is prompted for a phone
            // instead.
            if (TextUtils.isEmpty(mobile)) {
                showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
            } else {
                CommonUtil.hideSystemKeyBoard(getActivity(), view);
                // The countdown starts before the request so the button reacts at once; both
                // failure paths stop it so the user can request again.
                countDown.startCountDown();
                // "findpwd" marks this code as a password-recovery code, unlike the "quick_login"
                // action used by phone login.
                String action = "findpwd";
                requestManager.requestGetVcode(mobile, action, "", new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        SLogUtil.i("content:" + content);
                        loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                            @Override
                            public void onSuccess(String content) {
                                showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent", getActivity()));
                            }

                            @Override
                            public void onFail(int errCode, final String errorMsg) {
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

    class Step2ShowWEyeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String pwd = login_forgetpwd_step2_pwd_input.getText().toString();
            // PasswordTransformationMethod masks the text, HideReturnsTransformationMethod shows
            // it plainly; the icon is switched to match.
            if (isShowPhonePwd) {
                login_forgetpwd_step2_pwd_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                login_forgetpwd_step2_eye.setImageResource(getResourcesID("garlaria_login_icon_eye_close", "drawable"));
            } else {
                login_forgetpwd_step2_pwd_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                login_forgetpwd_step2_eye.setImageResource(getResourcesID("garlaria_login_icon_eye_open", "drawable"));
            }
            isShowPhonePwd = !isShowPhonePwd;
        }
    }

    class Step2SubmmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isQuickClick()) {
                return;
            }
            // The account sent is the phone stored in step one, not anything typed on this step.
            String regPwd = login_forgetpwd_step2_pwd_input.getText().toString().trim();
            String vCode = login_forgetpwd_step2_idcode_input.getText().toString().trim();
            submmitChangePwd(mobile, regPwd, vCode);
        }
    }

    private void submmitChangePwd(final String account, String password, String code) {

        // Checks run in order (missing account or password, missing code, account length 6–12,
        // password length 6–20) and the first to fail toasts and stops; e.g. an 11-digit phone
        // with a 5-character password fails only the password check.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(CommonUtil.getStringByName("garlaria_bind_phone_tips", getActivity()));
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
        // On a confirmed reply the view switches to account login and tells the user to log in
        // again; either failure level just shows the message.
        requestManager.requestFindPwd(account, password, code, new HttpCallBack() {

            @Override
            public void onSuccess(String content) {
                loginMain.getResponse().handleRepContent(content, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        loginMain.swtichToAccount();
                        showToast("找回密码成功，请您重新登录");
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
        }, true);
    }
}
