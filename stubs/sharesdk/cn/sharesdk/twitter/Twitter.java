/*
 * Stand-in for ShareSDK's cn.sharesdk.twitter.Twitter (a share SDK): a plain stand-in holding the platform name.
 */
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
