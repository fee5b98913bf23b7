/*
 * Integer and string constants for the payment flow. Only the four CODE_PAY_* values are read in
 * these files: PayWebDialog posts them as message codes and its handler switches on them.
 */
package com.garlaria.sdk.framework.pay;

public class PayConstant {
	public static final int PAY_CODE_UPOMP       = 1;  		 // 银联云闪付支付
	public static final int PAY_CODE_WX_WFT      = 2;  		 // 微信	威富通支付
	public static final int PAY_CODE_ALIPAY_WFT  = 3;  		 // 支付宝支付	威富通支付

	public static final int SDK_PAY_FLAG   = 1;				 // 支付标识
	public static final int SDK_CHECK_FLAG = 2;				 // 校验标识
	
	public static final int CODE_PAY_FAILD   = 0;			 // 支付失败
	public static final int CODE_PAY_SUCCESS = 1;			 // 支付成功
	public static final int CODE_PAY_CANCLE  = 2;			 // 支付取消
	/**
	 * PayWebDialog's handler only logs this code; it calls no success, fail or cancel callback.
	 */
	public static final int CODE_PAY_JUMP    = 3;			 // 支付跳转无回调

	public static final String PAY_UPOMP     = "pay_upomp";
	public static final String PAY_WX_WFT    = "pay_wx_wft";
	public static final String PAY_ALIPAY_WFT= "pay_alipay_wft";
	public static final String PAY_DATA_STRING   = "pay_data_string";
	public static final String PAY_TYPE      = "pay_type";
}
