/*
 * Pushes a Wi-Fi SSID and password to a camera and then waits for the camera to come online. It
 * uses Bluetooth LE when searchType is 0 and the camera's own hotspot when searchType is 1. In BLE
 * mode a successful GATT connection leads to service discovery, and then a config string goes out
 * to the write characteristic in 20-byte packets. In hotspot mode, once the phone has joined the
 * network named after strDID, setWifi calls the native config routine. Both paths start
 * WifiConfigThread, which advances a shared progress counter on a 0–400 scale and, once isCheckDev
 * is set, polls the device's online state and runs LAN searches. Worker threads and GATT callbacks
 * append to sb and post codes to mHandler, which redraws the status text and progress on the main
 * thread; success leads through overDialog to done(), while reaching 400 first shows the timeout
 * dialog.
 */
package com.elneren.shixipc.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CyWifiBean;
import com.elneren.shixipc.ble.BTManager;
import com.elneren.shixipc.ble.TypeConversion;
import com.elneren.shixipc.push.PushUtils;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.CyCzWifiUtils;
import com.elneren.shixipc.utils.PingUtility;
import com.elneren.shixipc.view.Effectstype;
import com.elneren.shixipc.view.GradientProgressbarView;
import com.elneren.shixipc.view.NiftyDialogBuilder;

import java.util.List;
import java.util.UUID;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * onCreate registers this instance with the static setters of both NUIMainActivity interfaces.
 * That is how the native config and search results reach callBackConfigWifiResult and
 * callBackSearchResultData.
 */
public class WifiConfigActivity extends BaseActivity implements View.OnClickListener, NUIMainActivity.ConfigWifiInterface, NUIMainActivity.AddCameraInterface1 {
    /**
     * Lookup table for bytesToHexString, indexed by a 4-bit nibble value from 0 to 15.
     */
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private String wifiName, wifiPass, strDID;
    private int searchType;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    BluetoothGatt bluetoothGatt;

    private CyCzWifiUtils czWifiUtils;

    private String bleName, bleAddr;

    /**
     * These strings are compared with UUID.toString(), which always yields lowercase hex, so they
     * must stay lowercase to match.
     */
    public static final String SERVICE_UUID = "0000ffff-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000ff03-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private ImageView iv_cloud;
    private ImageView iv_loading;
    private TextView tv_cloud;

    private ImageView iv_over;
    private TextView tv_over;
    private View view1, view2;
    private GradientProgressbarView gp_view;

    private TextView tv_msg;
    private TextView tv_wifi_size;

    private Dialog dlgExit;

    /**
     * Set to bleName by sendMessage123 once a BLE write starts; done() prefers it over bleName in
     * BLE mode.
     */
    private String belDid;
    private Dialog oppoDialog, overDialog;
    private NiftyDialogBuilder againdialog;

    private WifiManager mWifiManager;
    private String checkstrDbcd;

    /**
     * 65535 marks "not set"; done() turns it into 1 before building the broadcast.
     */
    private int option = 65535;
    /**
     * Sent unchanged as the camera_type extra in done().
     */
    private int cameraType = 1;

