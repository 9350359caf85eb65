package com.garvinix.skiapp.common.constant;

/**
 * 点击html链接时的跳转类型
 */
public class HtmlClickType {
	/**至完善详细信息*/
	public static final int GO_COMPLETEDETAILINFO = 1;
	/**至商品详情 */
	public static final int GO_GOODSDETAIL=2;
	/** 推荐列表*/
	public static final int GO_RECOMMEND=3;
	
}
