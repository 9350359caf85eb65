/*
 * Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook (a share SDK): a plain stand-in holding the platform name.
 */
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
