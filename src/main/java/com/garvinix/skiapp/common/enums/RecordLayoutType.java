/*
 * Record layout type, picked from an int code.
 */
package com.garvinix.skiapp.common.enums;

/**
 * 记录布局类型 <br>
 * <p>
 *
 */
public enum RecordLayoutType {
    TYPE_VALUE, TYPE_CATEGORY;

    /**
     * Only 1 gives TYPE_CATEGORY; every other code gives TYPE_VALUE.
     */
    public static RecordLayoutType valueOf(int type) {
        switch (type) {
            case 1:
                return TYPE_CATEGORY;
            default:
                return TYPE_VALUE;
        }
    }
}
