/*
 * Shows the screen for adding a camera. Most entry buttons check a permission where needed, close
 * this screen and open another add flow. A Bluetooth LE scan lists nearby devices whose names
 * match fixed prefixes. Each onResume rebuilds the device panel and, when Bluetooth is usable,
 * starts a low-latency scan; its callback appends unseen devices to btItems and pushes them to a
 * ConnectWifiAdapter, and tapping a row opens NApGetWififActivity. Unless the saved "isPush" flag
 * is nonzero, a banner is loaded into mExpressContainer from one of two native-express ad SDKs,
 * and onDestroy releases the ads and stops the scan.
 */
package com.elneren.shixipc.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.zxing.activity.CaptureActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.ConnectWifiAdapter;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.push.PushUtils;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.BtUtil;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NativeExpressADListener so the activity itself receives the NativeExpressAD load,
 * render, click and close callbacks defined further down.
 */
public class AddShowActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener  {
    /**
     * 1 means the find-device prompt audio is on, 0 off. onCreate loads it from shared preferences
     * key "isPlayAudio_add" with default 1, but only when ContentCommon.ISAUDIOSHOW is set;
     * otherwise it starts at 0.
     */
    private int isPlayAudio = 0;
    /**
     * Taken from CommonAppUtil.APP_GetListCount() in onCreate; its parity picks the ad SDK in
     * initAdTView's fallback branch.
     */
    private int OtherCount = 0;
    private ImageButton ib_audio;
    private TextView tv_adshow;

    private ImageView iv_wave_1;
    private ImageView iv_wave_2;
    private TextView tv_find_dev_number1;
    private TextView tv_find_dev_number2;
    private ImageView iv_close_view;
    private RecyclerView rv_bt_view;
    private ConnectWifiAdapter wifiAdapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices found by the scan, one map per device with keys camera_mac, camera_name (always
     * "Camera") and cameraid (trimmed, upper-cased name). It is null until an onResume finds
     * Bluetooth usable, and it must be created before startScan because the callback appends to
     * it.
     */
    private ArrayList<Map<String, Object>> btItems;
    /**
     * Mirrors whether the ll_device_view panel is shown; set by the scan callback and by the open
     * and close taps.
     */
    private boolean isOpenList = false;


