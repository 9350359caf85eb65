/*
 * Chooser type, picked from an int code through valueOf.
 */
package com.garvinix.skiapp.common.enums;

/**
 * 选择器类型 <br>
 * <p>
 *
 */
public enum ChooseType {
    TYPE_YEAR, TYPE_HEIGHT, TYPE_WEIGHT, TYPE_GENDER;

    /**
     * Codes 0 to 3 follow declaration order; any other value, negatives included, falls back to
     * TYPE_YEAR.
     */
    public static ChooseType valueOf(int type) {
        switch (type) {
            case 0:
                return TYPE_YEAR;
            case 1:
                return TYPE_HEIGHT;
            case 2:
                return TYPE_WEIGHT;
            case 3:
                return TYPE_GENDER;
            default:
                return TYPE_YEAR;
        }
    }
}
