/*
 * Holds medication type codes 1 to 4, in the order the comment lists.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 药物的类型
 */
public class MedicalType {

	// 1降糖药,2降压药,3调脂药,4胰岛素
	public final static int JIANGTANGYAO=1;
	public final static int JIANGYAYAO=2;
	public final static int TIAOZHIYAO=3;
	public final static int YIDAOSU=4;
	
	
}
