/*
 * Keeps the app's session and settings state behind one lazily created shared instance, writing
 * most values through SharedUtil under string keys and reading them back with fixed defaults.
 * Per-user entries build their key by appending a user id, so the login info and Tencent token
 * keys follow the id stored under "session_userid". Saving a login writes that id, the serialized
 * user and the mobile number. Logout deletes the per-user keys before the id they are built from.
 * Dictionary lists go out through JSONUtil and come back by parsing a ".dic" JSON file with Gson.
 */
package com.garvinix.skiapp.common.data;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.pub.FileUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.JSONUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataModule {
    /**
     * Plain in-memory maps, shared by every caller of getInstance and never written through
     * SharedUtil.
     */
    public HashMap<String, Object> registerInfoMap = new HashMap<>();
    public HashMap<String, Object> activityMap = new HashMap<>();
    private static volatile DataModule instance;
    private UsersPo patientBean;
    /**
     * Held only in this field, so it starts false for each new instance and is not read back from
     * storage.
     */
    private boolean isChangeTab = false;

    /**
     * 获取单例
     *
     * @return DataModel 对像
     */
    public static DataModule getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating one. The volatile
        // field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (DataModule.class) {
                if (instance == null) {
                    instance = new DataModule();
                }
            }
        }
        return instance;
    }



    /**
     * 保存登录用户信息
     */
    public void saveLoginedUserInfo(UsersPo patient) {
        // A null user clears the cached bean and resets the session id to 0, the same value
        // getLoginedUserId returns when nothing is stored.
        if (patient == null) {
            patientBean = null;
            SharedUtil.setInt("session_userid", 0);
        } else {
            patientBean = patient;
            // getLoginUserInfo later looks up "user" plus this int, so it finds the object written
            // by saveLoginUserInfo under "user" + getId() when getId() holds the plain digits of
            // that int, e.g. "42".
            SharedUtil.setInt("session_userid", StringUtil.StrTrimInt(patient.getId()));
            saveLoginUserInfo(patient);
            if (patient != null && patient.getMobile() != null)
                SharedUtil.setString("mobile", patient.getMobile());
            Log.e("patientId", GlobeConfig.getUserId() + "==save===");
        }
    }

    public void saveDevice(BluetoothDevice device, int userId) {
        if (device != null) {
            try {
                // Keyed per user, e.g. userId 7 gives "device7", which getDevice reads back with a
                // cast; a write failure is only printed, so the caller sees no error.
                SharedUtil.serialize(device, "device"+userId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public BluetoothDevice getDevice(int userId) {
        return (BluetoothDevice) SharedUtil.getSerializeObject("device"+userId);
    }



    private void saveLoginUserInfo(UsersPo patientBean) {
        if (patientBean != null) {
            try {
                SharedUtil.serialize(patientBean, "user" + patientBean.getId());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generic form of the device and user saves: a null bean is skipped and a failure is printed.
     * getData returns the stored object uncast, so the caller must cast it.
     */
    public void saveData(Object bean, String key) {
        if (bean != null) {
            try {
                SharedUtil.serialize(bean, key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Object getData(String key) {
        return SharedUtil.getSerializeObject(key);
    }

    public void saveList(List list, String dictName) {
        // A null or empty list returns early, so updateDict is never called with nothing to write.
        if (list == null || list.size() == 0)
            return;
        JSONUtil.updateDict(list, dictName);
    }

    public int getLoginedUserId() {
        return SharedUtil.getInt("session_userid", 0);
    }

    public int getProvinceId() {
        return SharedUtil.getInt("provinceId", 0);
    }

    public String getProvinceName() {
        return SharedUtil.getString("provinceName", "地区");
    }

    public boolean getLoginStatus() {
        return SharedUtil.getBoolean("loginStatus", false);
    }

    public void setLanguage(int language) {
        SharedUtil.setInt("language", language);
    }

    public int getLanguage() {
        return SharedUtil.getInt("language", 0);
    }

    public void setLoginStatus(boolean loginStatus) {
        SharedUtil.setBoolean("loginStatus", loginStatus);
    }

    /**
     * 是否已经登录
     *
     * @return true已经登录;false未登录
     */
    public boolean isLogined() {
        return getLoginStatus();
    }

    public String getMobile() {
        return SharedUtil.getString("mobile", "");
    }

    public int getChannelId() {
        String channelId = MyApplication.getInstance().getResources().getString(R.string.channelID);
        int channelID = 0;
        if (!TextUtils.isEmpty(channelId)) {
            // Ids longer than seven characters that start with "100" are squeezed into seven: the
            // text before the first '0', then zero padding, then the text after the last '0'.
            // Example "10020005": s=1 gives "1", the last '0' at index 6 leaves "5", padding is
            // 7-1-1=5 zeros, result "1000005". If the padding count is negative, the loop adds
            // nothing.
            if (channelId.startsWith("100") && channelId.length() > 7) {
                StringBuffer buffer = new StringBuffer();
                int s = channelId.indexOf("0");
                buffer.append(channelId.substring(0, s));

                int sc = channelId.lastIndexOf("0");
                String last = channelId.substring(sc + 1);

                int length = 7 - last.length() - buffer.length();
                for (int i = 0; i < length; i++) {
                    buffer.append("0");
                }
                buffer.append(last);
                channelId = buffer.toString();
            }
            // A value that does not parse as an int leaves the result at 0, as an empty resource
            // string does.
            try {
                channelID = Integer.parseInt(channelId);
            } catch (Exception e) {

            }
        }
        return channelID;
    }

    /**
     * 获取用户信息
     *
     * @return UsersPo对象
     */
    public UsersPo getLoginUserInfo() {
        try {
            // Reads the serialized copy keyed by the session id, not the in-memory patientBean;
            // any failure, including a wrong type in the cast, is printed and yields null.
            return (UsersPo) SharedUtil.deSerialize("user" + getLoginedUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Order matters: the first two calls build their keys from getLoginedUserId. The session
        // id must therefore be removed last, or they would target the keys for id 0.
        removeTencentQuickLoginInfo();
        removeLoginedUserInfo();
        removeLogineduserId();
    }

    public void removeLoginedUserInfo() {
        patientBean = null;
        SharedUtil.removeData("user" + getLoginedUserId());
    }

    public void removeLogineduserId() {
        SharedUtil.removeData("session_userid");
    }

    public void removeTencentQuickLoginInfo() {
        SharedUtil.removeData("tencent_openId" + getLoginedUserId());
        SharedUtil.removeData("tencent_expires" + getLoginedUserId());
        SharedUtil.removeData("tencent_access_token" + getLoginedUserId());
    }

    public float getBMI(int height, float weight) {
        // A zero height or weight returns 0 instead of dividing. Height is in centimetres, e.g.
        // 180 and 72 give 72 / (1.8 × 1.8) ≈ 22.2.
        if (height == 0 || weight == 0) {
            return 0.0f;
        } else {
            return weight / ((height / 100f) * (height / 100f));
        }
    }

    public String getUserHeadImage() {
        return SharedUtil.getString("headimage", "");
    }

    public String getTencentOpenId() {
        return SharedUtil.getString("tencent_openId" + getLoginedUserId(), "");
    }

    public String getRecommendUrl() {
        return SharedUtil.getString("recommendurl", "http://www.site.example");
    }

    public void saveInitExternalStorageDirectory(String initExternalStorageDirectory) {
        SharedUtil.setString("initexternalstorage", initExternalStorageDirectory);
    }

    public String getInitExternalStorageDirectory() {
        return SharedUtil.getString("initexternalstorage", "");
    }

    public void removeInitExternalStorageDirectory() {
        SharedUtil.removeData("initexternalstorage");
    }

    public void setGPSState(boolean state) {
        SharedUtil.setBoolean("GPS", state);
    }

    public boolean isGPSEnable() {
        return SharedUtil.getBoolean("GPS", true);
    }

    public void setMessagePushState(boolean isMsgPushEnable) {
        SharedUtil.setBoolean("msgpush", isMsgPushEnable);
    }

    public boolean isMsgPushEnable() {
        return SharedUtil.getBoolean("msgpush", true);
    }

    public void saveLocation(String addrStr, double latitude, double longitude) {
        SharedUtil.setString("address", addrStr);
        // Coordinates are stored as text and parsed back by getLatitude and getLongitude, where a
        // missing key becomes 0.0.
        SharedUtil.setString("latitude", latitude + "");
        // The key spelling "longtitude" must stay as is to match getLongitude and values already
        // stored.
        SharedUtil.setString("longtitude", longitude + "");
    }

    public void saveWifi(String name, String password) {
        SharedUtil.setString("wifi_name", name);
        SharedUtil.setString("wifi_password", password);
    }

    public String[] getWifi() {
        String name = SharedUtil.getString("wifi_name", "");
        // A missing name reads as an empty string, while the password falls back to its own fixed
        // default.
        String password = SharedUtil.getString("wifi_password", "1234567890");
        return new String[]{name, password};
    }

    public void saveMap(int index) {
        // These three index settings are keyed per GlobeConfig.getUserId() rather than the session
        // id, and each reads as 2 when unset.
        SharedUtil.setInt("map"+ GlobeConfig.getUserId(), index);
    }

    public int getMap() {
        return SharedUtil.getInt("map"+GlobeConfig.getUserId(), 2);
    }

    public void saveCountry(int index) {
        SharedUtil.setInt("country"+GlobeConfig.getUserId(), index);
    }

    public int getCountry() {
        return SharedUtil.getInt("country"+GlobeConfig.getUserId(), 2);
    }

    public void saveGui(int index) {
        SharedUtil.setInt("guiji"+GlobeConfig.getUserId(), index);
    }

    public int getGui() {
        return SharedUtil.getInt("guiji"+GlobeConfig.getUserId(), 2);
    }

    public String getAddress() {
        return SharedUtil.getString("address", "");
    }

    public double getLatitude() {
        return Double.valueOf(SharedUtil.getString("latitude", "0"));
    }

    public double getLongitude() {
        return Double.valueOf(SharedUtil.getString("longtitude", "0"));
    }

    public long getTencentExpires() {
        return SharedUtil.getLong("tencent_expires" + getLoginedUserId(), 0);
    }

    public String getTencentAccessToken() {
        return SharedUtil.getString("tencent_access_token" + getLoginedUserId(), "");
    }

    public void setTabChanged(boolean b) {
        isChangeTab = b;
    }

    public boolean isChangeTab() {
        return isChangeTab;
    }


    public static String getDictFilePath() {
        return MyApplication.getInstance().getFilesDir().toString();
    }

    /**
     * 加载字典数据
     *
     * @param dictName 字典文件名
     * @param classOfT class
     * @return 数据列表，失败为null
     */
    public static <T> List<T> loadDict(String dictName, Class<T> classOfT) {
        // Builds "<files dir>/<dictName>.dic", e.g. dictName "city" becomes ".../city.dic"; the
        // locale has no effect on these %s fields.
        String file_name = String.format(Locale.CHINESE, "%s/%s.%s", getDictFilePath(), dictName, "dic");

        // A missing or unreadable file returns null, so callers can tell "no data" (null) from a
        // file holding an empty array (an empty list).
        if (FileUtil.isFileExist(file_name) == false) {
            return null;
        }

        String json_string = FileUtil.readFile(file_name);
        if (json_string == null) {
            return null;
        }

        try {
            Gson gson = new Gson();
            List<T> list = new ArrayList<T>();

            // Each array element is converted on its own, and elements Gson maps to null are
            // dropped. Any parse error makes the whole load return null, not a partial list.
            JSONArray ja = new JSONArray(json_string);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                T gb = gson.fromJson(jo.toString(), classOfT);

                if (gb != null) {
                    list.add(gb);
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean isUpdateSugarEnable(){
        return SharedUtil.getBoolean("updatesugar", true);
    }

    public void setUpdateSugarState(boolean state){
        SharedUtil.setBoolean("updatesugar", state);
    }

    //快速问诊地调时间
    public void setQuickask_window_time(int time){
        SharedUtil.setInt("quickask_window_time", time);
    }

    public int getQuickask_window_time(){
       // Reads as 30 when no time has been stored.
       return SharedUtil.getInt("quickask_window_time", 30);
    }
}
