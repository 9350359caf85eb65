/*
 * Holds integer status codes for several independent flows (data sync, profile-info review,
 * prescription review and order processing), plus two helpers that map an order code to a display
 * label and to a coarse group. The flows reuse the same numbers; for example, 0 is sync success,
 * profile review failed and customer cancelled. A value only has meaning together with the flow it
 * came from. Order codes 0 to 12 have no gaps, and getOrderStatusName depends on this to index its
 * label array.
 */
package com.garvinix.skiapp.common.constant;

public class TslStatusType {

	/**
	 * 同步数据失败
	 */
	public static final int SYNC_DATA_FAIL = -1;
	/**
	 * 同步数据成功
	 */
	public static final int SYNC_DATA_SUCCESS = 0;

	// ////////////////////////////////////////////////////////////
	// 完善信息 Begin
	// ////////////////////////////////////////////////////////////
	/**
	 * 审核失败
	 */
	public static final int COMPLETEINFO_AUDIT_FAIL = 0;
	/**
	 * 审核中
	 */
	public static final int COMPLETEINFO_AUDIT_ING = 1;
	/**
	 * 审核成功
	 */
	public static final int COMPLETEINFO_AUDIT_SUCCESS = 2;

	// ////////////////////////////////////////////////////////////
	// 完善信息 End
	// ////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////
	// 处方录入 Begin
	// ////////////////////////////////////////////////////////////
	/**
	 * 审核失败
	 */
	public static final int PRESCRIPTION_AUDIT_FAIL = 3;
	/**
	 * 审核中
	 */
	public static final int PRESCRIPTION_AUDIT_ING = 1;
	/**
	 * 审核成功
	 */
	public static final int PRESCRIPTION_AUDIT_SUCCESS = 2;
	// ////////////////////////////////////////////////////////////
	// 处方录入 End
	// ////////////////////////////////////////////////////////////

	/**
	 * 订单审核成功
	 */
	public static final int ORDER_AUDIT_SUCCESS = 3;
	/**
	 * 客户取消
	 */
	public static final int ORDER_CUSTOMER_CANCEL = 0;
	/**
	 * 新进订单
	 */
	public static final int ORDER_NEW_IN = 1;
	/**
	 * 资料已填，待核
	 */
	public static final int ORDER_NEW_WAIT = 2;
	/**
	 * 已经开单
	 */
	public static final int ORDER_ALREADY_BILLING = 4;
	/**
	 * 已经发货
	 */
	public static final int ORDER_ALREADY_DELIVER = 5;
	/**
	 * 异常订单
	 */
	public static final int ORDER_AUDIT_FAIL = 6;
	/**
	 * 客服废单
	 */
	public static final int ORDER_SERVIER_WASTE = 7;
	/**
	 * 客户拒收
	 */
	public static final int ORDER_CUSTOMER_REJECTION = 8;
	/**
	 * 退货
	 */
	public static final int ORDER_RETURN_PRODUCT = 9;
	/**
	 * 已经打印
	 */
	public static final int ORDER_ALREADY_PRINT = 10;
	/**
	 * 签出审核
	 */
	public static final int ORDER_CHECKOUT_AUDIT = 11;
	/**
	 * 已经签收
	 */
	public static final int ORDER_ALREADY_SIGN = 12;
	/**
	 * Each array position is the order code it labels, so entry 3 pairs with ORDER_AUDIT_SUCCESS
	 * and entry 12 with ORDER_ALREADY_SIGN. A new order code needs its label at the matching
	 * index.
	 */
	public static String getOrderStatusName(int status) {
		String[] nameList = new String[] { 
				"客户取消", 
				"新进订单", 
				"新单待审", 
				"已审待开", 
				"已经开单",
				"已经发货", 
				"已审未过", 
				"客服废单", 
				"客户拒收", 
				"退换货物", 
				"已经打印",
				"签出审核", 
				"已经签收" 
		};
		// The bounds check stops input outside the array, for example -1 or 13, from throwing
		// ArrayIndexOutOfBoundsException; such values get the unknown-status label.
		if (status >= 0 && status < nameList.length) {
			return nameList[status];
		}
		return "未知状态";
	}
	/**
	 * 订单状态分组：2 已审核及之后，1 取消/异常/废单/拒收，0 其他
	 */
	public static int getOrderStatusGroup(int status) {
		// For example, 5 gives 2 and 8 gives 1. Codes 1, 2 and 9 fall through to 0, as does any
		// code outside 0 to 12.
		switch (status) {
		case ORDER_AUDIT_SUCCESS:
		case ORDER_CHECKOUT_AUDIT:
		case ORDER_ALREADY_SIGN:
		case ORDER_ALREADY_DELIVER:
		case ORDER_ALREADY_BILLING:
		case ORDER_ALREADY_PRINT:
			return 2;
		case ORDER_AUDIT_FAIL:
		case ORDER_CUSTOMER_CANCEL:
		case ORDER_SERVIER_WASTE:
		case ORDER_CUSTOMER_REJECTION:
			return 1;
		default:
			return 0;
		}
	}
}
