/*
 * Shows the login home screen and sends each of its buttons to a page switch on the owning
 * LoginContainer. bindViews looks up the logo, the title and three buttons, and shows or hides the
 * logo and title according to a skin setting. LoginContainer.showPage calls onPause each time this
 * page is attached, and onPause reports "login_show_home". api is assigned only in initViews, so
 * initViews must have run before onPause.
 */
package com.garlaria.sdk.s.app.login.accountswitch;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.sdk.core.config.SdkSettings;
import com.garlaria.sdk.s.core.http.RequsetManager;
import com.garlaria.sdk.core.view.BaseView;

public class HomePage extends BaseView {

    private ImageView logoView;
    private Button vLoginButton;
    private Button quickRegisterButton;
    private Button accountLoginButton;
    private TextView titleText;
    /**
     * The owning container. Every button listener calls back into it to replace this page with
     * another.
     */
    private LoginContainer container;
   /**
    * Created in initViews and used only by onPause.
    */
   private RequsetManager api;
    public HomePage(Activity activity, String pageKey, LoginContainer container) {
        super(activity, pageKey);
        this.container = container;
    }
    @Override
    protected View createRootView() {
        return inflateLayout(getResourceId("garlaria_login_home", "layout"));
    }
    @Override
    protected void initViews() {
        super.initViews();
        this.bindViews();

        this.api = new RequsetManager(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        api.submitSdkAction("login_show_home");
    }

    private void bindViews() {
        titleText = (TextView) findView(getResourceId("garlaria_login_new_home_tv","id"));
        logoView = (ImageView) findView(getResourceId("login_home_logo", "id"));
        vLoginButton = (Button) findView(getResourceId("login_home_vlogin", "id"));
        quickRegisterButton = (Button) findView(getResourceId("login_home_quickregist", "id"));
        accountLoginButton = (Button) findView(getResourceId("login_home_accountlogin", "id"));
        // When the skin setting turns the logo off, the title is hidden along with it. Otherwise
        // the logo is loaded from the configured URL, and the title keeps the visibility it has in
        // the layout.
        if (SdkSettings.isSkinLoginLogoDisplayed(getActivity())) {
            String logoUrl = SdkSettings.getSkinLoginLogoUrl(getActivity());
            loadImage(logoView, logoUrl);
        } else {
            titleText.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
        }
        // The logo listener is attached in both branches, including when the logo is GONE.
        logoView.setOnClickListener(new LogoClickListener());
        vLoginButton.setOnClickListener(new VLoginClickListener());
        quickRegisterButton.setOnClickListener(new QuickRegisterClickListener());
        accountLoginButton.setOnClickListener(new AccountLoginClickListener());
    }


    class AccountLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            container.showAccountLogin();
        }
    }

    class LogoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Quick register goes through showRegisterAlt, which shows the same RegisterPage instance as
     * showRegister.
     */
    class QuickRegisterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            container.showRegisterAlt();
        }
    }

    /**
     * vLoginButton opens PhoneLoginView through showPhoneLogin.
     */
    class VLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            container.showPhoneLogin();
        }
    }
}
