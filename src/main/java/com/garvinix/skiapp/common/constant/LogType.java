/*
 * Holds record log type codes 1 to 5, one for each field.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 记录类型
 */
public class LogType {
	public final static int DIET = 1;
	public final static int BLOOD = 2;
	public final static int HEIGHT = 3;
	public final static int TROUBLE = 4;
	public final static int PROTEIN = 5;
}
