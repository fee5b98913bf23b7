/*
 * Declares a public class with no fields or methods.
 */
package com.garlaria.sdk.framework.view.common;

public class StatusBarUtils {
}
