/*
 * Declares a utility subclass that adds nothing to CommonUtil.
 */
package com.garlaria.sdk.m.utils;

import com.garlaria.sdk.framework.utils.CommonUtil;

public class MCommonUtil extends CommonUtil {
}
