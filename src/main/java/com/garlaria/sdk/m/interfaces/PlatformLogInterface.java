/*
 * Hooks that a platform implementation receives: init with a Context, login, register and payment
 * results as Bundles, and the activity lifecycle and result calls passed on one for one.
 */
package com.garlaria.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**   
 * @Description: TODO(platform 接口实现接口 )
 */
public interface PlatformLogInterface {

    public void onInit(Context context);

    public void onLogin(Bundle bundle);

    public void onRegister(Bundle bundle);

    public void onStart();

    public void onNewIntent(Intent intent);

    public void onResume();

    public void onConfigurationChanged(Configuration config);

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onRestart();

    /**
     * Payment completion arrives as a Bundle, like login and register.
     */
    public void onPayFinish(Bundle bundle);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
