package com.elneren.shixipc.csjad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Gives the one CSJ ad manager of the app.
 */
public class TTAdManagerHolder {

    private static TTAdManager adManager;

    public static synchronized TTAdManager get() {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }
}
