/*
 * Chooses which camera-list fragment to host from the stored "gltag" value. It swaps the fragment
 * when a list calls CallBackStyle with 0 or 1; 3 starts the BLE search instead. The search runs
 * only while a FragmentCameraList with a view is shown, and the scanner field doubles as the
 * "scanning" flag. The search ends on the first device whose name starts with a known prefix, on a
 * 10-second timeout, or on a scan failure, and the result is reported through callBackBle or
 * callBackStatus. The static forwarders copy each volatile listener to a local before the null
 * check, so one thread clearing it cannot break a call already past the check.
 */
package com.elneren.shixipc.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CameraList2Adapter;
import com.elneren.shixipc.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Main screen: hosts one of the two camera lists (stored style "gltag" 0/1), runs the BLE camera
 * search of style 3 (callBackStatus: 0 searching, 2 Bluetooth off, 3 no Bluetooth, 4 no permission,
 * 5 nothing found in 10 s or scan failed), and holds the listeners that the native P2P callbacks
 * (any thread) are forwarded to.
 */
public class NUIMainActivity extends BaseActivity implements FragmentCameraList.NewUiMainInterface,
        FragmentCameraList2.NewUiMainInterface, FragmentCameraList.RefreshInterface, FragmentCameraList2.RefreshInterface {

    /**
     * Written by the setters and read by the forwarders on whatever thread calls them. There is
     * one listener per kind, the last one set wins, and null drops the events.
     */
    private static volatile ConnectStatusInterface1 connectStatusInterface1;
    private static volatile SHIXCOMMONInterface shixCommonInterface;
    private static volatile ConfigWifiInterface configWifiInterface;
    private static volatile AddCameraInterface1 addCameraInterface1;

    /**
     * Differs from ApConnectActivity's prefixes: "FFF" and "XIAODOU" are absent, "ALK" is added,
     * and names are matched with startsWith instead of contains.
     */
    private static final String[] BLE_PREFIXES = {"DGO", "EEE", "DDD", "AAA", "DGK", "PIX", "ALK"};

    /**
     * -1 means no list shown yet, so the first showStyle always commits; 0 and 1 follow the stored
     * gltag.
     */
    private int style = -1;
    /**
     * Non-null only while a scan runs: startBle refuses a second scan, and stopBle does nothing
     * without one.
     */
    private BluetoothLeScanner scanner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = () -> stopBle(5);
    private final ScanCallback bleCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            // Unnamed devices are ignored. The scanner check drops results that arrive after
            // stopBle has already run.
            if (name == null || scanner == null) {
                return;
            }
            for (String p : BLE_PREFIXES) {
                if (name.startsWith(p)) {
                    // -1 stops without a status report, because the found device is handed over
                    // through callBackBle instead.
                    stopBle(-1);
                    FragmentCameraList f = bleFragment();
                    if (f != null) {
                        f.callBackBle(result.getDevice());
                    }
                    return;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopBle(5);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nui_main);
        FragmentCameraList.setNewUiMainInterface(this);
        FragmentCameraList2.setNewUiMainInterface(this);
        FragmentCameraList.setRefreshInterface(this);
        FragmentCameraList2.setRefreshInterface(this);
        // After recreation the fragment manager restores the old fragment. Deriving style from it
        // lets showStyle skip a replace when the stored style is unchanged.
        Fragment restored = shown();
        style = restored == null ? -1 : (restored instanceof FragmentCameraList2 ? 1 : 0);
        // When nothing is stored, the default is 0, the first list style.
        showStyle(getSharedPreferences("shix_zhao_user", MODE_PRIVATE).getInt("gltag", 0));
    }

    @Override
    protected void onDestroy() {
        // Stops any running scan and pending timeout so that neither outlives the activity.
        stopBle(-1);
        super.onDestroy();
    }

    private Fragment shown() {
        return getSupportFragmentManager().findFragmentById(R.id.nui_container);
    }

    private void showStyle(int s) {
        // The same style again is a no-op, so repeated CallBackStyle calls do not recreate the
        // fragment.
        if (s == style) {
            return;
        }
        style = s;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nui_container, s == 1 ? new FragmentCameraList2() : new FragmentCameraList()).commit();
    }

    private FragmentCameraList bleFragment() {
        Fragment f = shown();
        // Only the first list style drives BLE. The view check skips a fragment whose view is not
        // created yet or is already destroyed.
        return f instanceof FragmentCameraList && f.getView() != null ? (FragmentCameraList) f : null;
    }

    @Override
    public void CallBackStyle(int gltag) {
        // Other values, such as 2, are ignored.
        if (gltag == 0 || gltag == 1) {
            showStyle(gltag);
        } else if (gltag == 3) {
            startBle();
        }
    }

    @Override
    public void CallBackDelRefresh() {
        Fragment f = shown();
        // Reads the shown list's listAdapter field directly; it is null when no list is shown or
        // the list has not set one.
        CameraList2Adapter adapter = f instanceof FragmentCameraList ? ((FragmentCameraList) f).listAdapter
                : f instanceof FragmentCameraList2 ? ((FragmentCameraList2) f).listAdapter : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void startBle() {
        FragmentCameraList f = bleFragment();
        // Ignored when the other list style is shown or a scan is already running.
        if (f == null || scanner != null) {
            return;
        }
        // Android 12 and later need the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions.
        // If either is missing, status 4 is reported and the prompt shown; the search does not
        // restart by itself after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] perms = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            if (!CommonUtil.checkPermissionAll(this, perms)) {
                f.callBackStatus(4);
                showDialogPermission(this, "使用蓝牙权限：用于搜索附近的摄像机", perms);
                return;
            }
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // There is no scanner when the phone has no Bluetooth adapter (status 3) or Bluetooth is
        // off (status 2).
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            f.callBackStatus(adapter == null ? 3 : 2);
            return;
        }
        f.callBackStatus(0);
        // An empty filter list reports every device, and name filtering happens in onScanResult.
        // Report delay 0 delivers each result as soon as it is seen.
        scanner.startScan(new ArrayList<>(),
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build(), bleCallback);
        // Each started scan arms one timeout, which stopBle cancels.
        handler.postDelayed(scanTimeout, 10000);
    }

    private void stopBle(int status) {
        // Removed even when no scanner is set, so a leftover timeout cannot fire later.
        handler.removeCallbacks(scanTimeout);
        if (scanner == null) {
            return;
        }
        scanner.stopScan(bleCallback);
        // Cleared so startBle can run again and late scan results are dropped.
        scanner = null;
        FragmentCameraList f = bleFragment();
        // A negative status stops the scan without telling the fragment.
        if (status >= 0 && f != null) {
            f.callBackStatus(status);
        }
    }

    public static void setConnectStatusInterface1(ConnectStatusInterface1 i) {
        connectStatusInterface1 = i;
    }

    public static void setSHIXCOMMONInterface(SHIXCOMMONInterface i) {
        shixCommonInterface = i;
    }

    public static void setConfigWifiInterface(ConfigWifiInterface i) {
        configWifiInterface = i;
    }

    public static void setAddCameraInterface1(AddCameraInterface1 i) {
        addCameraInterface1 = i;
    }

    public static void BSMsgNotifyData(String did, int type, int param) {
        // Copied to a local so the check and the call use the same listener, even if another
        // thread changes the field in between.
        ConnectStatusInterface1 l = connectStatusInterface1;
        if (l != null) {
            l.BSMsgNotifyData(did, type, param);
        }
    }

    public static void BSCallBack_TYPEMODE(String did, String json) {
        ConnectStatusInterface1 l = connectStatusInterface1;
        if (l != null) {
            l.BSCallBack_TYPEMODE(did, json);
        }
    }

    public static void CallBackSHIXJasonCommon(String did, String json) {
        ConnectStatusInterface1 l = connectStatusInterface1;
        if (l != null) {
            l.CallBackSHIXJasonCommon(did, json);
        }
        // JSON replies reach both listeners, the status listener first; either one may be absent.
        SHIXCOMMONInterface c = shixCommonInterface;
        if (c != null) {
            c.CallBackSHIXJasonCommon(did, json);
        }
    }

    public static void callBackConfigWifiResult(int config, String devDid, String wifiName, String wifiPwd) {
        ConfigWifiInterface l = configWifiInterface;
        if (l != null) {
            l.callBackConfigWifiResult(config, devDid, wifiName, wifiPwd);
        }
    }

    public static void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        AddCameraInterface1 l = addCameraInterface1;
        if (l != null) {
            l.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
        }
    }

    public interface ConnectStatusInterface1 {
        public void BSMsgNotifyData(String did, int type, int param);

        public void BSCallBack_TYPEMODE(String did, String json);

        public void CallBackSHIXJasonCommon(String did, String json);
    }

    public interface SHIXCOMMONInterface {
        public void CallBackSHIXJasonCommon(String did, String json);
    }

    public interface ConfigWifiInterface {
        public void callBackConfigWifiResult(int config, String devDid, String wifiName, String wifiPwd);
    }

    public interface AddCameraInterface1 {
        public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
    }
}
