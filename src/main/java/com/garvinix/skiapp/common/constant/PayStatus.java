/*
 * Holds payment states 0 to 2: unpaid, paid but unconfirmed, and paid.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 支付状态
 */
public class PayStatus {
	 //          0未支付 1支付未确认，2已经支付
	
	public final static int NOPAY=0;
	public final static int UNCONFIRMED=1;
	public final static int PAYED=2;
}
