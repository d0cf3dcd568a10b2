package com.elneren.shixipc.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

/** App-wide Bluetooth state; release() closes the BLE setup's GATT and stops a device discovery left running. */
public class BTManager {
    private static final BTManager INSTANCE = new BTManager();

    public static BTManager getInstance() {
        return INSTANCE;
    }

    public void release(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
