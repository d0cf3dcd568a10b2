/*
 * Lists nearby Wi-Fi scan results as CyWifiBean objects and joins one named network, reporting the
 * outcome through a WifiConnectCallback set beforehand. On API 29 and later the join is a
 * NetworkRequest for a Wi-Fi network that need not offer internet; once it is available, the whole
 * process is bound to it. Older releases add a WifiConfiguration, enable it and listen for
 * network-state broadcasts until the phone reports that SSID connected. connectWifi first calls
 * unregisterNetwork, which tears down whichever listener is live, so only one join is pending at a
 * time; getDevIp reads the DHCP gateway afterwards.
 */
package com.elneren.shixipc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.elneren.shixipc.bean.CyWifiBean;

import java.util.ArrayList;
import java.util.List;

/** Wi-Fi scan list and joining a camera's hotspot; the camera is then the joined network's gateway. */
public class CyCzWifiUtils {
    /**
     * Timeout passed to requestNetwork; after 30 s without a match the system calls onUnavailable,
     * which reports failure.
     */
    private static final int JOIN_TIMEOUT_MS = 30000;
    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * Must be set through setWifiConnectCallback before connectWifi, since every outcome path
     * calls it.
     */
    private WifiConnectCallback callback;
    /**
     * Non-null only while an API 29+ request is outstanding or bound; unregisterNetwork resets it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Non-null only while the pre-API 29 path waits for the join broadcast.
     */
    private BroadcastReceiver joinReceiver;

    public interface WifiConnectCallback {
        void onSuccess();

        void onFailure();

        /** The system's network-state broadcast reported the hotspot joined (before API 29). */
        void onBroadCastSuccess();
    }

    public CyCzWifiUtils(Context context) {
        // The application context is kept so the receiver registration and system services don't
        // hold an Activity.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static CyCzWifiUtils initialize(Context context) {
        return new CyCzWifiUtils(context);
    }

    /**
     * With startScan true a new scan is requested, but results are read at once, so this call
     * returns what the previous scan cached and a later call sees the new one. Each ScanResult
     * maps to one bean with SSID, BSSID, level in dBm and frequency in MHz; several BSSIDs of one
     * SSID stay separate entries.
     */
    public List<CyWifiBean> getScanWifiResult(boolean startScan) {
        if (startScan) {
            wifiManager.startScan();
        }
        List<CyWifiBean> list = new ArrayList<>();
        for (ScanResult r : wifiManager.getScanResults()) {
            list.add(new CyWifiBean(r.SSID, r.BSSID, r.level, r.frequency));
        }
        return list;
    }

    public void setWifiConnectCallback(WifiConnectCallback callback) {
        this.callback = callback;
    }

    public void connectWifi(CyWifiBean bean, String pwd) {
        if (bean == null) {
            callback.onFailure();
            return;
        }
        // Drops any earlier request, binding or receiver so callbacks from an older join cannot
        // fire for this one.
        unregisterNetwork();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Matches on SSID alone; with no password no passphrase is set, so only an open
            // network matches.
            WifiNetworkSpecifier.Builder spec = new WifiNetworkSpecifier.Builder().setSsid(bean.getWifiName());
            if (!TextUtils.isEmpty(pwd)) {
                spec.setWpa2Passphrase(pwd);
            }
            // Removing NET_CAPABILITY_INTERNET lets a hotspot without internet, such as a
            // camera's, satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(spec.build())
                    .build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding routes all of the process's sockets over this network even though it
                    // lacks internet; unregisterNetwork undoes it with null.
                    connectivityManager.bindProcessToNetwork(network);
                    callback.onSuccess();
                }

                @Override
                public void onUnavailable() {
                    callback.onFailure();
                }
            };
            // Returns at once; the outcome arrives later through onAvailable or onUnavailable.
            connectivityManager.requestNetwork(request, networkCallback, JOIN_TIMEOUT_MS);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration wants the SSID in double quotes, and the quoted form is also what
        // getConnectionInfo().getSSID() returns, which the receiver compares against.
        config.SSID = "\"" + bean.getWifiName() + "\"";
        if (TextUtils.isEmpty(pwd)) {
            // An empty or null password means an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Quotes mark the key as an ASCII passphrase rather than a hex key.
            config.preSharedKey = "\"" + pwd + "\"";
        }
        int netId = wifiManager.addNetwork(config);
        // -1 means the system refused the configuration; enableNetwork with true also disables
        // other networks so the phone moves to this one.
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            callback.onFailure();
            return;
        }
        joinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Broadcasts about any network arrive here, so the connected SSID must equal the
                // target before success is reported.
                if (info != null && info.isConnected() && config.SSID.equals(wifiManager.getConnectionInfo().getSSID())) {
                    // Unregistered before the callbacks, so a later broadcast cannot report
                    // success a second time.
                    unregisterNetwork();
                    // This path fires both callbacks, onBroadCastSuccess first; the API 29+ path
                    // calls only onSuccess.
                    callback.onBroadCastSuccess();
                    callback.onSuccess();
                }
            }
        };
        context.registerReceiver(joinReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** The joined network's gateway address, i.e. the camera's IP on its own hotspot. */
    public String getDevIp() {
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }

    public void unregisterNetwork() {
        // Each listener is released only when present and its field is then nulled, so a repeated
        // call does nothing.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Passing null returns the process's sockets to the default network.
            connectivityManager.bindProcessToNetwork(null);
            networkCallback = null;
        }
        if (joinReceiver != null) {
            context.unregisterReceiver(joinReceiver);
            joinReceiver = null;
        }
    }
}
