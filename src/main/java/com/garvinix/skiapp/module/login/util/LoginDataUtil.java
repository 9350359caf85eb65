/*
 * Keeps login-related settings in a lazily created singleton whose methods read and write keyed
 * values through SharedUtil, check that dictionary files exist under the app's files directory,
 * and pass non-empty dictionary lists to JSONUtil. Getters return defaults that match their
 * savers, so unsaved keys read as not started, dictionary serial 1 or an empty string.
 */
package com.garvinix.skiapp.module.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.data.SharedUtil;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.JSONUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class LoginDataUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; only
     * the first caller inside the lock creates it.
     */
    private static volatile LoginDataUtil instance;

    private UsersPo patientBean = null;


    /**
     * 静态方法，返回LoginDataUtil的唯一实例
     *
     * @return singleton
     */
    public static LoginDataUtil getInstance() {
        if (instance == null) {
            synchronized (LoginDataUtil.class) {
                if (instance == null) {
                    instance = new LoginDataUtil();
                }
            }
        }
        return instance;
    }

    public void saveZfbUrl(String zfbUrl) {
        // Blank values are not written, so a previously saved address survives.
        if (!StringUtil.isBlank(zfbUrl)) {
            SharedUtil.setString("zfbUrl", zfbUrl);
        }
    }

    public String getZfbUrl() {
        return SharedUtil.getString("zfbUrl", "");
    }

    public void saveIsStarted() {
        SharedUtil.setInt("isstarted", 1);
    }

    public void saveDicSN(int dicsn) {
        // A serial of 0 is stored as 1, matching getDicSN's default: saveDicSN(0) stores 1,
        // saveDicSN(7) stores 7.
        SharedUtil.setInt("dicsn", dicsn == 0 ? 1 : dicsn);
    }

    /**
     * 保存当前登录用户的ID
     *
     * @param userId
     */
    public static void setLoginedUserId(int userId) {
        SharedUtil.setInt("session_userid", userId);
    }

    public int getIsStarted() {
        return SharedUtil.getInt("isstarted", 0);
    }

    public int getDicSN() {
        return SharedUtil.getInt("dicsn", 1);
    }

    /**
     * Returns the stored UUID; on the first call with none stored it generates one with
     * AppUtil.getUUID and saves it, so later calls return the same value.
     */
    public String getUUID(Context appContext) {
        String uuid = SharedUtil.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = AppUtil.getUUID(appContext);
            SharedUtil.setString("uuid", uuid);
        }
        return uuid;
    }

    /**
     * True only when every listed dictionary file exists; && stops at the first missing one.
     */
    public boolean checkDictFileExists(){
        return checkDictFileExists("glucometers")&&checkDictFileExists("districts")&&checkDictFileExists("illnesss")
                &&checkDictFileExists("districts")&&checkDictFileExists("medicals")&& checkDictFileExists("hospitals")
        && checkDictFileExists("levels")&& checkDictFileExists("foods");
    }
    /**
     * 判断字典文件是否存在
     *
     * @param folderNames
     * @return
     */
    private boolean checkDictFileExists(String folderNames) {
        try {
            // Builds filesDir/name.dic, so "foods" maps to foods.dic in the app files directory;
            // any exception while building or checking the path counts as a missing file.
            String filename = String.format(Locale.CHINESE, "%s/%s.%s",
                    MyApplication.getInstance().getFilesDir().toString(), folderNames, "dic");
            File file = new File(filename);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    public void saveList(List list, String des) {
        // Null or empty lists are skipped, so only lists with entries reach JSONUtil.updateDict.
        if (list != null && list.size() != 0)
            JSONUtil.updateDict(list, des);
    }


    public void saveTencentQuickLoginInfo(String openId, long expires, String accessToken) {
        // Each key is suffixed with the logged-in user id from DataModule, so for user 42 every
        // key ends in 42 and accounts on one device keep separate values.
        SharedUtil.setString("tencent_openId" + DataModule.getInstance().getLoginedUserId(), openId);
        SharedUtil.setLong("tencent_expires" + DataModule.getInstance().getLoginedUserId(), expires);
        SharedUtil.setString("tencent_access_token" + DataModule.getInstance().getLoginedUserId(), accessToken);
    }


    public void saveRecommendUrl(String recommendUrl) {
        SharedUtil.setString("recommendurl", recommendUrl);
    }

}
