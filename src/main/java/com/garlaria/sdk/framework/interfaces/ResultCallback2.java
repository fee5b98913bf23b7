/*
 * Delivers a Bundle on success or a message on failure.
 */
package com.garlaria.sdk.framework.interfaces;

import android.os.Bundle;

public interface ResultCallback2 {

    void onSuccess(final Bundle bundle);

    void onFail(final String message);
}
