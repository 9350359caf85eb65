/*
 * Holds payment method codes 1 to 4; UNIPAY is the UnionPay option.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 支付方式
 */
public class PayMethod {
	 	public final static int WECHAT=1;   
	    public final static int ALIPAY=2;   
	    public final static int UNIPAY = 3;   //unionpay
	    public final static int CASH = 4;
}
