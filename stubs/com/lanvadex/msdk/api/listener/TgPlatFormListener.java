/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * 宿主平台回调：code 1 成功，2 失败
 */
public interface TgPlatFormListener {
    void InitCallback(int code, Bundle data);

    void LoginCallback(int code, Bundle data);

    void LoginOutCallback(int code, Bundle data);

    void payCallback(int code, Bundle data);

    void ExitCallback(int code, Bundle data);

    void ChangeAccountCallback(int code, Bundle data);
}
