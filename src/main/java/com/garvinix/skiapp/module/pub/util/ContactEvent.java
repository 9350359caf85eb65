/*
 * String codes for tracked user events, each six digits long. Codes sharing a leading digit form
 * one group: 1xxxxx, 2xxxxx, 3xxxxx, 4xxxxx and 5xxxxx. All fields are public static final
 * constants, so callers compare or pass them by value, and no two of them share a code.
 */
package com.garvinix.skiapp.module.pub.util;

/**
 * 事件编码常量
 *
 */
public class ContactEvent {

    public static final String TIANQI = "100001";// 天气
    public static final String HUAXUE = "100002";// 滑雪
    public static final String HEZI = "100003";// 盒子
    public static final String TONGBU = "100004";// 同步
    public static final String JIEBANG = "100005";// 解除绑定
    public static final String CHANGJWT = "100006";// 常见问题

    public static final String ZHOUBANG = "200001";// 周榜
    public static final String ZONGBANG = "200002";// 总榜
    public static final String PK = "200003";// pk
    public static final String PK_SHARE = "200004";// pk分享

    public static final String SHIPIN = "300001";// 视频
    public static final String FENXIANG = "300004";// 分享

    public static final String DATAXQ = "400001";// 数据详情
    public static final String RILI = "400002";// 日历

    public static final String TOUXIANG = "500001";// 头像
    public static final String BINAJI = "500002";
    public static final String SHEZHI = "500003";// 设置
    public static final String QIEHUAN = "500004";// 切换

}
