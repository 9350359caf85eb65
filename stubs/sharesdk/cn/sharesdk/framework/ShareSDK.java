/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (a share SDK): a plain stand-in with only
 * the members the app calls. Sharing itself goes through OnekeyShare to Android's share intent.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
