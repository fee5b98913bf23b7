package com.garlaria.sdk.framework.web;

public abstract interface SdkWebCallback
{
  public abstract void loading(int progress);

  public abstract void loadStart(String url);

  public abstract void loadFinish();

  public abstract void loadError(String errorMsg);
}
