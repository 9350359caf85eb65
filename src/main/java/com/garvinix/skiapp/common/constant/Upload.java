/*
 * Holds upload kind codes: 1 for head image, 2 for certificate, 3 for card.
 */
package com.garvinix.skiapp.common.constant;

public class Upload {
	
	
	
//	        1头像，2健康证明，3工号截图
	public final static int HEAD = 1;
	public final static int CERTIFICATE = 2;
	public final static int CARD = 3;

}
