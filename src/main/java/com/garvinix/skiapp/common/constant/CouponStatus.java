/*
 * Holds coupon state codes 0 to 3, each labelled by its trailing comment.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 优惠券状态
 */
public class CouponStatus {

	public final static int COUPON_NORMAL =0; //正常的
	
	public final static int COUPON_EXPIRE =1; //过期的
	
	public final static int COUPON_SHIXIAO =2; //失效的
	
	public static final int COUPON_PAYING =3; //锁定的

}
