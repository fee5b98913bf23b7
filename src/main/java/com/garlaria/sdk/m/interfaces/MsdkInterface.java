package com.garlaria.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garlaria.sdk.m.LeiMsdkCallback;

import java.util.HashMap;

/**   
 * @Description: TODO(sdk 接口 )  
*/
public interface MsdkInterface {

    /**
     * Takes the game's app key and reports the result through the given callback.
     */
    public void doInit(Context context,String appkey,LeiMsdkCallback callback);

    /**
     * 角色进入游戏时调用
     * @param map
     */
    public void roleEnterGame(HashMap<String, String> map);
    /**
     * 进入角色选服
     * @param map
     */
    public void serverSelect(HashMap<String, String> map);

    /**
     * 角色等级提升时调用
     * @param map
     */
    public void roleLevelUp(HashMap<String, String> map);

    /**
     * 创建角色时调用
     * @param map
     */
    public void roleCreate(HashMap<String, String> map);

    /**
     * 角色改名时调用
     * @param map
     */
    public void roleChangeName(HashMap<String, String> map);

    /**
     * Account actions return nothing and take the Context to act on.
     */
    public void userLogin(Context context);

    public void userSwitch(Context context);

    public void userLogout(Context context);
    /**
     * The canCancel flag says whether the user may close the real-name view.
     */
    public void openUserNameAuth(Context context, boolean canCancel);

    /**
     * Payment parameters arrive as string pairs, like the role methods above.
     */
    public void userPay(Context context,HashMap<String, String> map);
    /**
     * <p>activity的onStart方法
     */
    public void onStart();
    /**
     * Forward the matching Activity callback so the SDK sees the same lifecycle as the host.
     */
    public void onNewIntent(Intent intent);
    /**
     * <p>activity的onResume方法
     */
    public void onResume();
    /**
     * Pass the new Configuration through unchanged.
     */
    public void onConfigurationChanged(Configuration config);
    /**
     * <p>activity的onPause方法
     */
    public void onPause();
    /**
     * <p>activity的onStop方法
     */
    public void onStop();
    /**
     * <p>activity的onDestroy方法
     */
    public void onDestroy();
    /**
     * <p>activity的onRestart方法
     */
    public void onRestart();
    /**
     * <p>activity的onActivityResult方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * <p><b>MSDK退出游戏方法</b>
     */
    public void doExitGame(Context context);
}
