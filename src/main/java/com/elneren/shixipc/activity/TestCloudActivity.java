/*
 * Lets the user pick a message type from 0 to 6, previews the command string that
 * CommonUtil.SHIX_RegistCyPushCloud builds from the door-bell admin credentials and that type, and
 * sends it to the camera named by the "cameraid" extra through NativeCaller.TransferMessage. Half
 * a second later a second command built by CommonUtil.SHIX_GetAtt follows. Replies come back
 * through the NUIMainActivity callback registered in onCreate. Matching replies are shown, written
 * into the CameraParamsBean for that did and partly persisted to shared storage. The type field is
 * shared state between the selection buttons and sendMessage.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCloudActivity extends BaseActivity implements View.OnClickListener, NUIMainActivity.ConnectStatusInterface1 {

    /**
     * Starts at 6, so the first preview in onCreate is for the tv_7 option until a button changes
     * it.
     */
    private int    type     = 6;
    private String strDid;
    private String rStr;
    private String testIP;
    private TextView tvText;
    private JSONObject objC;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strDid = getIntent().getStringExtra("cameraid");

        setContentView(R.layout.activity_test_cloud);
        findViewById(R.id.alerm_cancel).setOnClickListener(this);
        findViewById(R.id.tvSendMessage).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        tvText = findViewById(R.id.tvText);

        // Registers this activity with NUIMainActivity as the receiver of the reply callbacks
        // below, so replies to sendMessage reach this screen only after this call.
        NUIMainActivity.setConnectStatusInterface1(this);

        tvText.setText(CommonUtil.SHIX_RegistCyPushCloud(SystemValue.doorBellAdmin, SystemValue.doorBellPass, type));
    }

    @Override
    public void onClick(View v) {
        // Each tv_N button maps to type N-1; for example, tv_3 calls setMsgType(2).
        switch (v.getId()) {
            case R.id.alerm_cancel:
                finish();
                break;
            case R.id.tvSendMessage:
                sendMessage();
                break;
            case R.id.tv_1:
                setMsgType(0);
                break;
            case R.id.tv_2:
                setMsgType(1);
                break;
            case R.id.tv_3:
                setMsgType(2);
                break;
            case R.id.tv_4:
                setMsgType(3);
                break;
            case R.id.tv_5:
                setMsgType(4);
                break;
            case R.id.tv_6:
                setMsgType(5);
                break;
            case R.id.tv_7:
                setMsgType(6);
                break;
        }
    }

    /**
     * Stores the type, refreshes the preview text, then gives the chosen button background_btnbg
     * and the other six background_green, so only one is highlighted; setMsgType(2) highlights
     * tv_3.
     */
    private void setMsgType(int i) {
        this.type = i;
        tvText.setText(CommonUtil.SHIX_RegistCyPushCloud(SystemValue.doorBellAdmin, SystemValue.doorBellPass, type));
        findViewById(R.id.tv_1).setBackground(
                (this.type == 0) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_2).setBackground(
                (this.type == 1) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_3).setBackground(
                (this.type == 2) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_4).setBackground(
                (this.type == 3) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_5).setBackground(
                (this.type == 4) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_6).setBackground(
                (this.type == 5) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));
        findViewById(R.id.tv_7).setBackground(
                (this.type == 6) ? getResources().getDrawable(R.drawable.background_btnbg)
                        : getResources().getDrawable(R.drawable.background_green));

    }

    /**
     * Sends the command for the current type at once, then uses tvText.postDelayed to wait 500 ms
     * on the UI thread before it dismisses the loading dialog and sends the GetAtt query, whose
     * answer arrives in CallBackSHIXJasonCommon.
     */
    private void sendMessage() {
        showLoadingDialog();
        NativeCaller.TransferMessage(strDid, CommonUtil.SHIX_RegistCyPushCloud(SystemValue.doorBellAdmin, SystemValue.doorBellPass, type), 0);
        tvText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                NativeCaller.TransferMessage(strDid, CommonUtil.SHIX_GetAtt(SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
            }
        }, 500);
    }

    @Override
    public void CallBackSHIXJasonCommon(final String did, final String jason) {
        CommonUtil.Log(1, "TestCloudActivity did:" + did + "  jason:" + jason);
        // Only replies where "103" occurs after the first character are handled; every reply is
        // still logged above.
        if (jason.indexOf("103") > 0)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvText.setText(jason);

                    // Attributes and the bean below are both matched by the reply's did.
                    UpdataCameraAtt(did, jason);
                    CameraParamsBean cameraparams = getCameraBean(did);
                    CommonUtil.Log(1, "TestCloudActivity jdoe cloudType:"
                            + CommonUtil.GetCommonShareIntValue(TestCloudActivity.this, strDid + "cloudType", 0));
                    if (cameraparams != null) {
                        // A value of -110 leaves the stored tfPlay untouched.
                        if (cameraparams.getTfplay() != -110)
                            CommonUtil.SaveCommonShare(TestCloudActivity.this, did + "tfPlay", null,
                                    cameraparams.getTfplay());
                        // Saves getCloudType() only when getCloud() is 1, otherwise 0; for
                        // example, cloud 1 with cloudType 3 stores 3, and cloud 0 stores 0.
                        if (cameraparams.getCloud() != -110) {
                            CommonUtil.SaveCommonShare(TestCloudActivity.this, did + "cloudType", null,
                                    cameraparams.getCloud() == 1 ? cameraparams.getCloudType() : 0);
                        }

                    }
                }
            });
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {

    }

    @Override
    public void BSCallBack_TYPEMODE(String did, String JsonData) {

    }

    /**
     * Scans SystemValue.arrayList while holding this activity's lock. The first bean whose Dev_Did
     * equals did gets strAtt and the method returns true, and false means no bean matched. The did
     * must be non-null, since did.equals is called on it.
     */
    public boolean UpdataCameraAtt(String did, String strAtt) {
        CommonUtil.Log(1, "jdoeUpdataCameraStatus did:" + did + "  strAtt:" + strAtt);
        synchronized (this) {
            int count = SystemValue.arrayList.size();
            for (int i = 0; i < count; ++i) {
                CameraParamsBean temp = SystemValue.arrayList.get(i);
                if (did.equals(temp.getDev_Did())) {
                    try {
                        temp.setCameraAttribute(strAtt);
                        return true;
                    } catch (JSONException e) {
                        // A reply that setCameraAttribute cannot parse ends the callback with an
                        // unchecked exception instead of returning false.
                        throw new RuntimeException(e);
                    }
                }
            }
            return false;
        }
    }
}