    /**
     * The same instance is passed to startScan in getBtViewList and to stopScan in onDestroy. The
     * scan can only be stopped through the callback object it was started with.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            // Only devices with a non-empty name that starts with one of the listed prefixes go
            // further; unnamed advertisers and every other name are ignored here, because the scan
            // itself is unfiltered.
            if (!TextUtils.isEmpty(device.getName())
                    && (device.getName().startsWith("DGO")
                    || device.getName().startsWith("EEE")
                    || device.getName().startsWith("DDD")
                    || device.getName().startsWith("AAA")
                    || device.getName().startsWith("DGK")
                    || device.getName().startsWith("PIX")
                    || device.getName().startsWith("AAA")
                    || device.getName().startsWith("ALK"))
            ) {
                String bleName = device.getName();
                String bleAddr = device.getAddress();
                CommonUtil.Log(1, "BleName:" + bleName + "    bleAddr:" + bleAddr);
                if (bleName != null || bleName.length() > 3) {
                    // Names are trimmed and upper-cased before deduplication. For example, "DGO123
                    // " is stored as "DGO123", and a later report of "DGO123" is then treated as
                    // already listed.
                    bleName = bleName.trim().toUpperCase();
                    // AddBtCamera returns false for a name already listed. The panel is reopened
                    // and the adapter refreshed only when a new device is added, so repeated
                    // advertisements from one device don't force the list open again after the
                    // user closed it.
                    if (AddBtCamera(bleAddr, "Camera", bleName)){
                        findViewById(R.id.ll_device_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_find_dev_number1).setVisibility(View.VISIBLE);
                        isOpenList = true;
                        // The adapter receives the same list instance on every addition, and
                        // notifyDataSetChanged redraws all rows.
                        wifiAdapter.setDatas(btItems);
                        wifiAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // With report delay 0, results arrive one by one through onScanResult, so nothing is
            // handled here.
            super.onBatchScanResults(results);

        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is not reported to the user; the wave animation keeps running and the
            // list stays empty.
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Wires the entry buttons, restores the audio toggle and starts the ad load. The Bluetooth
     * scan is not started here but in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_show2);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        mExpressContainer = findViewById(R.id.express_container);
        tv_adshow = findViewById(R.id.tv_adshow);
        ib_audio = findViewById(R.id.ib_audio);
        // Resets the shared SystemValue.configWifiSSID to empty each time this screen is created.
        SystemValue.configWifiSSID = "";
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button handler first calls CommonUtil.Vibrate with 10 when
                // ContentCommon.ISVISI is set.
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                finish();
            }
        });

        findViewById(R.id.btn_searchCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                // When CommonUtil.checkPermissionAll fails, a dialog asks for both location
                // permissions and the tap returns without leaving the screen, so the user has to
                // tap again after granting.
                if (!CommonUtil.checkPermissionAll(AddShowActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    showDialogPermission(AddShowActivity.this, "使用访问定位权限：用于确定附近wifi设备", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    return;
                }
                // finish() comes before startActivity, so this screen is not left on the back
                // stack. AP_ADD_OR_CON is handed over as shared static state set to 1, not as an
                // intent extra.
                finish();
                ContentCommon.AP_ADD_OR_CON=1;
                Intent intent = new Intent();
                intent.setClass(AddShowActivity.this, ApConnectActivity.class);
                startActivity(intent);
            }
        });

        // The tvWX action depends on the app_name_show string resource. The value "HDWIFIZH",
        // compared ignoring case, opens WxShowActivity; any other value opens a video in the
        // YouTube app.
        if ((getResources().getString(R.string.app_name_show)).equalsIgnoreCase("HDWIFIZH")) {
            findViewById(R.id.tvWX).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContentCommon.ISVISI) {
                        CommonUtil.Vibrate(AddShowActivity.this, 10);
                    }
                    Intent intent = new Intent(AddShowActivity.this, WxShowActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.tvWX).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContentCommon.ISVISI) {
                        CommonUtil.Vibrate(AddShowActivity.this, 10);
                    }
                    // setPackage restricts the intent to the YouTube app. When that app is
                    // missing, startActivity throws and the catch shows the please_install_youtube
                    // toast instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/efep2pMF5KI"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.google.android.youtube");
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast(R.string.please_install_youtube);
                    }
                }
            });
        }

        findViewById(R.id.ll_add2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                if (!CommonUtil.checkPermissionAll(AddShowActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    showDialogPermission(AddShowActivity.this, "使用访问定位权限：用于确定附近wifi设备", new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    return;
                }
                finish();

                // Opens NApGetWififActivity with no device extras, unlike a device-row tap that
                // passes bleName, bleAddr and searchType.
                Intent intent = new Intent(AddShowActivity.this, NApGetWififActivity.class);
                startActivity(intent);
            }
        });



        ib_audio = findViewById(R.id.ib_audio);
        ib_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching off stops any playing prompt right away. Switching on only swaps the
                // icon here; the prompt plays below, after the new state is saved.
                if (isPlayAudio == 1) {
                    isPlayAudio = 0;
                    ib_audio.setImageResource(R.mipmap.shix_audio_stop);
                    if (ContentCommon.ISAUDIOSHOW) {
                        try {
                            CommonUtil.stopAudioShow1(CrashApplication.getContext());
                        } catch (Exception e) {
                            CommonUtil.Log(1, "111111111111111----2");
                        }
                    }
                } else {
                    isPlayAudio = 1;
                    ib_audio.setImageResource(R.mipmap.shix_audio_play);
                }
                // Saves the new toggle value so the next onCreate restores it.
                CommonUtil.SaveCommonShare(AddShowActivity.this, "isPlayAudio_add", null, isPlayAudio);
                if (isPlayAudio == 1) {
                    if (ContentCommon.ISAUDIOSHOW) {
                        CommonUtil.Log(1, "111111111111111----1");
                        try {
                            CommonUtil.playAudioShow1(AddShowActivity.this, R.string.find_device_msg);
                        } catch (Exception e) {
                            CommonUtil.Log(1, "111111111111111----2");
                        }
                    }
                }

            }
        });

        CommonUtil.Log(1, "111111111111111----1");
        // The restore happens only when ContentCommon.ISAUDIOSHOW is set. Otherwise isPlayAudio
        // stays 0 and the button shows the stop icon, even if 1 was saved earlier.
        if (ContentCommon.ISAUDIOSHOW) {
            CommonUtil.Log(1, "111111111111111----1");
            try {
                isPlayAudio = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isPlayAudio_add", 1);
                if (isPlayAudio == 1)
                    CommonUtil.playAudioShow1(AddShowActivity.this, R.string.find_device_msg);
            } catch (Exception e) {
                CommonUtil.Log(1, "111111111111111----2");
            }
        }
        if (isPlayAudio == 1) {
            ib_audio.setImageResource(R.mipmap.shix_audio_play);
        } else {
            ib_audio.setImageResource(R.mipmap.shix_audio_stop);
        }

        findViewById(R.id.ll_add4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                // Only the camera permission is checked here. A missing permission gets the same
                // dialog and the same return without leaving the screen as the location checks.
                if (!CommonUtil.checkPermission(AddShowActivity.this, Manifest.permission.CAMERA)) {
                    showDialogPermission(AddShowActivity.this, "使用摄像头权限：用于用户扫码", new String[]{Manifest.permission.CAMERA});
                    return;
                }
                finish();

                Intent intent = new Intent(AddShowActivity.this, AddCameraActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.ll_add5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                finish();
                // Opens CaptureActivity with extra type=1 through startActivityForResult with
                // request code 11002. It skips the camera permission check that ll_add3 performs.
                Intent intent = new Intent(AddShowActivity.this, CaptureActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 11002);
            }
        });

        findViewById(R.id.ll_add3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(AddShowActivity.this, 10);
                }
                if (!CommonUtil.checkPermission(AddShowActivity.this, Manifest.permission.CAMERA)) {
                    showDialogPermission(AddShowActivity.this, "使用摄像头权限：用于用户扫码", new String[]{Manifest.permission.CAMERA});
                    return;
                }
                finish();
                Intent intent = new Intent(AddShowActivity.this, CaptureActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });


        // OtherCount is read before the ad setup so initAdTView can use its parity. A nonzero
        // saved "isPush" skips both ad setup calls; when nothing is saved, the default 0 lets ads
        // load.
        OtherCount = CommonAppUtil.APP_GetListCount();
        if (CommonUtil.GetCommonShareIntValue(this, "isPush", 0) == 0) {
            initAdView();
            initAdTView();
        }
    }

    /**
     * Runs only when CommonAppUtil.APP_adList() is true and hides the container and its label
     * until an ad arrives. APP_adOtherType() picks the SDK: 0 loads the TTAdNative banner, 2 loads
     * NativeExpressAD, and any other value alternates on OtherCount parity. For example,
     * OtherCount 4 loads NativeExpressAD and 5 loads the TTAdNative banner. The null checks on
     * mTTAdNative and nativeExpressAD stop a second load once either SDK has been started.
     */
    private void initAdTView() {
        if (CommonAppUtil.APP_adList()) {
            mExpressContainer.setVisibility(View.GONE);
            tv_adshow.setVisibility(View.GONE);
            try {
                if ((CommonAppUtil.APP_adOtherType() == 0) && (nativeExpressAD == null)) {
                    if (mTTAdNative == null) {
                        initTTSDKConfig();
                        loadExpressAd("YOUR_CSJ_CODE_ID", 600, 150);
                        CommonUtil.LogAPP(1, "1111111111111Start");
                    }
                } else if (CommonAppUtil.APP_adOtherType() == 2) {
                    if ((mTTAdNative == null) && (nativeExpressAD == null)) {
                        loadAd();
                        CommonUtil.LogAPP(1, "22222222222222Start");
                    }

                } else {
                    if (OtherCount % 2 == 0) {
                        if ((mTTAdNative == null) && (nativeExpressAD == null)) {
                            CommonUtil.LogAPP(1, "Start-----YL-----Fra");
                            loadAd();
                        }
                    } else {
                        if ((mTTAdNative == null) && (nativeExpressAD == null)) {
                            CommonUtil.LogAPP(1, "Start-----CSJ-----Fra");
                            initTTSDKConfig();
                            loadExpressAd("YOUR_CSJ_CODE_ID", 600, 150);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBtViewList();
    }

    /**
     * Re-finds the panel views, creates and attaches a fresh ConnectWifiAdapter and starts the
     * wave animations. It then either gets Bluetooth turned on or starts an LE scan. Each call
     * replaces the adapter and btItems, so devices found before a pause are dropped and reappear
     * only when they advertise again.
     */
    private void getBtViewList() {
        iv_wave_1 = findViewById(R.id.iv_wave_1);
        iv_wave_2 = findViewById(R.id.iv_wave_2);
        tv_find_dev_number1 = findViewById(R.id.tv_find_dev_number1);
        // The found-device badge starts hidden; the scan callback shows it once the first new
        // device is added.
        tv_find_dev_number1.setVisibility(View.GONE);
        findViewById(R.id.cl_close_view).setOnClickListener(v -> {
            findViewById(R.id.ll_device_view).setVisibility(View.GONE);
            isOpenList = false;
        });
        tv_find_dev_number1.setOnClickListener(v -> {
            findViewById(R.id.ll_device_view).setVisibility(View.VISIBLE);
            isOpenList = true;
        });
        tv_find_dev_number2 = findViewById(R.id.tv_find_dev_number2);
        rv_bt_view = findViewById(R.id.rv_bt_view);
        rv_bt_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A row tap reads the tapped map from the adapter's own data and opens
        // NApGetWififActivity. The extras are the name as bleName, the address as bleAddr and
        // searchType 0. The tap then closes this screen.
        wifiAdapter = new ConnectWifiAdapter(this, (position, view) -> {
            if (ContentCommon.ISVISI) {
                CommonUtil.Vibrate(AddShowActivity.this, 10);
            }
            Map<String, Object> stringObjectMap = wifiAdapter.getDatas().get(position);
            if (stringObjectMap == null) return;

            String name = (String) stringObjectMap.get("camera_name");
            String bleName = (String) stringObjectMap.get("cameraid");
            String bleAddr = (String) stringObjectMap.get("camera_mac");
            Intent intent = new Intent(AddShowActivity.this, NApGetWififActivity.class);
            intent.putExtra("bleName",bleName);
            intent.putExtra("bleAddr", bleAddr);
            intent.putExtra("searchType",0);
            startActivity(intent);
            finish();
        });
        rv_bt_view.setAdapter(wifiAdapter);
        iv_close_view = findViewById(R.id.iv_close_view);
        iv_close_view.setOnClickListener(v -> {
            findViewById(R.id.ll_device_view).setVisibility(View.GONE);
            isOpenList = false;
        });
        // The wave animations start on every resume, whether or not Bluetooth turns out to be
        // available.
        BtUtil.setAnimMiddle(iv_wave_1);
        BtUtil.setAnimOutside(iv_wave_2);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        //尝试打开蓝牙，判断蓝牙是否可用
        if (!BtUtil.initBt(this)) {
            // When BtUtil.initBt reports Bluetooth unavailable, a phone whose
            // PushUtils.getPhoneType() is PHONE_OPPO gets the adapter enabled directly; others see
            // the system enable prompt. In both cases no scan starts in this call, and the next
            // onResume tries again.
            if (PushUtils.getPhoneType() == PushUtils.PHONE_OPPO) {
                bluetoothAdapter.enable();
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableBtIntent);
            }
        }
        else{
            // A fresh list is created before scanning so the callback always has a non-null list
            // to append to.
            btItems = new ArrayList<>();
            // The filter list is empty, so every LE advertisement reaches scanCallback, which
            // applies the name-prefix check itself.
            ArrayList<ScanFilter> list = new ArrayList<>();
            ScanSettings  settings = new ScanSettings.Builder()
                    // 设置高功耗模式
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0)
                    .build();
            // onPause does not stop this scan; only onDestroy calls stopScan.
            bluetoothAdapter.getBluetoothLeScanner().startScan(list , settings  , scanCallback);
        }
    }

    /**
     * Appends a device map unless CheckBtInfo finds the same cameraid already listed. The return
     * value tells whether the device was added, and the scan callback uses it to decide whether to
     * refresh the panel.
     */
    private boolean AddBtCamera(String cameraMac, String cameraName, String cameraid) {
        if (!CheckBtInfo(cameraid)){
            return false;
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("camera_mac", cameraMac);
        item.put("camera_name", cameraName);
        item.put("cameraid", cameraid);
        btItems.add(item);
        return true;
    }

    /**
     * Scans btItems in order and compares each stored cameraid to the given one with exact,
     * case-sensitive equals. Returns true only when no entry matches. The cost grows with the list
     * on every scan report.
     */
    private boolean CheckBtInfo(String cameraid) {
        int length= btItems.size();
        for(int i=0 ;i<length;i++){
            String bleName = (String) btItems.get(i).get("cameraid");
            if(cameraid.equals(bleName)){
                return  false ;
            }
        }
        return true;
    }

//-----------------------------------穿山甲-------------------------------------------------

    private TTAdNative mTTAdNative = null;
    /**
     * Makes the downloading log line appear only on the first onDownloadActive; the flag is never
     * reset for this activity instance.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * The loaded TTNativeExpressAd; onDestroy destroys it and clears the reference.
     */
    private TTNativeExpressAd mTTAd;


    /**
     * Only resolves the container again; onCreate has already set mExpressContainer before this
     * runs.
     */
    private void initAdView() {
        mExpressContainer = findViewById(R.id.express_container);
    }

    /**
     * Must run before loadExpressAd, which calls mTTAdNative directly. A non-null value also tells
     * initAdTView that this SDK has already been started.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * 加载Banner广告
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Any earlier ad view is cleared before a new request, so a stale banner is not left
        // showing while this one loads.
        mExpressContainer.removeAllViews();
        CommonUtil.Log(1, "SHIX--GG  codeId: " + codeId + " expressViewWidth:" + expressViewWidth + "  expressViewHeight:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //请求模板广告，加载成功后渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load leaves the container empty and still GONE as initAdTView set it,
                // with no retry and no switch to the other SDK.
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG  load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is ignored, leaving the container hidden.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // Passes 30 * 1000, that is 30000, as the slide interval of the loaded ad.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() so that onRenderSuccess is in place to put
                // the rendered view into the container.
                bindAdListener(mTTAd);
                CommonUtil.Log(1, "SHIX--GG  load success!");
                // Only the container is shown on this path; the tv_adshow label stays hidden,
                // unlike in onADLoaded.
                mExpressContainer.setVisibility(View.VISIBLE);
                if (mTTAd != null) {
                    //调用render开始渲染广告
                    mTTAd.render();
                }
            }
        });
    }

    /**
     * Attaches the interaction callbacks and the default dislike handling. A download progress
     * listener is added only for download-type ads; the early return skips it for every other
     * interaction type.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        CommonUtil.Log(1, "SHIX--GG  bindAdListener");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                CommonUtil.Log(1, "SHIX--GG  广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                CommonUtil.Log(1, "SHIX--GG  广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                CommonUtil.Log(1, "SHIX--GG  onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                CommonUtil.Log(1, "SHIX--GG  渲染成功");
                // The rendered view replaces whatever the container holds, so at most one ad view
                // is shown.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //设置下载状态回调
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                CommonUtil.Log(1, "SHIX--GG  点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    CommonUtil.Log(1, "SHIX--GG  下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle true, this app's DislikeDialog is used, and no dialog is set when the
        // ad has no filter words. bindAdListener passes false, which takes the SDK's default
        // dislike popup below.
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    CommonUtil.Log(1, "SHIX--GG   点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    CommonUtil.Log(1, "SHIX--GG   点击了为什么看到此广告 ");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(AddShowActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value,boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG   用户选择不喜欢原因后，移除广告展示 ");
                // The enforce flag only adds a log line; the container has already been cleared in
                // either case.
                if (enforce) {
                    CommonUtil.Log(1, "SHIX--GG   强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.Log(1, "SHIX--GG   点击取消");
            }
        });
    }
    //----------------------------------------------------------------------------------------


    @Override
    protected void onPause() {
        // Stops the prompt audio whenever the screen leaves the foreground, whatever the toggle
        // says. It is restarted only in onCreate or by the button, not on resume.
        if (ContentCommon.ISAUDIOSHOW) {
            try {
                CommonUtil.stopAudioShow1(CrashApplication.getContext());
            } catch (Exception e) {
                CommonUtil.Log(1, "111111111111111----2");
            }
        }
        super.onPause();
    }


    //------------------广点通-----------------------------------------
    @Override
    public void onDestroy() {
        // Releases both ad objects before stopping the scan. nativeExpressADView is destroyed but
        // its reference is kept.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }

        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // With Bluetooth off no scan was started and the adapter has no LE scanner to stop.
        if (bluetoothAdapter.getBluetoothLeScanner() != null)
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        super.onDestroy();
    }



    /**
     * The NativeExpressAD view currently shown; onADLoaded destroys the previous one before
     * replacing it.
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * Shared by both SDK paths; each successful load clears it and adds a single ad view.
     */
    private FrameLayout mExpressContainer;
    /**
     * Non-null once refreshAd has run; initAdTView treats that as this SDK having been started.
     */
    private NativeExpressAD nativeExpressAD = null;


    /**
     * When true, a video ad is added to the container only after onVideoCached. loadAd sets it
     * false, so video ads are shown as soon as they load.
     */
    private boolean isPreloadVideo;
    /**
     * Cleared after the first render, so only the first ad loaded during this activity's life is
     * rendered by this class.
     */
    protected boolean mIsLoadAndShow = true; // 是否立即开始拉取广告并展示
    private boolean mLoadSuccess;
    private boolean isAdFullWidth; // 是不是全屏广告
    private boolean isAdAutoHeight; // 是不是自动高度

    /**
     * Resets the load flags and requests an ad. Because isPreloadVideo is reset here, video ads
     * take the immediate-add path in onADLoaded.
     */
    protected void loadAd() {
        mLoadSuccess = false;
        isPreloadVideo = false;
        refreshAd();
    }

    private void refreshAd() {
        try {
            // The activity is passed as listener, so results arrive in onADLoaded or onNoAD;
            // loadAD(1, null) requests one ad.
            nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_POS_ID", this);
            nativeExpressAD.loadAD(1, null);
        } catch (NumberFormatException e) {
            Log.w("DDD", "ad size invalid.");
        }

    }


    /**
     * 显示的广告的大小，不一定是设置的模板广告的大小<br>
     * 负数是根据屏幕的大小适配出来的尺寸，正数为px值<br>
     */
    private ADSize getMyADSize() {
        // Always full width with automatic height; no fixed pixel size is ever passed.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * 修改已加载广告的大小。<br>
     * 请注意，ADSIZE 仅仅是代表广告的大小而不是容器的大小<br>
     */
    private void resizeAd() {
        // Does nothing until an ad view exists; otherwise it applies the same full-width,
        // auto-height size to that view.
        if (nativeExpressADView == null) {
            return;
        }
        try {
            nativeExpressADView.setAdSize(getMyADSize());
        } catch (NumberFormatException e) {
            Log.w("TAG", "ad size invalid.");
        }
    }

    /**
     * Builds "title:...,desc:...,patternType:..." from the bound AdData, adds the player state for
     * NATIVE_VIDEO ads, and logs eCPM and extra info along the way. Returns null when no data is
     * bound.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Log.d("TAG", "eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData.getECPM()
                    + ", videoDuration = " + adData.getVideoDuration()
                    + ", testExtraInfo:" + adData.getExtraInfo().get("mp")
                    + ", request_id:" + adData.getExtraInfo().get("request_id"));
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Formats the player state, duration and current position as
     * "{state:..,duration:..,position:..}", or returns null when there is no player.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration()
                    + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        mLoadSuccess = true;
        Log.i("TAG", "SHIXGDT onADLoaded: " + adList.size());
        // The previous view is destroyed before its reference is overwritten, because onDestroy
        // releases only the current one.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (mExpressContainer.getVisibility() != View.VISIBLE) {
            mExpressContainer.setVisibility(View.VISIBLE);
            tv_adshow.setVisibility(View.VISIBLE);
        }
        if (mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
        }

        nativeExpressADView = adList.get(0);
        nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i("TAG", "SHIXGDT onComplainSuccess");
            }
        });
        Log.i("TAG", "SHIXGDT onADLoaded, video info: " + getAdInfo(nativeExpressADView) + ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());

        // Video ads get mediaListener. For other pattern types isPreloadVideo is forced false, so
        // they always take the immediate-add path below.
        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            nativeExpressADView.setMediaListener(mediaListener);
            // 视频素材需要调用 preloadVideo 接口进行视频的预加载
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }
        } else {
            isPreloadVideo = false;
        }
        if (!isPreloadVideo) {
            mExpressContainer.addView(nativeExpressADView);
            // Renders only while mIsLoadAndShow is still true; later loaded views are added to the
            // container but not rendered here.
            if (mIsLoadAndShow) {
                nativeExpressADView.render();
                mIsLoadAndShow = false;
            }
        }
    }

    /**
     * Video lifecycle callbacks, mostly logging; only onVideoCached acts on the UI.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i("TAG", "onVideoInit: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i("TAG", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration) {
            Log.i("TAG", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i("TAG", "onVideoStart: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i("TAG", "onVideoPause: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i("TAG", "onVideoComplete: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i("TAG", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i("TAG", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i("TAG", "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i("TAG", "onVideoCached");
            // Repeats onADLoaded's add-and-render step for the preload path. The isPreloadVideo
            // check keeps a cache event from adding a view that was already added at load time.
            if (isPreloadVideo && nativeExpressADView != null) {
                if (mExpressContainer.getChildCount() > 0) {
                    mExpressContainer.removeAllViews();
                }
                mExpressContainer.addView(nativeExpressADView);
                if (mIsLoadAndShow) {
                    nativeExpressADView.render();
                    mIsLoadAndShow = false;
                }
            }
        }
    };

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADClosed");
        // Empties and hides the container only when it holds a view; tv_adshow keeps its current
        // visibility.
        if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        CommonUtil.Log(1, "SHIXGDT onADLeftApplication");
    }



    @Override
    public void onNoAD(AdError adError) {
        // With no ad, the container stays GONE as initAdTView left it; there is no retry and no
        // fallback to the other SDK.
        Log.i("TAG", String.format("SHIXGDT onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
