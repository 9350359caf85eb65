/*
 * Holds health record category codes 1 to 7, in the order the comment above them lists.
 */
package com.garvinix.skiapp.common.constant;

public class RecordType {

	// 血糖1,运动2,用药3,饮食4,血压5,身高6,糖化血红蛋白7
	public final static int TYPE_SUGAR = 1;
	public final static int TYPE_SPORT = 2;
	public final static int TYPE_MEDICINE = 3;
	public final static int TYPE_DIET = 4;
	public final static int TYPE_BLOODPRESSURE = 5;
	public final static int TYPE_HEIGHT = 6;
	public final static int TYPE_HBA1C = 7;
}
