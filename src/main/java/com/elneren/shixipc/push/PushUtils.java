/*
 * Maps the device manufacturer string to one of five int constants that callers compare against.
 */
package com.elneren.shixipc.push;

import android.os.Build;

import java.util.Locale;

/** Phone maker detection (the push channel and the Wi-Fi join behaviour depend on it). */
public class PushUtils {
    public static final int PHONE_OTHER = 0;
    public static final int PHONE_HUAWEI = 1;
    public static final int PHONE_XIAOMI = 2;
    public static final int PHONE_OPPO = 3;
    public static final int PHONE_VIVO = 4;

    public static int getPhoneType() {
        // Lowercasing with Locale.ROOT makes "HUAWEI" and "Xiaomi" match regardless of the phone's
        // language. Any maker not listed, such as "honor", yields PHONE_OTHER.
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "huawei":
                return PHONE_HUAWEI;
            case "xiaomi":
                return PHONE_XIAOMI;
            case "oppo":
                return PHONE_OPPO;
            case "vivo":
                return PHONE_VIVO;
            default:
                return PHONE_OTHER;
        }
    }
}
