/*
 * Forwards a named analytics event, with its context, to Umeng's MobclickAgent in one static call.
 */
package com.garvinix.skiapp.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class ThirdPartyUtil {
    private static boolean isWXInstalled = false;

    public static void addEvent(Context context, String eventString){
        MobclickAgent.onEvent(context,eventString);
    }
}
