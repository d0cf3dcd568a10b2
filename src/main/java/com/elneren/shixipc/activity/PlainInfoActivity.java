package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * Body of the screens that only show what they were given: the camera name (else the screen's
 * name) as title, the screen's name and the DID, and a back control.
 */
public abstract class PlainInfoActivity extends BaseActivity {

    private final String screen;

    protected PlainInfoActivity(String screen) {
        this.screen = screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_info);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        String name = getIntent().getStringExtra("camera_name");
        String did = getIntent().getStringExtra("cameraid");
        ((TextView) findViewById(R.id.plain_title)).setText(name != null ? name : screen);
        ((TextView) findViewById(R.id.plain_info)).setText(did != null ? screen + "\n设备ID：" + did : screen);
        findViewById(R.id.plain_back).setOnClickListener(v -> finish());
    }
}
