/*
 * Holds six illness code values, 1 through 6, with no two sharing a value.
 */
package com.garvinix.skiapp.common.constant;

public class IllnessType {
	 public final static int TANGNIAOBINGLEIXING = 1;  
	 public final static int QIBINGFANGSHI = 2;   
	 public final static int QIBINGZHENGZHUANG= 3;   
	 public final static int YIBAOLEIXING = 4;   
	 public final static int QITAZHENDUAN= 5;   
	 public final static int WEIXUANZE = 6;   
}
