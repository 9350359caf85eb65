/*
 * Whether a refresh or load-more found no data, or the load was normal.
 */
package com.garvinix.skiapp.common.enums;

/**
 * 列表刷新数据类型<br>
 * <p>
 *
 */
public enum RefreshDataType {
    REFRESH_NODATA, LOADMORE_NODATA, NORMAL
}
