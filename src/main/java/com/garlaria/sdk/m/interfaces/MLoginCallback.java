/*
 * Receives login results: a Bundle on success, a message on failure, or a switch.
 */
package com.garlaria.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
	public void onSuccess(Bundle bundle);
	public void onFail(String errorMsg);

    public void onSwitch();
}
