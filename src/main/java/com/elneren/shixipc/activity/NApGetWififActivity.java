/*
 * Prefills the SSID the phone is connected to, or one picked in WifiListingActivity, along with
 * the password last saved for that SSID. Next saves the password under "<ssid>_pw" and sets
 * SystemValue.configWifiSSID and configWifiPWD. It opens WifiConfigActivity only for searchType 0
 * or 1 with a known device name, and the screen closes either way.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

/**
 * Wi-Fi step of adding a camera: the home SSID and password are kept in SystemValue and, for a
 * camera given over BLE (searchType 0) or its hotspot (searchType 1), sent on by WifiConfigActivity.
 */
public class NApGetWififActivity extends BaseActivity {

    private TextView tvSsid;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_napget_wifi);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        tvSsid = findViewById(R.id.wifi_ssid);
        etPwd = findViewById(R.id.wifi_pwd);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSSID returns the name wrapped in quotes, or "<unknown ssid>" when it cannot be read.
        // The next line strips the quotes and turns that marker into an empty field.
        String ssid = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getSSID();
        setSsid(ssid == null || ssid.equals("<unknown ssid>") ? "" : ssid.replace("\"", ""));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.wifi_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(this, WifiListingActivity.class).putExtra("wifiName", tvSsid.getText().toString()), 1));
        findViewById(R.id.wifi_next).setOnClickListener(v -> next());
    }

    private void setSsid(String ssid) {
        tvSsid.setText(ssid);
        // Each SSID has its own saved password, so picking another network swaps the password
        // field too. The field is empty when none was saved.
        etPwd.setText(CommonUtil.GetCommonShareStringValue(this, ssid + "_pw", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker (request 1) that carries a name changes the SSID;
        // anything else keeps the current one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("wifiName") != null) {
            setSsid(data.getStringExtra("wifiName"));
        }
    }

    private void next() {
        String ssid = tvSsid.getText().toString();
        String pwd = etPwd.getText().toString();
        // Only the SSID is required; an empty password is accepted.
        if (ssid.length() == 0) {
            showToast("请先连接或选择Wi-Fi");
            return;
        }
        // Saved before moving on, so the next visit with the same SSID prefills it.
        CommonUtil.SaveCommonShare(this, ssid + "_pw", pwd, 0);
        SystemValue.configWifiSSID = ssid;
        SystemValue.configWifiPWD = pwd;
        Intent in = getIntent();
        int searchType = in.getIntExtra("searchType", -1);
        String bleName = in.getStringExtra("bleName");
        // For BLE (0) the device is identified by its Bluetooth name; for the hotspot route (1) by
        // the strDID extra that ApConnectActivity sets.
        String strDID = searchType == 0 ? bleName : in.getStringExtra("strDID");
        // Any other searchType, or a null name, still stores the Wi-Fi values in SystemValue but
        // opens nothing further.
        if ((searchType == 0 || searchType == 1) && strDID != null) {
            startActivity(new Intent(this, WifiConfigActivity.class).putExtra("searchType", searchType)
                    .putExtra("strDID", strDID).putExtra("bleName", bleName).putExtra("bleAddr", in.getStringExtra("bleAddr"))
                    .putExtra("wifiName", ssid).putExtra("wifiPass", pwd));
        }
        finish();
    }
}
