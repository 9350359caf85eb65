package com.garvinix.skiapp.common.pub;

import android.content.Context;

import java.util.UUID;

/**
 * Screen size, install id and version name.
 */
public class AppUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A new random id; the caller (LoginDataUtil) stores it, so it stays the same per install. */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    public static String getVersionName(Context context) {
        try {
            return StringUtil.StrTrim(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }
}
