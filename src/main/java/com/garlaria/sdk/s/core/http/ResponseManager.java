/*
 * Turns the JSON bodies of server responses into local state and callback results: a generic
 * status check, login, username lookup, payment order, SDK init, exit-game data, phone binding,
 * real-name status and the minor payment limit. Handlers parse the text with org.json, write user,
 * token, float-window and compliance settings through SdkConfigManager, FloatConfig and
 * RequestUrls, then pass a Bundle or message to the caller's callback. handleInit saves the
 * "dialogQuit" JSON as a string, which handleExitGameData parses later, so init has to run before
 * that data exists. Each handler reports a parse failure through the callback's onFail instead of
 * throwing.
 */
package com.garlaria.sdk.s.core.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.interfaces.ResultCallback2;
import com.garlaria.sdk.framework.interfaces.SdkResultCallback;
import com.garlaria.sdk.framework.user.AccountManager;
import com.garlaria.sdk.framework.user.UserInfoBean;
import com.garlaria.sdk.framework.utils.JSONUtils;
import com.garlaria.sdk.framework.utils.LogUtil;
import com.garlaria.sdk.s.app.floatwindow.FloatConfig;
import com.garlaria.sdk.s.app.login.AutoLoginSuccessDialog;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.core.bean.GameBean;
import com.garlaria.sdk.s.core.utils.SLogUtil;
import com.garlaria.sdk.s.core.utils.SdkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 网络请求成功后的数据处理类
 */
public class ResponseManager {
    /**
     * Error codes and messages passed to HttpCallBack.onFail when a response can't be parsed;
     * 100100 is the generic parse failure and 100101 the init failure.
     */
    public final int ERROR_CODE_DATAPARSE = 100100;
    public final int ERROR_CODE_INIT = 100101;
    public final int ERROR_CODE_SKIN = 100102;
    public final String ERROR_STRING_DATAPARSE = "数据解析错误";
    public final String ERROR_STRING_INIT = "平台初始化数据解析失败";
    public final String ERROR_STRING_SKIN = "更新换肤资源数据解析失败";
    public final String ERROR_STRING_LOGIN = "登录时数据解析失败";
    /**
     * Context used for every SdkConfigManager read and write and for building FloatConfig,
     * AccountManager and the login dialog.
     */
    public Context mContext;
    public ResponseManager(Context context){
        this.mContext = context;
    }

