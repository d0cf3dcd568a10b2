/*
 * Collects a camera's name, DID, user and password and sends them in one broadcast with action
 * "object.newui.client.camerainforeceiver", then closes. Option 1, the default, prefills fixed
 * values and shows the DID passed as cameraid. Option 2 prefills from the camera_* extras, changes
 * the title and shows delete. Delete does not change any list here; it calls the static
 * DeleInterface with the DID and name the screen opened with.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * Add-device form (name, DID, user, password); with camera_option 2 it edits the given camera and
 * offers delete. Saving hands the camera to the lists' CameraInfoReceiver by broadcast.
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives any one screen. The last listener set wins, and it stays null until
     * setDeleInterface is called.
     */
    private static DeleInterface deleInterface;
    private int option;
    /**
     * The DID the screen opened with. It is sent as camera_old_id next to the possibly edited DID,
     * so the broadcast carries both old and new values.
     */
    private String oldDid;
    private EditText etName, etDid, etUser, etPwd;

    public static void setDeleInterface(DeleInterface dele) {
        deleInterface = dele;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        Intent in = getIntent();
        option = in.getIntExtra("camera_option", 1);
        oldDid = in.getStringExtra("cameraid");
        etName = findViewById(R.id.add_name);
        etDid = findViewById(R.id.add_did);
        etUser = findViewById(R.id.add_user);
        etPwd = findViewById(R.id.add_pwd);
        // Add mode starts from fixed defaults; only edit mode reads the passed camera_* extras.
        etName.setText(option == 2 ? in.getStringExtra("camera_name") : "Camera");
        etDid.setText(oldDid);
        etUser.setText(option == 2 ? in.getStringExtra("camera_user") : "admin");
        etPwd.setText(option == 2 ? in.getStringExtra("camera_pwd") : "6666");
        if (option == 2) {
            ((TextView) findViewById(R.id.add_title)).setText("修改设备");
            findViewById(R.id.add_delete).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);
        findViewById(R.id.add_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_save:
                // The DID is trimmed and upper-cased, so " abc123 " is sent as "ABC123". The other
                // fields are only trimmed.
                String did = etDid.getText().toString().trim().toUpperCase();
                // Only an empty DID is rejected; name, user and password may be empty.
                if (did.length() == 0) {
                    showToast(R.string.input_camera_id);
                    return;
                }
                Intent intent = new Intent("object.newui.client.camerainforeceiver");
                intent.putExtra("camera_option", option);
                intent.putExtra("camera_old_id", oldDid);
                intent.putExtra("camera_name", etName.getText().toString().trim());
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_user", etUser.getText().toString().trim());
                intent.putExtra("camera_pwd", etPwd.getText().toString().trim());
                // The broadcast is fire-and-forget: the screen closes at once and gets no result
                // back.
                sendBroadcast(intent);
                finish();
                break;
            case R.id.add_delete:
                if (deleInterface != null) {
                    // The name comes from the intent, not the field, so edits made to the name
                    // before delete are not passed on.
                    deleInterface.CallBackDel(oldDid, getIntent().getStringExtra("camera_name"));
                }
                finish();
                break;
            // Any other registered view, here back, closes without saving.
            default:
                finish();
                break;
        }
    }

    public interface DeleInterface {
        public void CallBackDel(String did, String devName);
    }
}
