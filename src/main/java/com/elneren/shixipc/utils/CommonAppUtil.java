/*
 * Answers configuration questions for the rest of the app. Server addresses and counters come from
 * the common prefs with a built-in default, so a value saved under the same key replaces the
 * default. The APP_ switches and cloud keys return fixed values. The two counters persist across
 * launches through the same prefs.
 */
package com.elneren.shixipc.utils;

import android.content.Context;

import com.elneren.shixipc.CrashApplication;

/** App configuration: ad switches, cloud region keys, launch counters and the server addresses (prefs with defaults). */
public class CommonAppUtil {

    private static Context context() {
        return CrashApplication.getContext();
    }

    public static String getDeuIp() {
        // Reads "deuIp"; the built-in host applies until something stores that key.
        return CommonUtil.GetCommonShareStringValue(context(), "deuIp", "push-server.example");
    }

    public static int getDeuPort() {
        return CommonUtil.GetCommonShareIntValue(context(), "deuPort", 8080);
    }

    public static String getGpsServer() {
        return CommonUtil.GetCommonShareStringValue(context(), "gpsServer", "http://203.0.113.10:8011");
    }

    public static String getPayServer() {
        return CommonUtil.GetCommonShareStringValue(context(), "payServer", "https://pay-server.example");
    }

    /**
     * The caller's endpoint is only the default, so a stored "ossServer" overrides every endpoint
     * passed in.
     */
    public static String getOssServer(String endpoint) {
        return CommonUtil.GetCommonShareStringValue(context(), "ossServer", endpoint);
    }

    /**
     * These switches are fixed return values, not read from prefs, so changing one means changing
     * the returned constant.
     */
    public static int APP_mustUp() {
        return 0;
    }

    public static int APP_isOpenAd() {
        return 1;
    }

    public static boolean APP_adSplash() {
        return true;
    }

    public static int APP_adSpType() {
        return 2;
    }

    public static boolean APP_adList() {
        return true;
    }

    public static int APP_adOtherType() {
        return 0;
    }

    public static String APP_hcloud() {
        return "hcloud";
    }

    public static String APP_scloud() {
        return "scloud";
    }

    public static String APP_cycloud() {
        return "cycloud";
    }

    public static String APP_cscloud() {
        return "cscloud";
    }

    // Counts list-screen openings (odd/even alternates the ad SDK); returns the count before this one.
    public static int APP_GetListCount() {
        // The first call reads 0, stores 1 and returns 0; the second returns 1. The null string
        // makes SaveCommonShare store an int.
        int count = CommonUtil.GetCommonShareIntValue(context(), "listCount", 0);
        CommonUtil.SaveCommonShare(context(), "listCount", null, count + 1);
        return count;
    }

    public static int APP_GetSplashCount() {
        // Only reads the count; it rises only when APP_SaveSplashCount runs.
        return CommonUtil.GetCommonShareIntValue(context(), "splashCount", 0);
    }

    public static void APP_SaveSplashCount() {
        // Stores the current count plus one as an int, e.g. 3 becomes 4.
        CommonUtil.SaveCommonShare(context(), "splashCount", null, APP_GetSplashCount() + 1);
    }
}
