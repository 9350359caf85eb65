/*
 * Holds blood sugar time codes 0 to 8. From 0 to 5, even codes mean before a meal and odd codes
 * after it; then come bedtime, midnight and random.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 血糖记录的时间类型
 */
public class SugarTime {

	public final static int BEFORE_BREAKFAST = 0;
	public final static int AFTER_BREAKFAST = 1;
	public final static int BEFORE_LUNCH = 2;
	public final static int AFTER_LUNCH = 3;
	public final static int BEFORE_DINNER = 4;
	public final static int AFTER_DINNER = 5;
	public final static int BEFORE_SLEEP = 6;
	public final static int IN_MIDNIGHT = 7;
	public final static int RANDOM = 8;
}
