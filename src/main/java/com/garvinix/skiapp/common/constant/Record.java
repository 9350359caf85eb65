/*
 * Holds record kind codes. Values 1 to 18 run without gaps, then the numbering jumps to 24 for
 * ORDER and continues with 25 to 27, so 19 to 23 are not used here. Nothing checks uniqueness, so
 * a new kind needs a value not already listed.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 记录类型
 */
public class Record {
	public static final int SUGAR_VALUE = 1;
	
	public static final int GLUCOMETER = 2;
	
	public static final int MEDICAL_RECORD = 3;
	
	public static final int DIET_RECORD = 4;
	
	public static final int FOOD_RECORD = 5;
	
	public static final int SPORT_RECORD = 6;
	
	public static final int BLOOD_PRESSURE= 7;
	public static final int HEIGHT_WEIGHT= 8;
	public static final int TROUBLE_RECORD= 9;
	public static final int PROTEIN= 10;
	
	public static final int DISEASE= 11;
	public static final int HYD= 12;
	public static final int CFYZ= 13;
	public static final int VOICE= 14;
	public static final int IMAGE= 15;
	public static final int HEAD_PICTURE= 16;
	public static final int DELIVER= 17;
	public static final int QUESTION= 18;
	public static final int ORDER= 24;
	/** 首页知识项 点击 **/
	public static final int KNOWLEGE = 25;
	/** 首页自定义医生推荐的血糖仪点击 **/
	public static final int CUSTOM_GLUCOMETERS = 26;
	/** 自定义血脂仪 **/
	public static final int BLOOD_FAT = 27;
}