    /**
     * The extras are read before connectLan and connectWifi because both use strDID, bleAddr and
     * the Wi-Fi credentials. The header lines go into sb before connectWifi appends its first step
     * line, so the status text reads top-down in the order things happen. The flags and counters
     * are cleared so that a new WifiConfigThread starts from a clean state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        isCheckSTATU = false;
        isCheckDev = false;
        netCheckCount = 0;
        lanSerCheckCount = 0;
        searchType = getIntent().getIntExtra("searchType", -1);
        strDID = getIntent().getStringExtra("strDID");
        bleName = getIntent().getStringExtra("bleName");
        bleAddr = getIntent().getStringExtra("bleAddr");
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPass = getIntent().getStringExtra("wifiPass");
        NUIMainActivity.setConfigWifiInterface(this);
        NUIMainActivity.setAddCameraInterface1(this);
        czWifiUtils = new CyCzWifiUtils(this);
        connectLan();
        CommonUtil.Log(1, "connectWifi connectLan");
        findViewById(R.id.tvNext).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        gp_view = findViewById(R.id.gp_view);
        tv_msg = findViewById(R.id.tv_msg);
        // searchType 0 labels the run as BLE; any other value gets the hotspot wording.
        if (searchType == 0) {
            sb.append(getString(R.string.wifi_config_setting_wifi_bt_to_device) + ":" + strDID + "\n");
        } else {
            sb.append(getString(R.string.wifi_config_setting_wifi_ap_to_device) + ":" + strDID + "\n");
        }
        sb.append(getString(R.string.add_camera_wifi_ssid) + ": " + wifiName + "\n");
        sb.append(getString(R.string.add_camera_wifi_pwd) + ": " + wifiPass + "\n");
        tv_msg.setText(sb.toString());
        tv_wifi_size = findViewById(R.id.tv_wifi_size);
        iv_loading = findViewById(R.id.iv_loading);
        view1 = findViewById(R.id.view1);
        iv_cloud = findViewById(R.id.iv_cloud);
        tv_cloud = findViewById(R.id.tv_cloud);
        view2 = findViewById(R.id.view2);
        iv_over = findViewById(R.id.iv_over);
        tv_over = findViewById(R.id.tv_over);
        gp_view.setSleepProgress(0);
        CommonUtil.Log(1, "connectWifi connectWifi");
        connectWifi();
        initAgainDialog();
        initOPPOWifiDialog();
        initOverDialog();
        initExitDialog();
    }


    /**
     * Used only on PHONE_OPPO phones in hotspot mode, where the app does not join the hotspot
     * itself. The user is sent to the system Wi-Fi settings, and onResume checks the SSID on
     * return.
     */
    private void initOPPOWifiDialog() {
        oppoDialog = new Dialog(this, R.style.customDialog);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        oppoDialog.setContentView(R.layout.dialog_base_layout);
        oppoDialog.setCancelable(false);

        TextView tvTips = oppoDialog.findViewById(R.id.tvTips);
        tvTips.setText(getString(R.string.wifi_config_connect_device));
        TextView tv_msg = oppoDialog.findViewById(R.id.tv_msg);
        tv_msg.setText(getString(R.string.wifi_config_connect_wifi2) + "\n" + "\n" + strDID);
        Display display = windowManager.getDefaultDisplay();
        View oppoDialogView = oppoDialog.findViewById(R.id.clView);
        // The dialog is 80% of the display width; for example, a 1080-pixel-wide display gives 864
        // pixels, with the height wrapping the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        oppoDialogView.setLayoutParams(params);
        oppoDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                oppoDialog.dismiss();
            }
        });
        // Before leaving for Wi-Fi settings, the dialog is dismissed and the SystemValue flags are
        // set, so that onResume can re-check the SSID and show it again if needed.
        oppoDialog.findViewById(R.id.tvExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StopHeat();
                oppoDialog.dismiss();
                SystemValue.isFirstRestart = 0;
                SystemValue.isWXCheck = true;
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                WifiConfigActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shown by the HANDLER_CHECKDEVONLINE branch; its only button runs done(), which broadcasts
     * the camera and closes this screen.
     */
    private void initOverDialog() {
        overDialog = new Dialog(this, R.style.customDialog);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        overDialog.setContentView(R.layout.dialog_over);
        overDialog.setCancelable(false);

        Display display = windowManager.getDefaultDisplay();
        View overDialogView = overDialog.findViewById(R.id.clView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        overDialogView.setLayoutParams(params);
        overDialog.findViewById(R.id.tvExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
                overDialog.dismiss();
            }
        });
    }

    /**
     * Shown when progress reaches 400 without the device reporting online. Both buttons do the
     * same thing: return to NUIMainActivity and finish.
     */
    private void initAgainDialog() {
        againdialog = NiftyDialogBuilder.getInstance(this);
        againdialog
                .withTitle(getString(R.string.pppp_status_connect_timeout))
                .withMessage(getString(R.string.wifi_config_again_setting_wifi))
                .isCancelable(false)
                .withEffect(Effectstype.Slidetop)
                .withButton1Text(getString(R.string.str_cancel))
                .withButton2Text(getString(R.string.str_ok))
                .setButton1Click(view -> {
                    againdialog.dismiss();
                    startActivity(new Intent(this, NUIMainActivity.class));
                    finish();
                }).setButton2Click(view -> {
            againdialog.dismiss();
            startActivity(new Intent(this, NUIMainActivity.class));
            finish();
        });

    }

    /**
     * Only non-OPPO phones get a connect callback, because only there does connectWifi ask
     * czWifiUtils to join the hotspot. On PHONE_OPPO, onResume does the equivalent check after the
     * user has connected by hand.
     */
    private void connectLan() {
        if (PushUtils.getPhoneType() != PushUtils.PHONE_OPPO) {
            czWifiUtils.setWifiConnectCallback(new CyCzWifiUtils.WifiConnectCallback() {
                @Override
                public void onSuccess() {
                    // A successful hotspot connection goes on to setWifi once; a repeated success
                    // while the status check runs is ignored.
                    if (isCheckSTATU) {
                        return;
                    }
                    CommonUtil.Log(1, "WIFICON   链接热点成功:" + strDID);
                    String devIp = czWifiUtils.getDevIp();
                    setWifi(devIp, strDID, wifiName, wifiPass);
                }

                @Override
                public void onFailure() {
                    // Failing to join the device hotspot ends the screen without any retry.
                    finish();
                }

                @Override
                public void onBroadCastSuccess() {
                }
            });
        }
    }

    /**
     * On phone type 3 in hotspot mode this runs each time the user returns from Wi-Fi settings.
     * The config is pushed only when the current SSID equals strDID and no status check is running
     * yet; when the SSID differs the dialog is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkstrDbcd = CommonUtil.GetCommonShareStringValue(this, strDID + "checkstr", "");
        String ssid = getWifiSSID();
        SystemValue.isConnect = true;
        Log.d("TAG", "SSid: " + ssid + "     isApMode=" + SystemValue.isApMode + "     searchType=" + searchType);
        if (PushUtils.getPhoneType() == PushUtils.PHONE_OPPO && searchType == 1) {
            if (ssid.equals(strDID)) {
                if (!isCheckSTATU)
                    setWifi(czWifiUtils.getDevIp(), strDID, wifiName, wifiPass);
            } else {
                oppoDialog.show();
            }
        }


    }

    /**
     * Clears the shared SSID values and stops the native config. Setting isCheckSTATU to false
     * makes any running WifiConfigThread leave its loop at its next check.
     */
    @Override
    protected void onDestroy() {
        CommonUtil.SaveCommonShare(this, "SHIXconfigWifiSSID", "", -1);
        SystemValue.configWifiSSID = "";
        SystemValue.isConnect = false;
        NativeCaller.StopConfigWifi();
        isCheckSTATU = false;
        isCheckDev = false;
        if (overDialog != null) {
            overDialog = null;
        }
        if (againdialog != null) {
            againdialog = null;
        }
        if (czWifiUtils != null) {
            // Releases the hotspot network request made through czWifiUtils, in both modes.
            czWifiUtils.unregisterNetwork();
        }
        if (searchType == 0) {
            Log.d("-----BLESHIX", "-----BLESHIX disconnect");
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                BTManager.getInstance().release(bluetoothGatt);
            }
        }
        // Drops the pending reconnect and messages, so nothing reaches the closed GATT.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Starts the transport chosen by searchType; any value other than 0 or 1 does nothing here. In
     * BLE mode, WifiConfigThread is started later by message 1090 from onConnectionStateChange. In
     * hotspot mode on non-OPPO phones, it is started by setWifi from the connect callback.
     */
    private void connectWifi() {
        if (searchType == 0) {
            showLoadingDialog();
            sb.append(getString(R.string.wifi_config_setting_connectble) + "\n");
            // HANDLER_CHECKDEV only repaints tv_msg from sb, so each append is followed by this
            // message to make it visible.
            mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(bleAddr);
            Log.d("-----BLESHIX", "-----BLESHIX " + "Name:" + bleName + " ADDR:" + bleAddr);
            if (bluetoothDevice == null) {
                Log.d("-----BLESHIX", "-----BLESHIX " + " bluetoothDevice == null");
                bluetoothDevice = bluetoothAdapter.getRemoteDevice(bleAddr);
            }
            // autoConnect false requests a direct connection; the result arrives in
            // bluetoothGattCallback.onConnectionStateChange.
            bluetoothGatt = bluetoothDevice.connectGatt(this, false, bluetoothGattCallback);
            if (bluetoothGatt == null) {
                Log.d("-----BLESHIX", "-----BLESHIX " + " bluetoothGatt==null");
                return;
            }
            try {
                Log.d("-----BLESHIX", "-----BLESHIX " + " bluetoothGatt " + " connect start");
                bluetoothGatt.connect();
                // retry the connection if no services were discovered after 5 seconds
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDiscoverServices) {
                            bluetoothGatt.connect();
                            Log.d("-----BLESHIX", "-----BLESHIX " + " bluetoothGatt " + " connect 重连");
                        }
                    }
                }, 5000);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.fl_err_show);
                    }
                });
            }

        } else if (searchType == 1) {
            CommonUtil.Log(1, "connectWifi   searchType==1");
            if (PushUtils.getPhoneType() != PushUtils.PHONE_OPPO) {
                sb.append(getString(R.string.wifi_config_setting_connectap) + "\n");
                mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
                // The scanned entry whose name equals strDID is passed in; if none matches,
                // getScanWifiSsid returns null.
                czWifiUtils.connectWifi(getScanWifiSsid(strDID), "");
                CommonUtil.Log(1, "connectWifi   != PushUtils.PHONE_OPPO");
            }

        }
    }


    /**
     * Linear search of SystemValue.wifiList that returns the first entry whose name equals strDID
     * exactly, or null when none matches.
     */
    private CyWifiBean getScanWifiSsid(String strDID) {
        for (CyWifiBean wifiBean : SystemValue.wifiList) {
            if (wifiBean.getWifiName().equals(strDID)) {
                return wifiBean;
            }
        }
        return null;
    }

    /**
     * sb is appended from GATT callback threads and WifiConfigThread while the main thread reads
     * it, and StringBuffer's methods are synchronized.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Built during construction of the activity, so it runs on the main thread's looper. Every
     * view update from the worker threads goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both codes only copy sb into tv_msg; they differ only in who sends them.
                case HANDLER_DEVREC:
                    tv_msg.setText(sb.toString());
                    break;
                case HANDLER_CHECKDEV:
                    tv_msg.setText(sb.toString());
                    break;
                // Success path: the worker has already set progress to 400, so the bar is drawn
                // full. Clearing isCheckSTATU ends the worker loop and allows a later restart
                // through message 1090.
                case HANDLER_CHECKDEVONLINE: {
                    //设备已上线
                    gp_view.setProgress(progress);
                    // Progress runs from 0 to 400, so dividing by 4 gives a percentage; for
                    // example, 123 shows "30%".
                    tv_wifi_size.setText(progress / 4 + "%");
                    isCheckSTATU = false;
                    tv_msg.setText(sb.toString());
                    if (overDialog != null) {
                        overDialog.show();
                    }


                    break;
                }

                // Sent after each worker tick. Once progress reaches 400, the run counts as timed
                // out: the cloud and done steps are tinted in the accent colour, both flags are
                // cleared so the worker stops, and the retry dialog is shown.
                case HANDLER_CHECKSTATU: {
                    if (progress >= 400) {
                        int accentColor = ContextCompat.getColor(WifiConfigActivity.this, R.color.color_main);

                        view1.setBackground(getResources().getDrawable(R.color.color_main));
                        ImageViewCompat.setImageTintList(iv_cloud, ColorStateList.valueOf(accentColor));
                        tv_cloud.setTextColor(accentColor);

                        view2.setBackground(getResources().getDrawable(R.color.color_main));
                        ImageViewCompat.setImageTintList(iv_over, ColorStateList.valueOf(accentColor));
                        tv_over.setTextColor(accentColor);

                        isCheckSTATU = false;
                        isCheckDev = false;
                        tv_wifi_size.setText("100 %");
                        if (againdialog != null) {
                            againdialog.show();
                        }
                    } else {
                        gp_view.setProgress(progress);
                        tv_wifi_size.setText(progress / 4 + "%");
                    }

                    break;
                }
                // Sent when the BLE link comes up. The isCheckSTATU test keeps a repeated connect
                // callback from starting a second WifiConfigThread.
                case 1090:
                    dismissLoadingDialog();
                    if (!isCheckSTATU) {
                        isCheckSTATU = true;
                        new WifiConfigThread().start();
                    }
                    break;
                // Sent 100 ms after service discovery; it builds the config string from the Wi-Fi
                // name, password and bleName and writes it over GATT.
                case 0:
                    sb.append(getString(R.string.wifi_config_setting_connectok) + "\n");
                    mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
                    String scanContent = CommonUtil.getWifiConfig(wifiName, wifiPass, bleName);
                    sendMessage123(scanContent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Shared by WifiConfigThread, which writes it, and mHandler, which reads it when each message
     * is handled; 400 means 100%.
     */
    int progress = 0;
    /**
     * Message codes for mHandler.
     */
    private final int BLEDIDCONNECT = 890;//把did连接
    private final int HANDLER_DEVREC = 891;
    private final int HANDLER_CHECKDEV = 892;
    private final int HANDLER_CHECKDEVONLINE = 893;
    private final int HANDLER_CHECKSTATU = 894;
    /**
     * When true, each worker pass queries the device's online state. It is set by a BLE write, a
     * successful characteristic write, the native config callback, or progress reaching 80.
     */
    private boolean isCheckDev = false;
    /**
     * Keeps WifiConfigThread looping; it also serves as the "already running" guard for message
     * 1090 and the hotspot callbacks.
     */
    private boolean isCheckSTATU = false;
    private long delayMillis = 0;

    /**
     * Each pass ends with two 500 ms ticks that each add 1 to progress. While isCheckDev is false,
     * a pass adds only those 2. While it is true, a pass adds 10, then three 200 ms ticks, then
     * the online check, then the two ticks, for 15 in all. The loop ends when isCheckSTATU turns
     * false, either from mHandler or onDestroy, or when success returns early.
     */
    private class WifiConfigThread extends Thread {
        public void run() {
            while (isCheckSTATU) {
                if (isCheckDev) {
                    // The jump of 10 makes the bar move visibly between the slow online checks.
                    progress += 10;
                    for (int i = 0; i < 3; i++) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        progress++;
                        mHandler.sendEmptyMessage(HANDLER_CHECKSTATU);

                    }

                    String ssid = getWifiSSID();
                    // Results from 0 up to but not including 60 count as online; results below 0
                    // or above 60 count as not yet online.
                    int ret = NativeCaller.PPPPCheckDevOnline(strDID);
                    CommonUtil.Log(1, "PPPPCheckDevOnline: ssid:" + ssid + "   ret:" + ret + "   strLanSerDid:" + strLanSerDid);
                    if (ret < 0 || ret > 60) {
                        sb.append(getString(R.string.wifi_config_setting_wifi_register_to_cloud) + ":" + ret + "\n");
                        mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
                        // A LAN search (SearchThread) that found strDID counts as success even
                        // when the online check did not confirm it.
                        if (strLanSerDid != null && strLanSerDid.length() > 0 && strLanSerDid.equals(strDID)) {
                            progress = 400;
                            sb.append(getString(R.string.wifi_config_setting_wifi_success) + "\n");
                            mHandler.sendEmptyMessage(HANDLER_CHECKDEVONLINE);
                            return;
                        }
                        // Uses two separate traffic checks and treats either one passing as proof
                        // the phone has a working network.
                        boolean b = PingUtility.isNetworkHasTraffic();
                        if (b || PingUtility.isNetworkHasTrafficGG()) {
                            // A LAN search starts only on every second pass with traffic (passes
                            // 0, 2, 4, …), so one 1-second search is not followed straight away by
                            // another.
                            if (lanSerCheckCount % 2 == 0) {
                                new SearchThread().start();
                            }
                            lanSerCheckCount++;
                        } else {
                            // Counts passes without traffic. On exactly the fourth one in hotspot
                            // mode, the hotspot network is released once, so the phone can fall
                            // back to a network that reaches the device online.
                            netCheckCount++;
                            if (netCheckCount == 4) {
                                if (searchType != 0) {
                                    if (czWifiUtils != null) {
                                        czWifiUtils.unregisterNetwork();
                                    }
                                }

                            }
                        }
                    } else if (ret >= 0 && ret < 60) {
                        progress = 400;
                        sb.append(getString(R.string.wifi_config_setting_wifi_success) + "\n");
                        mHandler.sendEmptyMessage(HANDLER_CHECKDEVONLINE);
                        return;
                    }
                } else {
                    // Starting from 0 and stepping by 2, progress lands exactly on 80 after about
                    // 40 one-second passes. From then on the online checks begin even if nothing
                    // else set isCheckDev.
                    if (progress == 80) {
                        isCheckDev = true;
                    }
                }
                // These ticks run on every pass, checking or not. Each one reports progress to
                // mHandler, which shows the timeout dialog once progress reaches 400.
                for (int i = 0; i < 2; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    progress++;
                    mHandler.sendEmptyMessage(HANDLER_CHECKSTATU);
                }
            }

        }
    }

    /**
     * Both are reset in onCreate; they only count passes of WifiConfigThread.
     */
    private int netCheckCount = 0;
    private int lanSerCheckCount = 0;

    /**
     * The Android Bluetooth stack calls these methods on a binder thread, not the main thread.
     * That is why they talk to the UI only through sb and mHandler.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.w("连接回调：", "-----BLESHIX " + "onConnectionStateChange");
            // Branches on the operation status; a clean disconnect also reports success, so that
            // branch goes on only for a new connection.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_SUCCESS");
                    if (newState != BluetoothProfile.STATE_CONNECTED) {
                        break;
                    }
                    // Set before discovery starts, so the 5-second reconnect in connectWifi does
                    // not fire for a link that is already up.
                    isDiscoverServices = true;
                    sb.append(getString(R.string.wifi_config_setting_connectble_1) + "\n");
                    mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
                    // Stops the loading dialog and starts WifiConfigThread as soon as the link is
                    // up, before any data has been written.
                    mHandler.sendEmptyMessage(1090);
                    gatt.discoverServices();
                    break;
                case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_CONNECTION_CONGESTED");

                    break;
                // Only adds a failure line to the status text; no retry is made from here.
                case BluetoothGatt.GATT_FAILURE:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_FAILURE");
                    sb.append(getString(R.string.wifi_config_setting_connectfail) + "\n");
                    mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION");
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION");
                    break;
                case BluetoothGatt.GATT_INVALID_OFFSET:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_INVALID_OFFSET");
                    break;
                case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_READ_NOT_PERMITTED");
                    break;
                case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                    Log.w("连接回调：", "-----BLESHIX " + "BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED");
                    break;
                default:
                    break;
            }
        }

        // Takes the service matching SERVICE_UUID and, within it, the characteristics matching
        // READ_UUID and WRITE_UUID. A missing one is only logged. Message 0 is still scheduled,
        // and sendMessage123 then returns false without writing when writeCharacteristic is null.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            CommonUtil.Log(1, "-----BLESHIX " + "  onServicesDiscovered: ");
            for (BluetoothGattService service : gatt.getServices()) {
                CommonUtil.Log(1, "-----BLESHIX  ---: " + service.getUuid().toString());
                if (service.getUuid().toString().equals(SERVICE_UUID)) {
                    bluetoothGattService = service;
                    CommonUtil.Log(1, "-----BLESHIX " + "  获取到: ");
                    for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                        CommonUtil.Log(1, "-----BLESHIX 11 ---: " + characteristic.getUuid().toString());
                        if (characteristic.getUuid().toString().equals(READ_UUID)) {
                            readCharacteristic = characteristic;
                            CommonUtil.Log(1, "-----BLESHIX " + "READ_UUID readCharacteristic:  " + " 存在");
                        }

                        if (characteristic.getUuid().toString().equals(WRITE_UUID)) {
                            writeCharacteristic = characteristic;
                            CommonUtil.Log(1, "-----BLESHIX " + "WRITE_UUID writeCharacteristic: " + " 存在");
                        }
                    }
                }
            }

            if (bluetoothGattService == null) {
                CommonUtil.Log(1, "-----BLESHIX " + "setupService()-->bluetoothGattService == null");
            }

            if (readCharacteristic == null) {
                CommonUtil.Log(1, "-----BLESHIX " + "setupService()-->readCharacteristic == null");
            }

            if (writeCharacteristic == null) {
                CommonUtil.Log(1, "-----BLESHIX " + "setupService()-->writeCharacteristic == null");
            }

            // Enables local notifications, then writes ENABLE_NOTIFICATION_VALUE to every
            // descriptor of the read characteristic, when the device has one. Incoming data is
            // only logged, in onCharacteristicChanged.
            if (readCharacteristic != null) {
                gatt.setCharacteristicNotification(readCharacteristic, true);
                for (BluetoothGattDescriptor descriptor : readCharacteristic.getDescriptors()) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
            // The 100 ms delay puts the credential write after the descriptor writes issued just
            // above.
            sb.append(getString(R.string.wifi_config_setting_connectble_2) + "\n");
            mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessageDelayed(message, 100);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // A write reported as GATT_SUCCESS sets isCheckDev, so WifiConfigThread starts its online
        // checks. Other statuses are only logged.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            CommonUtil.Log(1, "写入回调!!");
            if (characteristic.getValue() == null) {
                CommonUtil.Log(1, "-----BLESHIX " + "characteristic.getValue() == null");
                return;
            }
            String str = characteristic.getValue().toString();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                CommonUtil.Log(1, "-----BLESHIX " + "写入成功：" + str.length() + "  " + str);
                isCheckDev = true;
            } else {
                if (status == BluetoothGatt.GATT_FAILURE) {
                    CommonUtil.Log(1, "-----BLESHIX " + "写入失败：" + str);
                } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                    CommonUtil.Log(1, "-----BLESHIX " + "没有权限！");
                }
            }
        }

        // Notifications from the read characteristic are only logged as hex; they do not affect
        // the config flow.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            CommonUtil.Log(1, "-----BLESHIX " + "收到数据str:" + TypeConversion.bytes2HexString(data, data.length));

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        // After a successful MTU change, services are discovered again through the stored
        // bluetoothGatt, which in turn runs onServicesDiscovered and another credential send.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            CommonUtil.Log(1, "-----BLESHIX " + "  onMtuChanged: " + mtu + "  status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt.discoverServices();
                CommonUtil.Log(1, "-----BLESHIX " + "  重新扫描服务: ");
            }
        }
    };

    /**
     * Starts the status thread before the native config call, so progress begins immediately.
     * Every "-" is removed from devIp before it reaches the native call.
     */
    private void setWifi(String devIp, String strDID, String encssid, String encpwd) {
        sb.append(getString(R.string.wifi_config_setting_connectok) + "\n");
        mHandler.sendEmptyMessage(HANDLER_CHECKDEV);
        // This must be true before the thread starts, or the while test fails at once and the
        // thread exits. Callers check isCheckSTATU themselves before calling, because this method
        // sets it without testing it.
        isCheckSTATU = true;
        new WifiConfigThread().start();
        Log.d("SHIX", "SHIX setWifi    strip：" + devIp + "  strDID:" + strDID + "  encssid:" + encssid);
        NativeCaller.StartConfigWifi(devIp.replaceAll("-", ""), strDID, encssid, encpwd);

        Log.d("SHIX", "SHIX setWifi    progressDialog.dismiss()");
    }

    /**
     * Handles the back arrow and the next button; both leave this screen, and next also opens
     * NUIMainActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvNext:
                startActivity(new Intent(this, NUIMainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Broadcasts the camera details to the "object.newui.client.camerainforeceiver" action, then
     * closes. In BLE mode the ID comes from belDid, which sendMessage123 sets to bleName, or from
     * bleName itself when nothing was written. The ID is uppercased either way.
     */
    private void done() {
        // getCameraBean(id) runs before the empty check, even for an empty id.
        Intent serviceIntent = new Intent();
        String id = "";
        if (searchType == 1) {
            id = strDID.toUpperCase();
        } else {
            id = (belDid != null ? belDid : bleName).toUpperCase();
        }
        getCameraBean(id);

        // An empty ID shows a toast and stops here: no broadcast is sent and the screen stays
        // open.
        if (id.length() <= 0) {
            showToast(R.string.input_camera_id);
            return;
        }

        serviceIntent.setAction("object.newui.client.camerainforeceiver");
        // The only assignment to option is this one, so it is always 1 from here on. As a result,
        // camera_old_id is always added below.
        if (option == 65535)
            option = 1;
        serviceIntent.putExtra("camera_option", option);
        if (option != 65535) {
            serviceIntent.putExtra("camera_old_id", id);
        }
        /**获取需要存储的信息存入serviceIntent中*/
        serviceIntent.putExtra("camera_name", "Camera");
        // The name, user and password are fixed values; only the ID and camera type come from this
        // screen.
        serviceIntent.putExtra("cameraid", id.trim());
        serviceIntent.putExtra("camera_user", "admin");
        serviceIntent.putExtra("camera_pwd", "6666");
        serviceIntent.putExtra("camera_type", cameraType);

        this.sendBroadcast(serviceIntent);
        Log.e("devuser1", "sendBroadcast");
        finish();


    }

    /**
     * Its two buttons are wired to this activity's onClick.
     */
    private void initExitDialog() {
        dlgExit = new Dialog(this, R.style.customDialog);
        dlgExit.setContentView(R.layout.dialog_exit_play);
        dlgExit.findViewById(R.id.tvCancel).setOnClickListener(this);
        TextView tvTips = dlgExit.findViewById(R.id.tvTips);
        tvTips.setText(getString(R.string.app_name));
        dlgExit.findViewById(R.id.tvExit).setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false, without touching isCheckDev or belDid, when the write characteristic or the
     * GATT handle is missing. Otherwise it starts the packet writer in the background and returns
     * true without waiting for any write to finish.
     */
    public boolean sendMessage123(String scanContent) {
        CommonUtil.Log(1, "-----BLESHIX " + "sendMessage123：" + scanContent.length());
        if (null == writeCharacteristic) {
            CommonUtil.Log(1, "-----BLESHIX " + "sendMessage(byte[])-->writeGattCharacteristic == null");
            return false;
        } else if (null == bluetoothGatt) {
            CommonUtil.Log(1, "-----BLESHIX " + "sendMessage(byte[])-->mBluetoothGatt == null");
            return false;
        }
        isCheckDev = true;
        // The default encoding goes string to hex string to bytes through TypeConversion. When the
        // Wi-Fi name contains Chinese or special characters, the platform-default getBytes() is
        // used instead.
        content = TypeConversion.hexString2Bytes(TypeConversion.string2HexString(scanContent));
        if (CommonUtil.isContainChinese(wifiName) || CommonUtil.isSpecialCharacters(wifiName)) {
            content = scanContent.getBytes();
        }
        belDid = bleName;
        writeContent();
        return true;
    }

    /**
     * Set on the caller's thread and then read by the writer thread that writeContent starts.
     */
    byte[] content;
    /**
     * Holds the return value of the last writeCharacteristic call, i.e. whether that write was
     * queued.
     */
    boolean issendOk = false;

    /**
     * Writes two lowercase hex characters per byte, high nibble first; for example, bytes 0x6e,
     * 0x0a become "6e0a".
     */
    private static String bytesToHexString(byte[] bytes) {
        char[] chars = new char[(bytes.length * 2)];
        int index = 0;
        for (byte b : bytes) {
            int nextIndex = index + 1;
            char[] hexChars = HEX_CHAR;
            // The & 15 mask drops the sign bits that >>> leaves on a negative byte, so byte -1
            // gives 'f' and 'f'.
            chars[index] = hexChars[(b >>> 4) & 15];
            index = nextIndex + 1;
            chars[nextIndex] = hexChars[b & 15];
        }
        return new String(chars);
    }

    /**
     * Parses two hex characters per byte. Null or blank input gives an empty array, and non-hex
     * pairs throw NumberFormatException.
     */
    private static byte[] hexStringToBytes(String str) {
        if (str == null || str.trim().equals("")) {
            return new byte[0];
        }
        // With an odd length, the last character is left out; for example, "abc" gives the single
        // byte 0xab.
        byte[] bytes = new byte[(str.length() / 2)];
        for (int i = 0; i < str.length() / 2; i++) {
            int offset = i * 2;
            bytes[i] = (byte) Integer.parseInt(str.substring(offset, offset + 2), 16);
        }
        return bytes;
    }

    // Sends content in 20-byte packets; every packet after the first starts with a sequence number
    private void writeContent() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                int count = 0;
                int now = 0;
                byte[] value = null;
                boolean isSending = true;
                int id = 0;
                while (isSending) {
                    // Packets are spaced 500 ms apart by sleeping; the writer does not wait for
                    // onCharacteristicWrite before sending the next one.
                    if (now > 0) {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    int client_rcv_size = 20;
                    if (now > 0) {
                        // After the first packet, each one carries a sequence byte plus up to 19
                        // content bytes. For 50 bytes of content: packet one holds bytes 0–19 raw.
                        // Packet two is id 0 followed by bytes 20–38. At now 39 the full size
                        // would run past the end, so the size becomes 50 − 39 + 1 = 12, and packet
                        // three is id 1 followed by bytes 39–49.
                        client_rcv_size = now + client_rcv_size - 1 > content.length ? content.length - now + 1 : client_rcv_size;
                        value = new byte[client_rcv_size];
                        value[0] = (byte) id;
                        client_rcv_size--;
                        System.arraycopy(content, now, value, 1, client_rcv_size);
                        id += 1;
                    } else {
                        // The first packet has no sequence byte; it holds up to 20 raw bytes. With
                        // empty content, a single empty packet is written.
                        client_rcv_size = now + client_rcv_size > content.length ? content.length - now : client_rcv_size;
                        value = new byte[client_rcv_size];
                        System.arraycopy(content, now, value, 0, client_rcv_size);
                    }
                    now += client_rcv_size;

                    // The value is set on the shared writeCharacteristic object and then written
                    // straight away, so a packet must not overlap another write on the same
                    // characteristic.
                    boolean b = writeCharacteristic.setValue(value);

                    issendOk = bluetoothGatt.writeCharacteristic(writeCharacteristic);
                    count++;
                    CommonUtil.Log(1, "-----BLESHIX " + "写特征设置值结果：" + b + "  isOk:" + issendOk + "  " + "第 " + count + " 包数据");
                    // The loop ends once the offset reaches the content length.
                    if (now < content.length) {
                        isSending = true;
                    } else {
                        isSending = false;
                    }
                }
            }
        }.start();
    }


    /**
     * Sends one chunk of data in a BLE advertisement, with no GATT connection involved. The
     * settings are non-connectable, with no timeout, high transmit power and low latency. The
     * start result goes to mAdvertiseCallback, which only logs it.
     */
    public void startAdvertising(
            String name, byte[] bos, int size_count, int current, int length) {
        byte marker = 0x6e;
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setConnectable(false)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .build();
        // The header is four 0x6e marker bytes followed by size_count, current and length, each
        // cast to one byte, so values above 255 wrap. For example, a 10-byte bos gives a 17-byte
        // manufacturer payload.
        byte[] guidBuffer = new byte[]{marker, marker, marker, marker,
                (byte)size_count,// 当前包的总量
                (byte)current,//第几个包
                (byte)length
        };
        byte[] manufacturerArrays = combineArrays(guidBuffer, bos);
        Log.e("send", "send:" + manufacturerArrays.length + "  size:" + length + "  count:" + size_count+ "  nowcount:" + current);

        Log.e("send", "send" + current + " : " + bytesToHexString(manufacturerArrays));
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(true)
                .addManufacturerData(0x4104, manufacturerArrays)
                .build();
        // Renames the local Bluetooth adapter, which the setIncludeDeviceName(false) above keeps
        // out of the advertisement.
        bluetoothAdapter.setName(name);
        UUID.randomUUID();
        // The scan response repeats the same manufacturer payload under manufacturer ID 0x4104.
        AdvertiseData scanResponse = new AdvertiseData.Builder()
                .addManufacturerData(0x4104, manufacturerArrays)
                .build();
        BluetoothLeAdvertiser advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        advertiser.startAdvertising(settings, data, scanResponse, mAdvertiseCallback);
    }

    /**
     * Concatenates the arrays in argument order into one new array; for example, {1,2} and {3}
     * give {1,2,3}, and no arguments give an empty array.
     */
    private static byte[] combineArrays(byte[]... arrays) {
        int totalLength = 0;
        for (byte[] array : arrays) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;
    }

    private AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.e("test", "devuser BLE广播开启成功");
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.e("test", "devuser BLE广播开启失败,错误码:" + errorCode);
        }
    };

    /**
     * Returns "null ssid" when Wi-Fi is off, when the configured-network list is null on the
     * lookup path, or when no SSID is found. Otherwise it returns the current SSID with
     * surrounding quotes removed.
     */
    private String getWifiSSID() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = "null ssid";
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            ssid = info.getSSID();
            // An SSID containing none of these substrings is replaced by the SSID of the saved
            // configuration with the same network ID. If no saved entry matches, the SSID from
            // getConnectionInfo is kept.
            if (ssid.indexOf("DGO") < 0 && ssid.indexOf("EEE") < 0 && ssid.indexOf("DDD") < 0 && ssid.indexOf("AAA") < 0 && ssid.indexOf("DGK") < 0) {
                int networkId = info.getNetworkId();
                List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
                if (existingConfigs == null)
                    return "null ssid";
                for (WifiConfiguration existingConfig : existingConfigs) {
                    if (existingConfig.networkId == networkId) {
                        ssid = existingConfig.SSID;
                        break;
                    }
                }
            }
            // getSSID reports names wrapped in double quotes, so a value like "\"Home\"" is
            // returned as Home; a name without quotes stays as it is.
            if (ssid != null) {
                int len = ssid.length();
                if (ssid.startsWith("\"") && ssid.endsWith("\""))
                    ssid = ssid.substring(1, len - 1);
            } else {
                ssid = "null ssid";
            }

        }
        return ssid;
    }


    private boolean isDiscoverServices = false;
    private boolean isWifiConnect = false;
    private String strLanSerDid = "";

    /**
     * Only the first call has any effect: it adds the takeover line with the password and starts
     * the online checks. Later calls only log.
     */
    @Override
    public void callBackConfigWifiResult(int config, String devDid, String wifiName, String wifiPwd) {
        CommonUtil.Log(1, "callBackConfigWifiResult config:" + config + "  devDid:" + devDid + "  wifiName:" + wifiName);
        if (!isCheckDev) {
            isCheckDev = true;
            sb.append(getString(R.string.wifi_config_setting_wifi_take_over) + ": " + wifiPass + "\n");
            mHandler.sendEmptyMessage(HANDLER_DEVREC);
        }
    }

    /**
     * Records the ID only when it matches strDID exactly. The worker thread then treats the match
     * as success on its next not-online pass.
     */
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        CommonUtil.Log(1, "CONFIG Ser  strDeviceID:" + strDeviceID);
        if (strDeviceID.equals(strDID)) {
            strLanSerDid = strDeviceID;
        }
    }

    /**
     * Runs one LAN search from the phone's local IP, keeps it open for 1 second, then stops it.
     * WifiConfigThread starts one on every second pass that has network traffic.
     */
    private class SearchThread extends Thread {
        public void run() {
            Log.d("tag", "startSearch");
            String localIp = CommonUtil.getLocalIpAddress(WifiConfigActivity.this);
            Log.d("tag", "startSearch : " + localIp);
            NativeCaller.StartSearch(localIp);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            NativeCaller.StopSearch();
        }
    }
}
