/*
 * Hooks for load progress as a percentage, the start URL, finish, and error text.
 */
package com.garlaria.sdk.framework.web;

public interface SdkWebCallback
{
  void loading(int progress);

  void loadStart(String url);

  void loadFinish();

  void loadError(String errorMsg);
}
