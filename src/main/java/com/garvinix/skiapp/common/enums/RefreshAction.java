/*
 * Which action a list refresh is in, or whether loading failed.
 */
package com.garvinix.skiapp.common.enums;

/**
 * 列表刷新行为类型<br>
 * <p>
 *
 */
public enum RefreshAction {
    NONE, PULLTOREFRESH, LOADMORE, LOADERROR;
}
