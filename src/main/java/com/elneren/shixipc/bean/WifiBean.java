/*
 * Mutable row data for WifiConfigAdapter, which compares the name with the current SSID, turns the
 * level into signal bars and tags frequencies above 4900 MHz as 5G.
 */
package com.elneren.shixipc.bean;

/** A row of WifiConfigAdapter: network name, RSSI (dBm) and frequency (MHz). */
public class WifiBean {
    private String wifiName;
    private int level;
    private int frequency;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
