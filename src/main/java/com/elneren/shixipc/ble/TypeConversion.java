/*
 * Converts between bytes and uppercase hex text, two characters per byte. For example, the string
 * "Ab" encodes to the UTF-8 bytes 0x41 0x62 and becomes "4162".
 */
package com.elneren.shixipc.ble;

import java.nio.charset.StandardCharsets;

/** Hex conversions for the BLE Wi-Fi config text and for logging notification bytes. */
public class TypeConversion {

    /**
     * Converts only the first len bytes; a len larger than data.length throws.
     */
    public static String bytes2HexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking gives a value from 0 to 255, so the byte -1 prints as "FF".
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    public static String string2HexString(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        return bytes2HexString(bytes, bytes.length);
    }

    public static byte[] hexString2Bytes(String hex) {
        // An odd length drops the last character, so "ABC" yields one byte.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair is parsed in base 16 and cast to a byte. "0aFF" gives 10 and -1; a non-hex
            // pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
