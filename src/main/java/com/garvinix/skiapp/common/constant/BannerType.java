/*
 * Holds banner constants: a ClickType enum of link scheme prefixes, the custom product-jump
 * prefix, and integer banner type codes.
 */
package com.garvinix.skiapp.common.constant;

public class BannerType {
	// ClickType	HTTP：链接URL；
	// CUSTOM：自定义跳转，如 goto_product
	public enum ClickType {
		HTTP("http://"), CUSTOM("custom://");
		private String type;

		private ClickType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	// custom://goto_product/23423
	public final static String GOTO_PRODUCT = "custom://goto_product/";

	public final static int BANNER_TYPE_LAUNCH_PATIENT = 4;
	public final static int BANNER_TYPE_LAUNCH_DOCTOR = 5;

	public static final int SUGAR = 1; // 血糖知识
	public static final int SHOPCITY = 2; // 商城
	public static final int KNOWLEDGE = 3; // 资讯

}
