/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (a share SDK): a plain stand-in holding the platform name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
