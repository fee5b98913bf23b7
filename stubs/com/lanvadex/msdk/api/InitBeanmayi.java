/*
 * Stand-in for the aggregator host com.lanvadex (cannot be had): a plain host with only what the
 * plug-in com.lanvadex.msdk.Garlaria uses. Not part of the SDK.
 */
package com.lanvadex.msdk.api;

/**
 * 宿主初始化参数
 */
public class InitBeanmayi {
}
