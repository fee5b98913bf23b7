/*
 * Registers a new user through one of two forms on the same page, chosen by two tabs: an account
 * name with a password, or a phone number with an SMS code and a password. LoginContainer.showPage
 * calls onPause on each display, and onPause resets the page to the account form. That form fills
 * an empty name from the server, or with a random name on any failure, and fills an empty password
 * with getRandNumber(6). A submit validates the input locally, sends the request through
 * RequsetManager and checks the reply with the container's shared ResponseManager. It then posts
 * the reply to messageHandler with a 500 ms delay, and the handler completes login through the
 * container's inner callback.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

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
import com.garlaria.sdk.framework.view.common.CountDownBinder;
import com.garlaria.sdk.s.core.net.ApiConfig;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.web.WebUtils;
import com.garlaria.sdk.core.view.BaseView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPage extends BaseView {

    private EditText passwordInput;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeText;

    private Button phoneSubmitButton;
    private Button normalSubmitButton;
    /**
     * Assigned in initViews. onPause reaches showNormalRegister, which submits an action through
     * it, so initViews must have run before the first display.
     */
    private RequsetManager loginApi;

    private TextView normalTab;
    private TextView phoneTab;
    private TextView normalTabLine;
    private TextView phoneTabLine;
    private LinearLayout normalBtnLayout;
    private LinearLayout phoneBtnLayout;

    private RelativeLayout backLayout;
    private ImageView phoneAgreementCheckBox;
    private ImageView normalAgreementCheckBox;
    private TextView phoneAgreementText;
    private TextView normalAgreementText;

    private ImageView phoneClearButton;
    private ImageView phoneEyeButton;
    private RelativeLayout contentLayout;
    private RelativeLayout contentLayout2;

    private  ImageView normalEyeButton;

    private ImageView normalClearButton;

    /**
     * Both visibility flags start true, so the first tap on an eye button masks its password
     * field. normalPasswordVisible tracks the account-form field, normalPasswordInput, not the
     * phone form.
     */
    private boolean passwordVisible = true;
    private boolean normalPasswordVisible = true;
    private LoginContainer container;
    /**
     * Bound to sendCodeText with a length of 60. It is created in bindViews only when the phone
     * buttons start out visible, and otherwise on the first showPhoneRegister. Both places check
     * for null, so at most one timer is made.
     */
    private CountDownBinder countDownTimer;
    /**
     * Both agreement checkboxes start out checked. Each submit path refuses to register while its
     * own flag is false, and the two flags are independent of each other.
     */
    private boolean phoneAgreementChecked = true;
    private boolean normalAgreementChecked = true;
    private boolean loaded = true;
    public RegisterPage(Activity activity, String pageKey, LoginContainer container) {
        super(activity, pageKey);
        this.container = container;
    }
    @Override
    protected View createRootView() {

        return inflateLayout(CommonUtil.getResourcesID("garlaria_login_by_register", "layout", getActivity()));
    }
    @Override
    protected void initViews() {
        super.initViews();
        this.bindViews();

        this.loginApi = new RequsetManager(getActivity());
    }

    /**
     * Runs on every display, so returning to this page always lands on the account form, even if
     * the phone tab was shown last.
     */
    @Override
    public void onPause() {
        super.onPause();
        showInitialPage();
    }

    /**
     * Account-form inputs. showNormalRegister fills each one only when it is empty, so text
     * already in them survives a return to the page.
     */
    private EditText normalAccountInput;
    private EditText normalPasswordInput;




    /**
     * Always chooses the account form. The phone form is reached only through its tab.
     */
    private void showInitialPage() {
            showNormalRegister();
    }
    /**
     * Must run before any of the listeners or show methods below, because they all read these
     * fields. initViews calls it before it creates loginApi.
     */
    private void bindViews() {
        phoneInput = (EditText) findView(CommonUtil.getResourcesID("login_regist_phonenumber_input", "id", getActivity()));
        codeInput = (EditText) findView(CommonUtil.getResourcesID("login_regist_idcode_input", "id", getActivity()));
        sendCodeText = (TextView) findView(CommonUtil.getResourcesID("login_regist_idcode_tv", "id", getActivity()));
        phoneTab = (TextView) findView(CommonUtil.getResourcesID("login_regist_tvphone", "id", getActivity()));
        phoneTabLine = (TextView) findView(CommonUtil.getResourcesID("login_regist_tvphone_line", "id", getActivity()));
        normalTab = (TextView) findView(CommonUtil.getResourcesID("login_regist_tvnormal", "id", getActivity()));
        phoneBtnLayout = (LinearLayout) findView(CommonUtil.getResourcesID("login_regist_phone_btn_rl", "id", getActivity()));
        normalBtnLayout = (LinearLayout) findView(CommonUtil.getResourcesID("login_regist_normal_btn_rl", "id", getActivity()));
        phoneAgreementCheckBox = (ImageView) findView(CommonUtil.getResourcesID("login_regist_checkBox", "id", getActivity()));
        phoneAgreementText = (TextView) findView(CommonUtil.getResourcesID("login_regist_agreement_tips", "id", getActivity()));
        normalAgreementText = (TextView) findView(CommonUtil.getResourcesID("login_regist_agreement_tips2", "id", getActivity()));
        backLayout = (RelativeLayout) findView(CommonUtil.getResourcesID("login_regist_back", "id", getActivity()));
        contentLayout = (RelativeLayout) findView(CommonUtil.getResourcesID("login_regist_rl_rl", "id", getActivity()));
        contentLayout2 = (RelativeLayout) findView(CommonUtil.getResourcesID("login_regist_rl_rl2", "id", getActivity()));
        passwordInput = (EditText) findView(CommonUtil.getResourcesID("login_regist_password_input", "id", getActivity()));
        normalAccountInput = (EditText) findView(CommonUtil.getResourcesID("login_regist_normalaccount_input", "id", getActivity()));
        normalPasswordInput = (EditText) findView(CommonUtil.getResourcesID("login_regist_normalpassword_input", "id", getActivity()));
        phoneSubmitButton = (Button) findView(CommonUtil.getResourcesID("login_regist_entergame", "id", getActivity()));
        normalSubmitButton = (Button) findView(CommonUtil.getResourcesID("login_regist_normal_entergame", "id", getActivity()));
        normalTabLine = (TextView) findView(CommonUtil.getResourcesID("login_regist_tvnormal_line", "id", getActivity()));
        normalAgreementCheckBox = (ImageView) findView(CommonUtil.getResourcesID("login_regist_normal_checkBox", "id", getActivity()));
        normalClearButton = (ImageView) findView(CommonUtil.getResourcesID("login_regist_normal_phone_clear", "id", getActivity()));
        phoneClearButton = (ImageView) findView(CommonUtil.getResourcesID("login_regist_phone_clear", "id", getActivity()));
        normalEyeButton = (ImageView) findView(CommonUtil.getResourcesID("login_regist_normal_eye", "id", getActivity()));

        // The account name's clear button is visible only while its field has focus.
        normalAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    normalClearButton.setVisibility(View.VISIBLE);
                }else{
                    normalClearButton.setVisibility(View.GONE);
                }
            }
        });

        // The phone field's clear button follows the same focus rule.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }else{
                    phoneClearButton.setVisibility(View.GONE);
                }
            }
        });
        phoneEyeButton = (ImageView) findView(CommonUtil.getResourcesID("login_regist_phone_eye", "id", getActivity()));
        phoneAgreementCheckBox.setOnClickListener(new PhoneAgreementListener());
        normalAgreementCheckBox.setOnClickListener(new NormalAgreementListener());

        // The timer is created here only if the layout shows the phone buttons from the start.
        // showPhoneRegister handles the other case.
        if (phoneBtnLayout.getVisibility() == View.VISIBLE && countDownTimer == null) {
            countDownTimer = new CountDownBinder(sendCodeText, 60, getActivity());
        }
        phoneTab.setOnClickListener(new ShowPhoneRegisterListener());
        normalTab.setOnClickListener(new ShowNormalRegisterListener());
        phoneSubmitButton.setOnClickListener(new PhoneSubmitListener());
        normalSubmitButton.setOnClickListener(new NormalSubmitListener());
        sendCodeText.setOnClickListener(new SendCodeListener());
        backLayout.setOnClickListener(new BackListener());
        normalClearButton.setOnClickListener(new AccountClearListener());
        phoneClearButton.setOnClickListener(new PhoneClearListener());
        normalEyeButton.setOnClickListener(new NormalPasswordEyeListener());
        phoneEyeButton.setOnClickListener(new PasswordEyeListener());

        // Both agreement texts open the static ApiConfig.agreementUrl, or show a toast when it is
        // null or empty.
        phoneAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ApiConfig.agreementUrl)) {
                    showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", getActivity()));
                } else {
                    WebUtils.openUrl(getActivity(), ApiConfig.agreementUrl);
                }
            }
        });
        normalAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ApiConfig.agreementUrl)) {
                    showToast(CommonUtil.getStringByName("garlaria_tips_url_not_exit", getActivity()));
                } else {
                    WebUtils.openUrl(getActivity(), ApiConfig.agreementUrl);
                }
            }
        });

    }

    // Asks the server for a user name; falls back to a random one on any failure.
    private void autoFillUsername() {

        // Three layers must all succeed: the HTTP request, handleRepContent's check of the reply,
        // and handlGetUname's parse into a Bundle. A failure in any layer, or a cancel in the last
        // one, ends in fillRandomUsername.
        loginApi.requestGetRegName(new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                container.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        container.getLoginProcessor().handlGetUname(content, new SdkResultCallback() {
                            @Override
                            public void onSuccess(Bundle data) {
                                // A success whose uname is missing or empty leaves the field
                                // unchanged, and no random name is used in that case.
                                final  String username = data.getString("uname");
                                if (!TextUtils.isEmpty(username)) {
                                    // Setting the text through View.post runs it on the UI thread,
                                    // whatever thread the callback arrives on.
                                    normalAccountInput.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            normalAccountInput.setText(username);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                fillRandomUsername();
                            }

                            @Override
                            public void onCancel(String msg) {
                                fillRandomUsername();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        fillRandomUsername();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                fillRandomUsername();
            }
        }, true);

    }

    /**
     * The name is "kk" followed by getRandLetter(3) and getRandNumber(5). If those return 3 and 5
     * characters, the name has 10, which is inside registerWithAccount's 6–12 limit.
     */
    private void fillRandomUsername() {
        normalAccountInput.post(new Runnable() {
            @Override
            public void run() {
                normalAccountInput.setText("kk" + CommonUtil.getRandLetter(3) + CommonUtil.getRandNumber(5));
            }
        });
    }

    /**
     * The checks run in a fixed order, and the first failure stops with its own toast: both fields
     * non-empty, name 6–12 characters, password 6–20 characters, agreement checked. Example: name
     * "abc" with password "123456" fails the name length check and never reaches the agreement
     * check.
     */
    private void registerWithAccount(final String username, final String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
            return;
        }
        if (username.length() < 6 || username.length() > 12) {
            showToast(CommonUtil.getStringByName("garlaria_tips_name_limit", getActivity()));
            return;
        }

        if (password.length() < 6 || password.length() > 20) {
            showToast(CommonUtil.getStringByName("garlaria_tips_pwd_limit", getActivity()));
            return;
        }
        if (!normalAgreementChecked) {
            showToast(CommonUtil.getStringByName("garlaria_agreement_tips",getActivity()));
            return;
        }
        // Hands the whole page view to ViewUtil.saveView, with the name plus ".png" as the file
        // name. This happens before the request is sent, so it also happens when the registration
        // later fails.
        ViewUtil.saveView(getActivity(),getRootView(),username + ".png");

        loginApi.requestRegisterByName(username, password, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                // A transport success still goes through handleRepContent, and its onFail passes
                // the server's message to the toast.
                container.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content", content);
                        bundle.putString("password", password);
                        bundle.putString("loginType", "account");
                        // The reply, the password and the "account" tag travel in a Bundle as
                        // msg.obj. The handler runs 500 ms later rather than inside this callback.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, bundle), 500);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A rejected registration only shows a toast, and the form keeps its
                        // values for a resubmit.
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        }, true);

    }

    /**
     * Follows the same order as the account path, with the code's presence checked right after the
     * empty check. The phone length check reuses the 6–12 range and the name-limit text. Example:
     * an 11-digit number passes, while a 13-digit number shows garlaria_tips_name_limit.
     */
    private void registerWithPhone(final String phone, final String password, String idcode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast(CommonUtil.getStringByName("garlaria_tips_login_no_name_or_pwd", getActivity()));
            return;
        }
        if (TextUtils.isEmpty(idcode)) {
            showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_is_null", getActivity()));
            return;
        }
        if (phone.length() < 6 || phone.length() > 12) {
            showToast(CommonUtil.getStringByName("garlaria_tips_name_limit", getActivity()));
            return;
        }

        if (password.length() < 6 || password.length() > 20) {
            showToast(CommonUtil.getStringByName("garlaria_tips_pwd_limit", getActivity()));
            return;
        }
       // Reads phoneAgreementChecked, which is separate from the account form's checkbox flag.
       if (!phoneAgreementChecked) {
           showToast(CommonUtil.getStringByName("garlaria_agreement_tips",getActivity()));
            return;
        }
        // Same view capture as the account path, named after the phone number.
        ViewUtil.saveView(getActivity(),getRootView(),phone + ".png");
        loginApi.requestRegisterByPhone(phone, password, idcode, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                container.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content", content);
                        bundle.putString("password", password);
                        // The "phone" tag is the only value in the Bundle that differs from the
                        // account path.
                        bundle.putString("loginType", "phone");
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, bundle), 500);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        }, true);

    }

    // Completes the login with the registration result after the delay.
    public Handler messageHandler = new Handler() {
        // Created with the no-argument Handler constructor during page construction, so it handles
        // messages on the looper of the thread that constructs the page.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("验证注册信息");
            Bundle bundle = (Bundle) msg.obj;
            // Reads the three keys that both register paths put in the Bundle. It does not check
            // msg.what.
            String content = bundle.getString("content");
            String password = bundle.getString("password");
            String loginType = bundle.getString("loginType");

            // A null content does nothing. A reply that does not parse as a JSON object is caught
            // and its stack trace printed, and no callback is called.
            if (content != null) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The response is marked as a registration and tagged "account" or "phone"
                    // before it is passed to handleLoginSuccess.
                    jsonObject.put("is_reg", true);
                    jsonObject.put("loginType", loginType);
                    // Completes login through the container's inner callback, so a success reaches
                    // the caller and then closes the dialog.
                    container.getLoginProcessor().handleLoginSuccess(jsonObject.toString(), password, false, false, container.getInnerResultCallback());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
    };

    /**
     * Each tab switch submits "reg_show_phone", recolors both tabs and swaps the two button
     * layouts. Both content layouts are shown on either tab.
     */
    private void showPhoneRegister() {
        loginApi.submitSdkAction("reg_show_phone");

        if (countDownTimer == null) {
            countDownTimer = new CountDownBinder(sendCodeText, 60, getActivity());
        }
        phoneTab.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_black", "color", getActivity())));
        normalTab.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_gray_dark", "color", getActivity())));
        normalBtnLayout.setVisibility(View.GONE);
        normalTabLine.setVisibility(View.GONE);
        phoneBtnLayout.setVisibility(View.VISIBLE);
        phoneTabLine.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showPhoneRegister for the account tab and adds prefilling. An empty name starts
     * autoFillUsername, which fills the field later, and an empty password is filled at once.
     * Example: after one successful prefill, a later display leaves both fields unchanged because
     * they are no longer empty.
     */
    private void showNormalRegister() {
        System.out.println("普通注册。。。");
        loginApi.submitSdkAction("reg_show_name");
        normalTab.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_black", "color", getActivity())));
        phoneTab.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_gray_dark", "color", getActivity())));
        normalBtnLayout.setVisibility(View.VISIBLE);
        normalTabLine.setVisibility(View.VISIBLE);
        phoneBtnLayout.setVisibility(View.GONE);
        phoneTabLine.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout2.setVisibility(View.VISIBLE);
        if (normalAccountInput != null && TextUtils.isEmpty(normalAccountInput.getText())) {
            autoFillUsername();
        }

        if (normalPasswordInput != null && TextUtils.isEmpty(normalPasswordInput.getText())) {
            normalPasswordInput.setText(CommonUtil.getRandNumber(6));
        }
    }

    /**
     * Flips the flag first, then picks the icon and text color from the new value. Checked shows
     * the checked drawable and the agreement color, and unchecked shows the unchecked drawable and
     * black text.
     */
    class PhoneAgreementListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            phoneAgreementChecked = !phoneAgreementChecked;
            if (phoneAgreementChecked) {
                phoneAgreementCheckBox.setImageResource(CommonUtil.getResourcesID("garlaria_agreement_checked", "drawable", getActivity()));
                phoneAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_regist_agreement_text", "color", getActivity())));
            } else {
                phoneAgreementCheckBox.setImageResource(CommonUtil.getResourcesID("garlaria_agreement_unchecked", "drawable", getActivity()));
                phoneAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_black", "color", getActivity())));
            }
        }
    }

    /**
     * The same toggle for the account form, using its own flag.
     */
    class NormalAgreementListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            normalAgreementChecked = !normalAgreementChecked;
            if (normalAgreementChecked) {
                normalAgreementCheckBox.setImageResource(CommonUtil.getResourcesID("garlaria_agreement_checked", "drawable", getActivity()));
                normalAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_regist_agreement_text", "color", getActivity())));
            } else {
                normalAgreementCheckBox.setImageResource(CommonUtil.getResourcesID("garlaria_agreement_unchecked", "drawable", getActivity()));
                normalAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("garlaria_login_text_black", "color", getActivity())));
            }
        }
    }

    /**
     * Acts on passwordInput, the phone form's password. The flag is read before it flips: true
     * masks the field and shows the closed eye, and false unmasks it with
     * HideReturnsTransformationMethod and shows the open eye.
     */
    class PasswordEyeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            String pwd = passwordInput.getText().toString();

            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                phoneEyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_close","drawable"));
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                phoneEyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_open","drawable"));
            }
            passwordVisible = !passwordVisible;
        }
    }
    /**
     * The same toggle for normalPasswordInput and normalEyeButton, using normalPasswordVisible.
     */
    class NormalPasswordEyeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            String pwd = normalPasswordInput.getText().toString();

            if (normalPasswordVisible) {
                normalPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                normalEyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_close","drawable"));
            } else {
                normalPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                normalEyeButton.setImageResource(getResourceId("garlaria_login_icon_eye_open","drawable"));
            }
            normalPasswordVisible = !normalPasswordVisible;
        }
    }
    class PhoneClearListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            phoneInput.setText("");
        }
    }
    class AccountClearListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            normalAccountInput.setText("");
        }
    }

    /**
     * Returns to HomePage. The form text stays, because LoginContainer reuses this page instance.
     */
    class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            container.showUserLogin();
        }
    }

    /**
     * Both values are trimmed before validation, so "  abcdef  " counts as 6 characters and passes
     * the name length check.
     */
    class NormalSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isDoubleClick()) {
                String account = normalAccountInput.getText().toString().trim();

                String password = normalPasswordInput.getText().toString().trim();
                registerWithAccount(account, password);
            }
        }
    }

    /**
     * Trims all three phone-form values the same way. The code is only required to be non-empty
     * and has no length check.
     */
    class PhoneSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isDoubleClick()) {
                String phoneNumber = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String idCode = codeInput.getText().toString().trim();
                registerWithPhone(phoneNumber, password, idCode);
            }
        }
    }

    class ShowNormalRegisterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isDoubleClick()) {
                showNormalRegister();
            }
        }
    }

    /**
     * Each tap that passes isDoubleClick reruns the whole switch, including its submitSdkAction
     * report.
     */
    class ShowPhoneRegisterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isDoubleClick()) {
                showPhoneRegister();
            }
        }
    }


    /**
     * Here the phone number is used untrimmed, and only emptiness is checked before the request.
     */
    class SendCodeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isDoubleClick()) {
                String phoneNumber = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(CommonUtil.getStringByName("garlaria_common_input_phone", getActivity()));
                    return;
                }
                CommonUtil.hideSystemKeyBoard(getActivity(), view);
                // The countdown starts before the request is sent. Both failure paths, transport
                // and handleRepContent, stop it so that a new code can be requested, and on
                // success it keeps running.
                countDownTimer.startCountDown();
                loginApi.requestGetVcode(phoneNumber, "reg", "", new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        SLogUtil.i("content:" + content);
                        container.getLoginProcessor().handleRepContent(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                showToast(CommonUtil.getStringByName("garlaria_common_toast_vcode_sent", getActivity()));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                showToast(msg);
                                countDownTimer.stopCountDown();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                        countDownTimer.stopCountDown();
                    }
                }, true);
            }
        }
    }
}
