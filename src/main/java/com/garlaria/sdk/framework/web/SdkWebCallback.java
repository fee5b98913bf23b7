package com.garlaria.sdk.framework.web;

public abstract interface SdkWebCallback
{
  public abstract void loading(int paramInt);

  public abstract void loadStart(String paramString);

  public abstract void loadFinish();

  public abstract void loadError(String paramString);
}
