package com.garvinix.skiapp.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garvinix.skiapp.base.application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Key-value storage in one SharedPreferences file. Objects are Java-serialised and kept as Base64
 * strings.
 */
public class SharedUtil {

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("skiapp", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void removeData(String key) {
        sp().edit().remove(key).apply();
    }

    public static void serialize(Object obj, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    /** The object stored under key, or null when there is none. */
    public static Object deSerialize(String key) throws IOException, ClassNotFoundException {
        String data = getString(key, null);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /** As deSerialize, but null on any failure. */
    public static Object getSerializeObject(String key) {
        try {
            return deSerialize(key);
        } catch (Exception e) {
            return null;
        }
    }
}
