/*
 * Holds two separate integer code sets for foods: meal types 1 to 5 and nutrition categories 1 to
 * 8. Both start at 1, so a value's meaning depends on which set it is read against.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 食物类型
 */
public class FoodType {
	// 1主食,2肉类,3蔬菜,4水果,5饮品
	
	public final static int PRICIPAL =1;
	public final static int MEAT=2;
	public final static int VEGETABLES = 3;
	public final static int FRUITS = 4;
	public final static int DRINKS = 5;
	
	// 1谷薯类 2蔬菜类 3水果类 4豆奶制品 5乳类及制品 6蛋类 7硬果坚果类 8油脂类

	public final static int CATEGORY_GUSHU =1;
	public final static int CATEGORY_SHUCAI=2;
	public final static int CATEGORY_SHUIGUO=3;
	public final static int CATEGORY_DADOU=4;
	public final static int CATEGORY_RULEI=5;
	public final static int CATEGORY_ROUDAN=6;
	public final static int CATEGORY_YINGGUO=7;
	public final static int CATEGORY_YOUZHI=8;
	
	
}
