package com.elneren.shixipc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;

import com.elneren.shixipc.CrashApplication;

/** Checks whether the phone's network is alive while waiting for a configured device. */
public class PingUtility {
    private static long lastRxBytes = -1;

    // True when bytes were received since the previous call.
    public static synchronized boolean isNetworkHasTraffic() {
        long rx = TrafficStats.getTotalRxBytes();
        boolean moved = rx != TrafficStats.UNSUPPORTED && lastRxBytes >= 0 && rx > lastRxBytes;
        lastRxBytes = rx;
        return moved;
    }

    // True when the active network has validated internet access.
    public static boolean isNetworkHasTrafficGG() {
        ConnectivityManager cm = (ConnectivityManager) CrashApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
