/*
 * Lazily created singleton that writes into the preferences returned by CommonUtil.getShare for
 * the application context.
 */
package com.elneren.shixipc.utils;

import com.elneren.shixipc.CrashApplication;

/** App-wide preference store over the common prefs file. */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;

    public static synchronized SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply writes asynchronously: the value is visible in memory at once but reaches disk
        // later.
        CommonUtil.getShare(CrashApplication.getContext()).edit().putBoolean(key, value).apply();
    }
}
