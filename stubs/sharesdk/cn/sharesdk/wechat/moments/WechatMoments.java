/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (a share SDK): a plain stand-in holding the platform name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
