package com.garvinix.skiapp.base.config;

import android.content.Context;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.StringUtil;

/**
 * App-wide settings and the logged-in user. The user is cached here and loaded from DataModule
 * when the cache is empty or stale (login and registration save only through DataModule).
 */
public class GlobeConfig {
    private static UsersPo usersPo;

    /** The back-end's base URL, from the string resource server_base_url. */
    public static String getBaseUrl() {
        return MyApplication.getInstance().getString(R.string.server_base_url);
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static UsersPo getUsersPo() {
        UsersPo user = usersPo;
        // Reload when nothing is cached or the cache belongs to another session (e.g. after logout).
        if (user == null || StringUtil.StrTrimInt(user.getId()) != DataModule.getInstance().getLoginedUserId()) {
            usersPo = user = DataModule.getInstance().getLoginUserInfo();
        }
        return user;
    }

    public static void setUsersPo(UsersPo user) {
        usersPo = user;
    }

    /** The logged-in user's id, 0 when nobody is logged in. */
    public static int getUserId() {
        UsersPo user = getUsersPo();
        return user != null ? StringUtil.StrTrimInt(user.getId()) : DataModule.getInstance().getLoginedUserId();
    }

    public static String getUserHeadImage() {
        UsersPo user = getUsersPo();
        return user == null ? "" : StringUtil.StrTrim(user.getUserImg());
    }

    public static void logout() {
        usersPo = null;
        DataModule.getInstance().logout();
        DataModule.getInstance().setLoginStatus(false);
    }

    public static String getVersion(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getChannel() {
        return DataModule.getInstance().getChannelId();
    }
}
