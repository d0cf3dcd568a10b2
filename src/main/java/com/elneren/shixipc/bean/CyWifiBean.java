/*
 * Holds one Wi-Fi scan result and cannot be changed: every field is final and set only by the
 * constructor.
 */
package com.elneren.shixipc.bean;

/** One Wi-Fi scan result (SSID, BSSID, RSSI in dBm, frequency in MHz). */
public class CyWifiBean {
    private final String wifiName;
    private final String bsssiD;
    private final int level;
    private final int frequency;

    public CyWifiBean(String wifiName, String bsssiD, int level, int frequency) {
        this.wifiName = wifiName;
        this.bsssiD = bsssiD;
        this.level = level;
        this.frequency = frequency;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getBsssiD() {
        return bsssiD;
    }

    public int getLevel() {
        return level;
    }

    public int getFrequency() {
        return frequency;
    }
}
