/*
 * Ends an SDK flow with a Bundle on success, or a message on failure or cancellation.
 */
package com.garlaria.sdk.framework.interfaces;

import android.os.Bundle;

public interface SdkResultCallback {
    void onSuccess(final Bundle bundle);

    void onFail(final String errorMessage);

    void onCancel(final String message);

}
