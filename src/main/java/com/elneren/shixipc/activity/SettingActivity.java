/*
 * Shows the cameraid and camera_name extras. Push test opens TestPushActivity with the DID as
 * strDID. Delete passes the DID and name to the static DeleDetInterface set through
 * setDeleDetInterface and closes; without a listener set, delete only closes the screen.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/** Per-device settings: name and DID, the push test, and delete (handed to the list). */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and set from outside; the last setter wins, and it stays null until set.
     */
    private static DeleDetInterface deleDetInterface;
    private String did, name;

    public static void setDeleDetInterface(DeleDetInterface dele) {
        deleDetInterface = dele;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        did = getIntent().getStringExtra("cameraid");
        name = getIntent().getStringExtra("camera_name");
        ((TextView) findViewById(R.id.set_title)).setText(name);
        ((TextView) findViewById(R.id.set_did)).setText("设备ID：" + did);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.set_push).setOnClickListener(this);
        findViewById(R.id.set_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_push:
                // Stays on this screen; only delete and back close it.
                startActivity(new Intent(this, TestPushActivity.class).putExtra("strDID", did));
                break;
            case R.id.set_delete:
                if (deleDetInterface != null) {
                    deleDetInterface.CallBackDelSet(did, name);
                }
                finish();
                break;
            // Any other registered view, here back, just closes the screen.
            default:
                finish();
                break;
        }
    }

    public interface DeleDetInterface {
        public void CallBackDelSet(String did, String devName);
    }
}
