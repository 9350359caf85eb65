package com.garvinix.skiapp.common.pub;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Null-safe conversions of values that may be null, numbers or numeric text.
 */
public class StringUtil {

    /** "" for null, otherwise the trimmed text. */
    public static String StrTrim(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    /** The int value of a number or numeric text; 0 otherwise. */
    public static int StrTrimInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return (int) Double.parseDouble(StrTrim(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The float value of a number or numeric text; 0 otherwise. */
    public static float StrTrimFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        try {
            return Float.parseFloat(StrTrim(o));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 32-character lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5Str(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
