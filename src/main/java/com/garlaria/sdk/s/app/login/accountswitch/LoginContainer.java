/*
 * Hosts the pages of the login flow in one FrameLayout and swaps them on request. setupPages
 * builds six pages once, and each page holds a reference back to this container. It then shows the
 * account-switch page when hasSavedLogin finds a saved login, and the home page otherwise. Pages
 * move between each other only through the show* methods, which detach whatever is attached and
 * attach the new page. The container also owns a login processor that is created on first use, and
 * it wraps the caller's callback so that a successful login reports to the caller and then closes
 * the hosting dialog.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.s.app.login.LoginWithNoticeDialog;
import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.s.core.http.ResponseManager;
import com.garlaria.sdk.core.view.BaseView;

import java.util.List;

public class LoginContainer extends BaseView {
    private FrameLayout contentFrame;
    private HomePage homePage;
    private AccountSwitchPage accountSwitchPage;
    private AccountLoginPage accountLoginPage;
    private RegisterPage registerPage;
    private PhoneLoginView phoneLoginView;
    private ForgetPasswordPage forgetPasswordPage;
    /**
     * The caller's callback. innerResultCallback forwards success and failure to it.
     */
    private SdkResultCallback resultCallback;
    /**
     * Wrapper handed to the pages. onSuccess forwards to resultCallback and then dismisses the
     * dialog. onFail forwards without dismissing, so the dialog stays open for another try.
     * onCancel reaches neither the caller nor the dialog.
     */
    private SdkResultCallback innerResultCallback;

    private ResponseManager gameApiClient;
    private LoginWithNoticeDialog dialog;
    /**
     * dialog may be null, because dismissDialog checks for it before use.
     */
    public LoginContainer(Activity activity, String pageKey,LoginWithNoticeDialog dialog,SdkResultCallback resultCallback) {
        super(activity, pageKey);
        this.dialog = dialog;
        this.resultCallback = resultCallback;
        innerResultCallback = new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle data) {
                getResultCallback().onSuccess(data);
                dismissDialog();
            }

            @Override
            public void onFail(String msg) {
                getResultCallback().onFail(msg);
            }

            @Override
            public void onCancel(String msg) {
            }
        };
    }

    @Override
    protected View createRootView() {
        return inflateLayout(CommonUtil.getResourcesID("garlaria_login_content", "layout", getActivity()));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupPages();
    }
    /**
     * contentFrame must be found before the first showPage call, because showPage clears it and
     * adds to it. Each page receives this container so that its listeners can switch pages.
     */
    private void setupPages() {
        this.contentFrame = (FrameLayout) findView(CommonUtil.getResourcesID("content", "id", getActivity()));
        this.homePage = new HomePage(getActivity(), "用户登录", this);
        this.accountLoginPage = new AccountLoginPage(getActivity(), "帐号登录", this);
        this.registerPage = new RegisterPage(getActivity(), "用户注册", this);
        this.accountSwitchPage = new AccountSwitchPage(getActivity(), "切换帐号", this);
        this.forgetPasswordPage = new ForgetPasswordPage(getActivity(), "忘记密码", this);
        this.phoneLoginView = new PhoneLoginView(getActivity(), "手机快速登陆", this);
        // Example: a stored token with an empty password but one stored account gives true, so the
        // account-switch page is shown first.
        if(hasSavedLogin()){
            showPage(accountSwitchPage);
        }else{
            showPage(homePage);
        }

    }
    // A saved login needs a token plus either stored credentials or a login record.
    private boolean hasSavedLogin() {
        boolean isLogin = false;
        String name = SdkSettings.getUserVname(getActivity());
        String password = SdkSettings.getUserPassword(getActivity());

        String token = SdkSettings.getUserToken(getActivity());

        // Without a token the result is false, whatever name, password or account records are
        // stored.
        if (TextUtils.isEmpty(token)) {
            return isLogin;
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            isLogin = true;
        } else {
            // Reached only when the name or the password is empty. A non-empty account list from
            // the file is then enough for true.
            AccountManager conn = new AccountManager(getActivity());
            List<UserInfoBean>  ppList = conn.getAccountsFromFile(getActivity());
            // A null list and an empty list both give false.
            if (ppList == null || ppList.size() == 0) {
                isLogin = false;
            } else {
                int len = ppList.size();
                if (len > 0) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
            }
        }

        return isLogin;
    }
    /**
     * Only one page is attached at a time. onPause runs on every switch, including a return to a
     * page shown before.
     */
    private void showPage(BaseView page) {
        contentFrame.removeAllViews();
        // The same page instances are reused on every switch, so each page's fields and flags
        // carry over between displays.
        contentFrame.addView(page.getRootView());
        // The pages use this call as their on-show hook. HomePage reports a display action, and
        // RegisterPage resets to its account form.
        page.onPause();
    }

    public void showUserLogin() {
        showPage(homePage);
    }
    public void showAccountLogin() {
        showPage(accountLoginPage);
    }

    public void showRegister() {
        showPage(registerPage);
    }

    public void showRegisterAlt() {
        showPage(registerPage);
    }

    public void showPhoneLogin() {
        showPage(phoneLoginView);
    }
    public void showForgetPassword() {
        showPage(forgetPasswordPage);
    }


    /**
     * Does nothing when no dialog was given or when it is no longer showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Created on the first call and reused afterwards, so all pages share one ResponseManager.
     */
    public ResponseManager getLoginProcessor() {

        if (gameApiClient == null) {
            gameApiClient = new ResponseManager(getActivity());
        }
        return gameApiClient;
    }
    public SdkResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Pages pass this to the login processor so that a success also closes the dialog.
     */
    public SdkResultCallback getInnerResultCallback() {
        return innerResultCallback;
    }

}
