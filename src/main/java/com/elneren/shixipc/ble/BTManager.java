package com.elneren.shixipc.ble;

import android.bluetooth.BluetoothAdapter;

/** App-wide Bluetooth state; release() stops a device discovery left running by the BLE setup. */
public class BTManager {
    private static final BTManager INSTANCE = new BTManager();

    public static BTManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