    /**
     * 不同请求返回结果的公共处理方法
     **/
    public void handleRepContent(String content, HttpCallBack callback){
        // Only code 200 counts as success, and the callback then gets the raw content unchanged,
        // so each caller parses "data" again itself.
        try {
            JSONObject jsonObj = new JSONObject(content);
            int code = jsonObj.getInt("code");
            if(code == 200){
                callback.onSuccess(content);
            }else {
                // A non-200 body with no "msg" makes getString throw, so the caller gets 100100
                // with the parse message instead of the server's own code.
                String errorMsg = jsonObj.getString("msg");
                callback.onFail(code,errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
           callback.onFail(ERROR_CODE_DATAPARSE,ERROR_STRING_DATAPARSE);
        }
    }

    /**
     * 登录成功
     **/
    public void handleLoginSuccess(String content, String pwd, Boolean isPhoneFastLogin, boolean isAutoLogin, SdkResultCallback callback){
        // Login values are stored in SdkConfigManager first and read back later for the saved
        // account and the callback Bundle, so everything the caller gets reflects what was just
        // persisted.
        try {
            JSONObject contentObj = new JSONObject(content);
            JSONObject dataObj = JSONUtils.getJsonObj(contentObj,"data");
            String uinfo_encode = JSONUtils.getJsonStr(dataObj,"uinfo");
            // "uinfo" comes inside "data" as an encoded string, and CodeManager.decodeSpecial
            // turns it into a JSON text holding uid, uname, vname, pwd and bind_info.
            String uinfo_decode = CodeManager.decodeSpecial(mContext,uinfo_encode);
            // the decoded user info carries the password, so its content is not logged
            SLogUtil.w("[uinfo] decoded");
            JSONObject unifo = new JSONObject(uinfo_decode);
            SdkConfigManager.setUserId(mContext,JSONUtils.getJsonStr(unifo,"uid"));
            SdkConfigManager.setUserName(mContext,JSONUtils.getJsonStr(unifo,"uname"));
            SdkConfigManager.setUserVname(mContext,JSONUtils.getJsonStr(unifo,"vname"));
            SdkConfigManager.setUserPassword(mContext,JSONUtils.getJsonStr(unifo,pwd));
            // A non-empty pwd argument wins over the password in uinfo, so a typed password is
            // stored as entered; with pwd empty or null the "pwd" field of uinfo is stored.
            if(!TextUtils.isEmpty(pwd)){
                SdkConfigManager.setUserPassword(mContext,pwd);
            }else{
                SdkConfigManager.setUserPassword(mContext,JSONUtils.getJsonStr(unifo,"pwd"));
            }
            // For phone quick login the mobile comes from uinfo.bind_info.mobile, and
            // setStringData gets that mobile together with the access token, besides the general
            // token saved below.
            if(isPhoneFastLogin){
                SdkConfigManager.setIsPhoneQuickLogin(mContext,true);
                String mobilePhone = JSONUtils.getJsonStr(JSONUtils.getJsonObj(unifo,"bind_info"),"mobile");
                SdkConfigManager.setPhoneNumber(mContext,mobilePhone);
                String token = JSONUtils.getJsonStr(dataObj,"access_token");
                SdkConfigManager.setStringData(mContext,mobilePhone,token);
            }else{
                SdkConfigManager.setIsPhoneQuickLogin(mContext,false);
            }
            // The token is saved for every login type, which is the value later put into the
            // callback's "token".
            SdkConfigManager.setUserToken(mContext,JSONUtils.getJsonStr(dataObj,"access_token"));
            FloatConfig floatConfig = new FloatConfig(mContext);
            // The float ball shows only when "float.display" is exactly "1"; a missing "float"
            // object or any other value hides it and leaves the per-button settings unchanged.
            if(dataObj.has("float")){
                JSONObject floatObj= JSONUtils.getJsonObj(dataObj,"float");
                String display = JSONUtils.getJsonStr(floatObj,"display");
                if(!TextUtils.isEmpty(display) && "1".equals(display)){
                    floatConfig.setShowFloatBall(true);
                    System.out.println("设置是否打开悬浮窗:"+floatConfig.isShowFloatBall());
                    JSONObject confObj = JSONUtils.getJsonObj(floatObj,"conf");
                    JSONObject user_center =JSONUtils.getJsonObj(confObj,"user_center");//用户中心
                    JSONObject msg_center =JSONUtils.getJsonObj(confObj,"msg_center");//消息中心
                    JSONObject gift_center =JSONUtils.getJsonObj(confObj,"gift_center");//礼包中心
                    JSONObject game_center =JSONUtils.getJsonObj(confObj,"game_center");//游戏中心
                    JSONObject server_center =JSONUtils.getJsonObj(confObj,"server_center");//客服中心
                    JSONObject game_forum =JSONUtils.getJsonObj(confObj,"game_forum");//论坛

                     String display_user_center = JSONUtils.getJsonStr(user_center,"display");
                     String display_msg_center = JSONUtils.getJsonStr(msg_center,"display");
                     String display_gift_center = JSONUtils.getJsonStr(gift_center,"display");
                     String display_game_center = JSONUtils.getJsonStr(game_center,"display");
                     String display_server_center = JSONUtils.getJsonStr(server_center,"display");
                     String display_game_forum = JSONUtils.getJsonStr(game_forum,"display");
                    // The user-center button uses the opposite default from the other five: an
                    // empty or missing display shows it, while those need exactly "1"; e.g.
                    // display "" shows the user center but hides the message, gift, game, service
                    // and forum buttons.
                    if(TextUtils.isEmpty(display_user_center) || "1".equals(display_user_center)){
                        floatConfig.setShowFloatButtonUcenter(true);
                    }else{
                        floatConfig.setShowFloatButtonUcenter(false);
                    }
                    if(!TextUtils.isEmpty(display_msg_center) && "1".equals(display_msg_center)){
                        floatConfig.setShowFloatButtonMsg(true);
                    }else{
                        floatConfig.setShowFloatButtonMsg(false);
                    }
                    if(!TextUtils.isEmpty(display_gift_center) && "1".equals(display_gift_center)){
                        floatConfig.setShowFloatButtonGift(true);
                    }else{
                        floatConfig.setShowFloatButtonGift(false);
                    }
                    if(!TextUtils.isEmpty(display_game_center) && "1".equals(display_game_center)){
                        floatConfig.setShowFloatButtonGame(true);
                    }else{
                        floatConfig.setShowFloatButtonGame(false);
                    }
                    if(!TextUtils.isEmpty(display_server_center) && "1".equals(display_server_center)){
                        floatConfig.setShowFloatButtonCService(true);
                    }else{
                        floatConfig.setShowFloatButtonCService(false);
                    }
                    if(!TextUtils.isEmpty(display_game_forum) && "1".equals(display_game_forum)){
                        floatConfig.setShowFloatButtonBBS(true);
                    }else{
                        floatConfig.setShowFloatButtonBBS(false);
                    }
                }else{
                    floatConfig.setShowFloatBall(false);
                }
            }else{
                floatConfig.setShowFloatBall(false);
            }

            // Only a non-auto login adds the account (name, vname, stored password) to the local
            // account file; an auto login is assumed to be on file already.
            if(!isAutoLogin){
                UserInfoBean user = new UserInfoBean();
                user.setUname(SdkConfigManager.getUserName(mContext));
                user.setVname(SdkConfigManager.getUserVname(mContext));
                user.setPwd(SdkConfigManager.getUserPassword(mContext));
                new AccountManager(mContext).addAccountToFile(mContext,user);
                SLogUtil.w("[保存帐号]"+SdkConfigManager.getUserName(mContext));
            }
            // An optional "dialog" object opens a web dialog at target_url as soon as login is
            // parsed, before the callback runs.
            if(dataObj.has("dialog")){
                JSONObject dialog = JSONUtils.getJsonObj(dataObj,"dialog");
                if(dialog!=null){//dialog不为空
                    String url = JSONUtils.getJsonStr(dialog,"target_url");
                    String state = JSONUtils.getJsonStr(dialog,"touch_back_close");
                    // Only "2" blocks closing with the back key; e.g. "2" gives canBack false,
                    // while "1", an empty or a missing value gives true.
                    boolean canBack = !"2".equals(state);//2表示点击返回键，dialog不关闭
                    SdkUtil.openWebDialog(mContext,url,canBack,true,null);
                }
            }
            // Stays an empty string when "data" has no app_active, so the Bundle always carries
            // the key.
            String app_active ="";
            if(dataObj.has("app_active")){
                app_active = JSONUtils.getJsonStr(dataObj,"app_active");
            }
            if(callback != null){
                Bundle callbackBundle = new Bundle();
                callbackBundle.putString("uid",SdkConfigManager.getUserId(mContext));
                callbackBundle.putString("uname",SdkConfigManager.getUserName(mContext));
                callbackBundle.putString("vname",SdkConfigManager.getUserVname(mContext));
                callbackBundle.putString("token",SdkConfigManager.getUserToken(mContext));
                callbackBundle.putString("app_active",app_active);

                // "is_reg" and "loginType" are read from the top level of the response, not from
                // "data"; a missing is_reg is sent as false.
                if(contentObj.has("is_reg")){
                    callbackBundle.putBoolean("is_reg",JSONUtils.getJsonBoolean(contentObj,"is_reg"));//是否是新用户
                }else{
                    callbackBundle.putBoolean("is_reg",false);
                }
                if(contentObj.has("loginType")){//返回登录类型到cp
                    callbackBundle.putString("loginType",JSONUtils.getJsonStr(contentObj,"loginType"));
                }else{
                    // Without a server loginType the type comes from the login path: "phone" for
                    // phone quick login, otherwise "account".
                    if(isPhoneFastLogin){//手机号快速登录
                        callbackBundle.putString("loginType","phone");
                    }else{
                        callbackBundle.putString("loginType","account");
                    }
                }
                callback.onSuccess(callbackBundle);
                // The success tip dialog is shown only after onSuccess, and only when a callback
                // was given.
                handleDialogTips(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ERROR_STRING_LOGIN);
        }

    }

    /**
     * 登录成功之后的信息提示框
     *
     * @param context context
     */
    private void handleDialogTips(Context context) {
        // Shows the dialog first and then sets the displayed name from the stored vname, which
        // handleLoginSuccess has just written.
        AutoLoginSuccessDialog autoLoginSuccessDialog = new AutoLoginSuccessDialog(context);
        autoLoginSuccessDialog.show();
        autoLoginSuccessDialog.setUserName(SdkConfigManager.getUserVname(context));
    }
    /**获取用户名
     @param content 数据文本
     @param callback 回调
     */
    public void handlGetUname(String content, SdkResultCallback callback) {
        // Reads "data.uname"; getString throws when it is missing, which leads to the failure
        // message in the catch block.
        try {
            JSONObject content_obj = new JSONObject(content);
            JSONObject dataObj = JSONUtils.getJsonObj(content_obj,"data");
            if(callback!=null){
                Bundle bundle = new Bundle();
                String uname = dataObj.getString("uname");
                bundle.putString("uname",uname);
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("获取用户名时发生错误");
        }
    }

    /**支付下单成功，返回信息
     @param content 数据文本
     @param callback 回调
     */
    public void handlPaySuccess(String content, SdkResultCallback callback) {
        // Each field defaults to an empty string, so a response missing any of them still
        // succeeds, with "" under the matching key.
        String r_order_no = "";
        String paycenter_url= "";
        String m_ext = "";
        try {
            JSONObject content_obj = new JSONObject(content);
            JSONObject data = JSONUtils.getJsonObj(content_obj,"data");
            if(data.has("my_order_no")){
                r_order_no=JSONUtils.getJsonStr(data,"my_order_no");
            }
            if(data.has("paycenter_url")){
                paycenter_url = JSONUtils.getJsonStr(data,"paycenter_url");
            }
            if(data.has("m_ext")){
                m_ext = JSONUtils.getJsonStr(data,"m_ext");
            }

            if(callback!=null){
                Bundle bundle = new Bundle();
                // The Bundle keys are short: "no" is my_order_no, "url" is paycenter_url and "ext"
                // is m_ext.
                bundle.putString("no",r_order_no);
                bundle.putString("url",paycenter_url);
                bundle.putString("ext",m_ext);
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("支付时发生错误");
        }
    }
    /**
     *  自营sdk，sdk初始化返回的数据
     **/
    public void handleInit(String content, HttpCallBack callback) {
        // The init response is read at the top level and has no code or data wrapper, unlike the
        // other handlers.
        try {
            JSONObject channelObj = new JSONObject(content);
            if(channelObj.has("url")){
                // "url" holds a JSON text encoded as a string, so it is parsed a second time
                // before RequestUrls fills its page and API addresses from it.
                String urlContent = channelObj.getString("url");
                JSONObject urlObj = new JSONObject(urlContent);
                RequestUrls.initWebpages(urlObj);
                RequestUrls.initApis(urlObj);
            }
            // "authConf" is likewise a string of JSON; its flags, notice times and payment limit
            // are copied one-to-one into SdkConfigManager.
            if(channelObj.has("authConf")){
                String authConf = channelObj.getString("authConf");
                JSONObject authConfObj = new JSONObject(authConf);
                boolean isLoginAuth = JSONUtils.getJsonBoolean(authConfObj,"isLoginAuth");//是否开启游戏内实名验证
                // The pay-auth flag is read from the key "isPlayAuth", and the pay-notice flag and
                // limit below from "isPlayNotice" and "noAdultPlayMax".
                boolean isPayAuth = JSONUtils.getJsonBoolean(authConfObj,"isPlayAuth");//是否支付前验证
                boolean isAuthNotice = JSONUtils.getJsonBoolean(authConfObj,"isAuthNotice");//是否开启未认证用户登录提示
                boolean isAdultNotice = JSONUtils.getJsonBoolean(authConfObj,"isNoAdultNotice");//是否开启未成年人登录提醒
                boolean isPayNotice = JSONUtils.getJsonBoolean(authConfObj,"isPlayNotice");//是否开启未成年人支付提示
                int isAuthNoticeTime = JSONUtils.getJsonInt(authConfObj,"noAuthNoticeTime");//未实名提示时间
                int isAdultNoticeTime = JSONUtils.getJsonInt(authConfObj,"noAdultNoticeTime");//未成年登录提示时间
                int noAdultPayMax = JSONUtils.getJsonInt(authConfObj,"noAdultPlayMax");//未成年支付限额
                boolean noAuthClose = JSONUtils.getJsonBoolean(authConfObj,"isNoAuthClose");//未实名提醒弹窗是否允许手动关闭
                boolean noAdultClose = JSONUtils.getJsonBoolean(authConfObj,"isNoAdultClose");//未成年登录提醒弹窗是否允许手动关闭

                SdkConfigManager.setUserIsLoginAuth(mContext, isLoginAuth);
                SdkConfigManager.setUserIsPayAuth(mContext, isPayAuth);
                SdkConfigManager.setUserIsAuthNotice(mContext,isAuthNotice);
                SdkConfigManager.setUserIsAdultNotice(mContext,isAdultNotice);
                SdkConfigManager.setUserIsPayNotice(mContext,isPayNotice);
                SdkConfigManager.setUserIsAuthNoticeTime(mContext,isAuthNoticeTime);
                SdkConfigManager.setUserIsAdultNoticeTime(mContext,isAdultNoticeTime);
                SdkConfigManager.setUserNoAdultPayMax(mContext,noAdultPayMax);
                SdkConfigManager.setUserCanAuthClose(mContext,noAuthClose);
                SdkConfigManager.setUserCanAdultClose(mContext,noAdultClose);
            }else{
                // Without authConf every check and notice is turned off and both reminder dialogs
                // become closable, but the notice times and payment limit keep whatever was stored
                // before.
                SdkConfigManager.setUserIsLoginAuth(mContext, false);
                SdkConfigManager.setUserIsPayAuth(mContext, false);
                SdkConfigManager.setUserIsAuthNotice(mContext,false);
                SdkConfigManager.setUserIsAdultNotice(mContext,false);
                SdkConfigManager.setUserIsPayNotice(mContext,false);
                SdkConfigManager.setUserCanAuthClose(mContext,true);
                SdkConfigManager.setUserCanAdultClose(mContext,true);
            }

            if(channelObj.has("dialogQuit")){
                JSONObject logout = JSONUtils.getJsonObj(channelObj,"dialogQuit");
                // The quit-dialog JSON is kept as text for handleExitGameData; a missing
                // "dialogQuit" stores an empty string, which that method turns into null.
                if(logout!=null){//logout不为空就存储，待用
                    SdkConfigManager.setExitGameData(mContext,logout.toString());
                }
            }else{
                SdkConfigManager.setExitGameData(mContext, "");
            }
            if(channelObj.has("topScroll")){
                JSONObject topScrollObj = JSONUtils.getJsonObj(channelObj,"topScroll");
                if(topScrollObj!=null){//topScrollObj不为空就存储
                    String title = JSONUtils.getJsonStr(topScrollObj,"content");
                    String url = JSONUtils.getJsonStr(topScrollObj,"url");
                    // Inside topScroll only non-empty fields overwrite, so an empty content keeps
                    // the old text, whereas a missing topScroll clears both text and URL.
                    if(!TextUtils.isEmpty(title)){
                        SdkConfigManager.setScrollMessageText(mContext,title);
                    }
                    if(!TextUtils.isEmpty(url)){
                        SdkConfigManager.setScrollMessageUrl(mContext,url);
                    }
                }
            }else{
                SdkConfigManager.setScrollMessageText(mContext,"");
                SdkConfigManager.setScrollMessageUrl(mContext,"");
            }
            // A fixed message signals success; the caller reads the results from SdkConfigManager
            // and RequestUrls rather than from this callback.
            callback.onSuccess("自营SDK初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed nested string under "url" or "authConf", ends
            // init with 100101 and skips the remaining steps.
            callback.onFail(ERROR_CODE_INIT,ERROR_STRING_INIT);
        }
    }


    /**
     * 处理自营退出游戏内容
     * @param logout 文本数据
     */
    public List<GameBean> handleExitGameData(String logout) {
        // A null result means several things: an empty input, display_type 1 (whose result goes
        // into RequestUrls instead), any other display_type, or a parse error.
        try {
            if(!TextUtils.isEmpty(logout)){
                JSONObject object = new JSONObject(logout);
                int display_type = JSONUtils.getJsonInt(object,"display_type");
                // Single-image mode writes the image and target URLs into static RequestUrls
                // fields that other code reads, then returns null.
                if(display_type==1){//单图
                    RequestUrls.URL_EXIT_IMAGE = JSONUtils.getJsonStr(object,"image_url");
                    RequestUrls.URL_EXIT_URL = JSONUtils.getJsonStr(object,"target_url");
                    return  null;
                }
                // Multi-image mode collects up to three games in the fixed order app_game_1,
                // app_game_2, app_game_3, skipping missing keys; e.g. only 1 and 3 present gives a
                // list of two.
                if(display_type==2){//多图
                    List<GameBean> list = new ArrayList<>();
                    if(object.has("app_game_1")){
                        getGameMessage(list,"app_game_1",object);
                    }
                    if(object.has("app_game_2")){
                        getGameMessage(list,"app_game_2",object);
                    }
                    if(object.has("app_game_3")){
                        getGameMessage(list,"app_game_3",object);
                    }
                   return list;
                }
            }else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取推荐游戏信息
     */
    private void getGameMessage(List<GameBean> list, String app_game, JSONObject object) throws JSONException {
        // Reads the entry as a string and parses it again as a separate JSON object, so an entry
        // that can't be parsed throws JSONException to handleExitGameData.
        GameBean gameBean = new GameBean();
        JSONObject gameObject = new JSONObject(JSONUtils.getJsonStr(object,app_game));
        gameBean.setAppName(JSONUtils.getJsonStr(gameObject,"app_name"));//游戏的名称
        gameBean.setCategoryName(JSONUtils.getJsonStr(gameObject,"category_name"));//游戏类别
        gameBean.setIconUrl(JSONUtils.getJsonStr(gameObject,"app_icon"));//游戏icon
        gameBean.setDownloadUrl(JSONUtils.getJsonStr(gameObject,"dow_url"));//下载连接
        list.add(gameBean);
    }


    /**
     * @decription 根据用户名获取绑定的手机号码信息
     * @param content 数据
     */
    public void handleBindInfoByName(String content, ResultCallback2 callback) {
        try{
            JSONObject object = new JSONObject(content);
            JSONObject data = JSONUtils.getJsonObj(object,"data");
            String mobile = JSONUtils.getJsonStr(data,"mobile");
            // An empty or missing "data.mobile" is reported as a failure asking for an account
            // with a bound phone, not as success with an empty number.
            if(TextUtils.isEmpty(mobile)){
                callback.onFail("该帐号没有绑定信息，请输入已绑定手机号的帐号");
            }else{
                if(callback!=null){
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile",mobile);
                    callback.onSuccess(bundle);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            callback.onFail("获取绑定信息时，数据解析失败");
        }
    }
    /**
     * 处理用户实名信息
     * @param content  返回数据内容
     * @param callback 回调
     */
    public void handleUserAuth(String content, ResultCallback2 callback) {
        try {
            JSONObject object = new JSONObject(content);
            JSONObject data = JSONUtils.getJsonObj(object,"data");
            // The four real-name fields from "data" go into the Bundle under their own names, with
            // age as an int and the rest as booleans.
            boolean hasNameAuth = JSONUtils.getJsonBoolean(data,"hasNameAuth");//是否使用过实名
            boolean isAdult = JSONUtils.getJsonBoolean(data,"isAdult");//是否是成年
            int age = JSONUtils.getJsonInt(data,"age");//当前的年龄
            boolean hasGuard = JSONUtils.getJsonBoolean(data,"hasGuard");//是否有父母等守护人
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasNameAuth",hasNameAuth);
            bundle.putBoolean("isAdult",isAdult);
            bundle.putBoolean("hasGuard",hasGuard);
            bundle.putInt("age",age);
            // The whole Bundle, age and adult status included, is written to the info log.
            LogUtil.i("当前用实名信息："+bundle.toString());
            callback.onSuccess(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("获取用户实名信息是发生错误");
        }
    }

    /**
     * 获取未成年人支付限额
     * @param content 内容
     * @param callback 回调
     */
    public void handleUserNoAdultPayMount(String content, ResultCallback2 callback) {
        try {
            JSONObject object = new JSONObject(content);
            JSONObject data = JSONUtils.getJsonObj(object,"data");
            // The daily limit is passed on as the int "amount" from "data", with no range check.
            int amount = JSONUtils.getJsonInt(data,"amount");
            Bundle bundle = new Bundle();
            bundle.putInt("amount",amount);
            callback.onSuccess(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("获取未成年用户的每日金额限额，发生错误");
        }

    }
}
