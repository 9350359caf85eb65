// Stand-in for the litesuits BLE library's HexUtil: bytes as lowercase hex, for logs.
package com.litesuits.bluetooth.utils;

public final class HexUtil {
    private HexUtil() {
    }

    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
