/*
 * Holds order state codes 0 to 7, as the comment above describes; 0 means unknown, and 4 and 5 are
 * the cash-on-delivery states.
 */
package com.garvinix.skiapp.common.constant;

public class OrderStatus {
	
	//	订单状态，0未知 1：未付款 2：已付款，未发货, 3:已发货, 4:货到付款未发货, 5 货到付款已发货，6：已完成，7：超时订单
	
	public final static int UNKNOW=0;
	public final static int NOPAY=1;
	public final static int PAYED =2 ;
	public final static int DELIVERED=3;
	public final static int POSTPAY_UNDELIVERED=4;
	
	public final static int POSTPAY_DELIVERED=5;
	public final static int DONE =6;
	public final static int TIMEOUT=7;
	
}
