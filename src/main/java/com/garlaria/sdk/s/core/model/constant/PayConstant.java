/*
 * Shared payment constants: result codes, payment channel codes and their string names, and keys
 * for passing pay data. Result codes and channel codes reuse the same small integers, so the
 * constant set a value belongs to must be known from context.
 */
package com.garlaria.sdk.s.core.model.constant;

public class PayConstant {
	/**
	 * For example, the value 1 means CODE_PAY_SUCCESS among result codes but PAY_CODE_UPOMP among
	 * channel codes.
	 */
	public static final int CODE_PAY_SUCCESS = 1;
	public static final int CODE_PAY_FAILD = 0;
	public static final int CODE_PAY_CANCLE = 2;
	public static final int CODE_PAY_JUMP = 3;	//需要二次查询结果
	public static final String PAY_DATA_STRING = "pay_data_string";
	public static final int PAY_CODE_UPOMP = 1;    //银联
	public static final int PAY_CODE_WX_WFT = 2;    //微信
	public static final int PAY_CODE_ALIPAY_WFT = 3;    //支付宝
	
	public static final String PAY_UPOMP = "pay_upomp";
	public static final String PAY_WX_WFT = "pay_wx_wft";
	public static final String PAY_ALIPAY_WFT = "pay_alipay_wft";
	
	public static final String PAY_TYPE = "pay_type";
	
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
}
