/*
 * Loads the MsdkBean from garlariaMsdk.ini, falling back to fixed defaults, and saves whether push
 * delay is on.
 */
package com.garlaria.sdk.m.model;

import android.content.Context;

import com.garlaria.sdk.framework.utils.CommonUtil;
import com.garlaria.sdk.m.model.bean.MsdkBean;

/**   
 * @Description: TODO(MSDK配置信息加载类)
 */
public class MsdkConfigLegacy {
    /**msdk文件名leidongMsdk.ini**/
    public static String configFileName = "garlariaMsdk.ini";

    public static MsdkBean loadMsdkConfig(Context context) {
        MsdkBean msdkBean = MsdkBean.inflactBean(context, CommonUtil.readPropertites(context, configFileName));

        // Fallback bean: sdk 101, with splash and exit set to 1.
        if (msdkBean == null) {
            msdkBean = new MsdkBean();
            msdkBean.setSdk(101);
            msdkBean.setShowSplash(1);
            msdkBean.setShowExit(1);
        }
        // The stored flag is rewritten on every load, so a pushDelay other than 1 clears an
        // earlier true.
        if (msdkBean.getPushDelay() == 1) {
            MConfigManager.setIsPushDelay(context, true);
        } else {
            MConfigManager.setIsPushDelay(context, false);
        }

        return msdkBean;
    }
}
