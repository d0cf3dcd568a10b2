/*
 * Scans Wi-Fi through CyCzWifiUtils, stores the full result in SystemValue.wifiList, and lists
 * only names that contain one of the hotspot prefixes. Tapping a row opens NApGetWififActivity
 * with searchType 1 and the network name as strDID, then closes this screen. Refresh reruns the
 * same scan, and an empty-state view shows while nothing matches.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CyWifiBean;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CyCzWifiUtils;

import java.util.ArrayList;
import java.util.List;

/** Hotspot add route: lists the camera hotspots of a Wi-Fi scan; a pick goes on to the Wi-Fi step. */
public class ApConnectActivity extends BaseActivity {

    /**
     * Matched anywhere in the name with contains, not only at the start, so "MY_DGO_1" qualifies.
     */
    private static final String[] AP_PREFIXES = {"DGO", "EEE", "DDD", "AAA", "DGK", "FFF", "PIX", "XIAODOU"};
    /**
     * Backs the adapter directly, so it is changed in place and the adapter notified; the list
     * itself is never replaced.
     */
    private final List<String> ssids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        ListView lv = findViewById(R.id.ap_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ssids);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, NApGetWififActivity.class).putExtra("searchType", 1)
                    .putExtra("strDID", ssids.get(position)));
            finish();
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.ap_refresh).setOnClickListener(v -> scan());
        scan();
    }

    private void scan() {
        List<CyWifiBean> result = CyCzWifiUtils.initialize(this).getScanWifiResult(true);
        // A null scan result is treated as empty, which clears both lists and shows the empty
        // view.
        if (result == null) {
            result = new ArrayList<>();
        }
        // The global list gets every scanned network, including names that match no prefix.
        SystemValue.wifiList.clear();
        SystemValue.wifiList.addAll(result);
        ssids.clear();
        for (CyWifiBean bean : result) {
            String name = bean.getWifiName();
            for (String p : AP_PREFIXES) {
                // The contains check keeps one row per name, even when several prefixes match or
                // the scan reports the same name twice.
                if (name != null && name.contains(p) && !ssids.contains(name)) {
                    ssids.add(name);
                }
            }
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.ap_empty).setVisibility(ssids.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
