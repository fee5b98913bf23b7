package com.garlaria.sdk.m;

import com.garlaria.sdk.m.controller.MsdkCore;
import com.garlaria.sdk.m.controller.PlatformCore;
import com.garlaria.sdk.m.platform.FeimiaoPlatform;

/**
 * Msdk对外入口
 */
public class LeiMsdk extends MsdkCore {

    // 单例
    private static LeiMsdk instance;
    private static byte[] lock = new byte[0];
    // 渠道
    private static PlatformCore platform;

    private LeiMsdk() {

    }

    /**
     * MsdkManager keeps its state between calls, so every call must reach the same instance.
     */
    public static LeiMsdk getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LeiMsdk();
                }
            }
        }
        return instance;
    }

    /**
     * 获取渠道，MsdkManager.initPaltform 每次初始化（包括重试）都会调用，始终返回同一个渠道
     */
    public static PlatformCore getPlatform() {
        if (platform == null) {
            platform = new FeimiaoPlatform();
        }
        return platform;
    }
}
