/*
 * Takes the tracker ID from the camera_user extra, while cameraid holds the user ID shown beneath
 * it. Both buttons pass the tracker ID on, and camera_mds goes only to the track screen.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.order.GpsOrderActivity;
import com.elneren.shixipc.system.StyleCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GPS tracker screen: shows the tracker and opens its track of the last 24 hours (TrackActivity,
 * range in UTC "yyyy-MM-dd HH:mm:ss") and its service purchase (GpsOrderActivity).
 */
public class BaiDuMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        String did = getIntent().getStringExtra("camera_user");
        String mds = getIntent().getStringExtra("camera_mds");
        ((TextView) findViewById(R.id.map_title)).setText(did);
        ((TextView) findViewById(R.id.map_info)).setText("设备ID：" + did + "\n用户ID：" + getIntent().getStringExtra("cameraid"));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.map_track).setOnClickListener(v -> {
            // A new formatter is made per click, and Locale.US keeps the digits ASCII whatever the
            // phone's language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            startActivity(new Intent(this, TrackActivity.class).putExtra("camera_user", did).putExtra("camera_mds", mds)
                    .putExtra("startTime", sdf.format(new Date(now - 24 * 3600 * 1000L))).putExtra("endTime", sdf.format(new Date(now))));
        });
        // The order screen gets the tracker ID as both cameraid and camera_name, so it has no
        // separate display name.
        findViewById(R.id.map_buy).setOnClickListener(v -> startActivity(new Intent(this, GpsOrderActivity.class)
                .putExtra("cameraid", did).putExtra("camera_name", did)));
    }
}
