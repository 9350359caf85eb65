/*
 * Holds case record type codes 1 to 6, in the order the comment above them lists.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 病例的类型
 */
public class DiseaseType {
	//  1首诊,2复诊,3化验单,4病例,5处方医嘱,6血常规
	public final static int SHOUZHEN = 1;
	public final static int FUZHEN = 2;
	public final static int HUAYANDAN=3;
	public final static int BINGLI=4;
	public final static int CHUFANGYIZHU=5;
	public final static int XUECHANGGUI=6;
	
}
