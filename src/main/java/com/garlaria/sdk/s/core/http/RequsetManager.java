/*
 * Builds and sends the SDK's account, payment and run-reporting HTTP requests. Each public method
 * fills a string map from its arguments, stored SdkConfigManager values or a PayInfoBean. It then
 * hands the map to one of the private senders, which differ only in how they extend the map before
 * sending. The sender wraps url, parameters and loading-dialog settings in an HttpBean and
 * dispatches it through the one HttpManager built in the constructor, and results reach the
 * caller's HttpCallBack. Credential fields are gathered in a JSON object and passed through
 * CodeManager.encodeSpecial into a single uinfo parameter.
 */
package com.garlaria.sdk.s.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.http.HttpBean;
import com.garlaria.sdk.framework.http.HttpCallBack;
import com.garlaria.sdk.framework.http.HttpManager;
import com.garlaria.sdk.framework.pay.PayInfoBean;
import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.framework.utils.ReqUtil;
import com.garlaria.sdk.s.core.model.SdkConfigManager;
import com.garlaria.sdk.s.core.utils.Md5Util;
import com.garlaria.sdk.s.core.utils.SLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequsetManager {

    /**
     * Method selectors for the private senders; only GET is compared, so any other value, POST
     * included, is sent as a POST.
     */
    public final static String POST = "POST";
    public final static String GET  = "GET";

    /**
     * Shared by every request from this instance; its log flag is reset from SLogUtil before each
     * send.
     */
    private HttpManager httpManager;
    private ReqUtil     reqUtil;
    private Context     mContext;

    /**
     * The context is kept and reused by every request for config lookups, string resources and
     * encoding.
     */
    public RequsetManager(Context context) {
        mContext = context;
        httpManager = new HttpManager(context);
        reqUtil = new ReqUtil();
    }

    /**
     * @Description 使用用户名密码登录
     */
    public void requestLoginS(String vname, String pwd, HttpCallBack reqestCallback, boolean isShow,
                              String showMsg){
        // Username and password are combined into one JSON object and encoded into a single uinfo
        // value; the password passes through Md5Util.getMD5String first, so pwd itself never
        // enters the map.
        HashMap<String,String> map = new HashMap<>();
        try{
            JSONObject info = new JSONObject();
            info.put("uname",vname);
            String password = Md5Util.getMD5String(pwd);
            info.put("password",password);
            String uinfo = CodeManager.encodeSpecial(mContext,info.toString());
            map.put("uinfo",uinfo);
        }catch (Exception e){
            SLogUtil.i("登录加密出错");
            e.printStackTrace();
        }
        // An empty or null showMsg falls back to the garlaria_tips_waiting string resource, so
        // requestLoginS(..., true, null) shows that text in the loading dialog.
        String showTxt = TextUtils.isEmpty(showMsg) ? CommonUtil.getStringByName("garlaria_tips_waiting",mContext) : showMsg;
        request(POST,RequestUrls.API_LOGIN,map,isShow,showTxt,reqestCallback);
    }

    public void requestRegVisitor(HttpCallBack reqestCallback, boolean isShow){
        HashMap<String,String> map = new HashMap<>();
        // The map starts empty, so only what the common sender adds reaches the server; no loading
        // text is given.
        request(POST,RequestUrls.API_REG_VISITOR,map,isShow,"",reqestCallback);
    }

    public void requestAccessTokenLogin(String uname, String vname,
                                        String token, HttpCallBack reqestCallback, boolean isShow, String showMsg){
        HashMap<String,String> map = new HashMap<>();
        // Unlike password login, the token travels in plain form beside uinfo, not inside it, and
        // showMsg is passed through unchanged even when empty.
        JSONObject info = new JSONObject();
        try {
            info.put("uname",uname);
            info.put("vname",vname);
            String uinfo = CodeManager.encodeSpecial(mContext,info.toString());
            map.put("uinfo",uinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("access_token",token);
        request(POST,RequestUrls.API_LOGIN_BY_ACCESSTOKEN,map,isShow,showMsg,reqestCallback);
    }

    public void requestPhoneLogin(String phone, String code, HttpCallBack reqestCallback, boolean isShow, String showMsg){
        HashMap<String,String> map = new HashMap<>();
        JSONObject info = new JSONObject();
        // Only the mobile number is encoded into uinfo; the verification code is sent as a
        // separate plain code parameter.
        try {
            info.put("mobile",phone);
            String uinfo = CodeManager.encodeSpecial(mContext,info.toString());
            map.put("uinfo",uinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("code",code);
        request(POST,RequestUrls.API_LOGIN_MOBILE_QUICK,map,isShow,showMsg,reqestCallback);
    }

    public void requestRegisterByName(String vname, String pwd , HttpCallBack reqestCallback, boolean isShow){
        // Same uinfo layout as requestLoginS, but a failure while building it is ignored without
        // logging, and no loading text is given.
        HashMap<String,String> map = new HashMap<>();
        try{
            JSONObject info = new JSONObject();
            info.put("uname",vname);
            String password = Md5Util.getMD5String(pwd);
            info.put("password",password);
            String uinfo = CodeManager.encodeSpecial(mContext,info.toString());
            map.put("uinfo",uinfo);
        }catch (Exception e){
        }
        request(POST,RequestUrls.API_REG_ACCOUNT,map,isShow,"",reqestCallback);
    }

    public void requestRegisterByPhone(String phoneNum, String pwd ,String vcode, HttpCallBack reqestCallback, boolean isShow){
        // Mobile number and hashed password go into uinfo; the verification code is added outside
        // it as code.
        HashMap<String,String> map = new HashMap<>();
        try{
            JSONObject info = new JSONObject();
            info.put("mobile",phoneNum);
            String password = Md5Util.getMD5String(pwd);
            info.put("password",password);
            String uinfo = CodeManager.encodeSpecial(mContext,info.toString());
            map.put("uinfo",uinfo);
        }catch (Exception e){
        }
        map.put("code",vcode);
        request(POST,RequestUrls.API_REG_MOBILE,map,isShow,"",reqestCallback);
    }

    public void requestGetVcode(String phoneNum, String type ,String token, HttpCallBack reqestCallback, boolean isShow){
        // Unlike requestPayOrder, the token comes from the caller rather than SdkConfigManager,
        // and every value is sent unencoded.
        HashMap<String,String> map = new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("type",type);
        map.put("access_token",token);
        map.put("client", "android");
        request(POST,RequestUrls.API_GET_VCODE,map,isShow,"",reqestCallback);
    }


    public void requestPayOrder(PayInfoBean info, HttpCallBack reqestCallback, boolean isShow){
        // Order fields are copied straight from the PayInfoBean, while the access token and SDK
        // version are read from SdkConfigManager at call time.
        HashMap<String,String> map = new HashMap<>();
        map.put("amt", info.getMoney());
        map.put("goods_name",info.getOrder_name());
        map.put("game_order_no",info.getOrder_no());
        map.put("game_ext",info.getOrder_ext());
        map.put("role_id",info.getRole_id());
        map.put("role_name",info.getRole_name());
        map.put("role_level", info.getRole_level());
        map.put("server_id", info.getServer_id());
        map.put("server_name", info.getServer_name());
        map.put("access_token", SdkConfigManager.getUserToken(mContext));
        map.put("client", "android");
        map.put("sdk_ver", SdkConfigManager.getSdkVersion(mContext));
        request(POST,RequestUrls.API_PAY_ORDER_CREATE,map,isShow,"",reqestCallback);
    }

    /**
     * 提交sdk过程
     */
    public void submitSdkAction(String action){
        // Fire-and-forget report: no loading dialog, and the fixed callback only prints the
        // outcome to standard output.
        HashMap<String,String> map = new HashMap<>();
        map.put("run_id", SdkConfigManager.getSdkRunID(mContext));
        map.put("action", action);
        map.put("sdk_ver", SdkConfigManager.getSdkVersion(mContext));
        // The text "submit" is set as loading text, but isShow is false so it is not shown.
        request(POST, RequestUrls.API_COLLECT_SDK_RUNNING, map, false, "submit", new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                System.out.println(action + "提交成功");
            }

            @Override
            public void onFail(int code, String errorMsg) {
                System.out.println(action + "提交失败");
            }
        });
    }

    /**
     * 提交sdk过程
     */
    public void submitSdkAction(String action,HttpCallBack callBack){
        // Same payload as the one-argument overload, but sent with GET and with the caller's
        // callback.
        HashMap<String,String> map = new HashMap<>();
        map.put("run_id", SdkConfigManager.getSdkRunID(mContext));
        map.put("action", action);
        map.put("sdk_ver", SdkConfigManager.getSdkVersion(mContext));
        request(GET, RequestUrls.API_COLLECT_SDK_RUNNING, map, false, "submit", callBack);
    }

    /**
     * @Desc 获取注册用户名
     */
    public void requestGetRegName(HttpCallBack reqestCallback,boolean isShow){
        HashMap<String,String> map = new HashMap<>();
        // tm is the current time in whole seconds, e.g. 12345678 ms becomes "12345"; this map goes
        // through requestFree, so addSignParams extends it instead of the common parameters.
        map.put("tm","" + System.currentTimeMillis() / 1000);
        map.put("gid",SdkConfigManager.getGameId(mContext));
        map.put("pid",SdkConfigManager.getGamePid(mContext));
        map.put("device_id", CommonUtil.getMobileDevId(mContext));
        map.put("client", "android");
        requestFree(POST,RequestUrls.API_REG_GETNAME,map,isShow,"",reqestCallback);
    }

    /**
     * @Desc 获取绑定手机号，修改密码
     */
    public void requestBindInfo(String uname,HttpCallBack reqestCallback){
        // Sent through request2, so addCommonParamsWithoutDevice extends the map, and no loading
        // dialog is shown.
        HashMap<String,String> map = new HashMap<>();
        map.put("uname",uname);
        map.put("client", "android");
        request2(POST,RequestUrls.API_FINDPWD_GET_USER,map,false,"",reqestCallback);
    }

    /**
     * @Desc 找回密码
     */
    public void requestFindPwd(String mobile,String pwd,String vcode,HttpCallBack reqestCallback,boolean isShow){
        HashMap<String,String> map = new HashMap<>();
        map.put("mobile",mobile);
        // The new password is hashed with Md5Util.getMD5String but not put into uinfo; type is
        // fixed to findpwd.
        map.put("new_pwd", Md5Util.getMD5String(pwd));
        map.put("code",vcode);
        map.put("type","findpwd");
        map.put("client", "android");
        request2(POST,RequestUrls.API_FINDPWD,map,isShow,"",reqestCallback);
    }



    /**
     * 获取实名认证信息
     */
    public void requestUserAuth(HttpCallBack reqestCallback){
        HashMap<String,String> map = new HashMap<>();
        // User name and token come from stored config; the request goes through requestFree with
        // signing parameters and no dialog.
        map.put("access_token", SdkConfigManager.getUserToken(mContext));
        map.put("client", "android");
        map.put("uname",SdkConfigManager.getUserName(mContext));
        map.put("tm","" + System.currentTimeMillis() / 1000);
        map.put("gid",SdkConfigManager.getGameId(mContext));
        map.put("pid",SdkConfigManager.getGamePid(mContext));
        requestFree(POST,RequestUrls.API_USER_NAME_AUTH,map,false,"",reqestCallback);
    }

    /**
     * 返回用户的可支付额度
     */
    public void requestUserNoAdultPayMount(HttpCallBack reqestCallback){
        HashMap<String,String> map = new HashMap<>();
        // Token and user name are read from stored config and sent through request2 without a
        // dialog.
        map.put("access_token", SdkConfigManager.getUserToken(mContext));
        map.put("uname",SdkConfigManager.getUserName(mContext));
        map.put("client", "android");
        request2(POST,RequestUrls.API_GET_USER_PAYMONEY,map,false,"",reqestCallback);
    }

    private void request(String type, String url, HashMap<String, String> map
            , boolean isShow, String showTxt, final HttpCallBack reqestCallback){
        // An empty or null url fails at once with code 404 on the calling thread without touching
        // HttpManager, so reqestCallback must be non-null here.
        if(TextUtils.isEmpty(url)){
            reqestCallback.onFail(404,"url为空");
            return;
        }
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);
        // The common parameters are merged in here, so every public method that uses this sender
        // only supplies its own fields.
        bean.setParams(ReqUtil.addCommonParams(mContext,map));
        bean.setLoading(isShow);
        bean.setLoadingText(showTxt);

        // The log flag is copied on every send, so a change to SLogUtil.isShowLog takes effect on
        // the next request.
        httpManager.setIsShowLog(SLogUtil.isShowLog);
        // Constant-first equals keeps a null type from throwing; null, like any value other than
        // GET, becomes a POST.
        if(GET.equals(type)){
            httpManager.get(bean,reqestCallback);
        }else {
            httpManager.post(bean,reqestCallback);
        }
    }

    /**
     * Same flow as request, except the map is extended with addCommonParamsWithoutDevice.
     */
    private void request2(String type, String url, HashMap<String, String> map
            , boolean isShow, String showTxt, final HttpCallBack reqestCallback){
        if(TextUtils.isEmpty(url)){
            reqestCallback.onFail(404,"url为空");
            return;
        }
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);
        bean.setParams(ReqUtil.addCommonParamsWithoutDevice(mContext,map));
        bean.setLoading(isShow);
        bean.setLoadingText(showTxt);

        httpManager.setIsShowLog(SLogUtil.isShowLog);
        if(GET.equals(type)){
            httpManager.get(bean,reqestCallback);
        }else {
            httpManager.post(bean,reqestCallback);
        }
    }

    /**
     * Same flow as request, except the map is extended with addSignParams instead of the common
     * parameters.
     */
    private void requestFree(String type, String url, HashMap<String, String> map
            , boolean isShow, String showTxt, final HttpCallBack reqestCallback){
        if(TextUtils.isEmpty(url)){
            reqestCallback.onFail(404,"url为空");
            return;
        }
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);
        bean.setParams(ReqUtil.addSignParams(mContext,map));
        bean.setLoading(isShow);
        bean.setLoadingText(showTxt);

        httpManager.setIsShowLog(SLogUtil.isShowLog);
        if(GET.equals(type)){
            httpManager.get(bean,reqestCallback);
        }else {
            httpManager.post(bean,reqestCallback);
        }
    }

    /**
     * Sends the map exactly as built, with no common or signing parameters added.
     */
    private void requestNoSign(String type, String url, HashMap<String, String> map
            , boolean isShow, String showTxt, final HttpCallBack reqestCallback){
        if(TextUtils.isEmpty(url)){
            reqestCallback.onFail(404,"url为空");
            return;
        }
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);
        bean.setParams(map);
        bean.setLoading(isShow);
        bean.setLoadingText(showTxt);

        httpManager.setIsShowLog(SLogUtil.isShowLog);
        if(GET.equals(type)){
            httpManager.get(bean,reqestCallback);
        }else {
            httpManager.post(bean,reqestCallback);
        }
    }


}
