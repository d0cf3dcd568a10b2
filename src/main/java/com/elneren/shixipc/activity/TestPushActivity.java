package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPushActivity extends BaseActivity implements View.OnClickListener {

    private String rStr;
    private String testIP;
    private TextView tvText;
    private JSONObject objC;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_push);
        findViewById(R.id.alerm_cancel).setOnClickListener(this);
        findViewById(R.id.tvSendMessage).setOnClickListener(this);
        tvText = findViewById(R.id.tvText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alerm_cancel:
                finish();
                break;
            case R.id.tvSendMessage:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        //接口测试
        String t_IP1 = CommonAppUtil.getDeuIp();
        int t_Port1  = CommonAppUtil.getDeuPort();
        CommonUtil.LogAPP(2,"SHIX_RegistCyPushCloud t_IP1:"+t_IP1+"  t_Port1:"+t_Port1);
        // Built before the thread starts, because the thread reads it when forming the URL.
        testIP= t_IP1+":"+t_Port1;
        objC = new JSONObject();
        try {
            objC.put("app_id", getIntent().getStringExtra("strDID"));
            objC.put("app_key", "YOUR_APP_KEY");
            objC.put("msg_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The HTTP call runs off the main thread, since Android rejects network access on the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PayHttpUtils commonHelper = new PayHttpUtils();
                try {
                    String result = commonHelper.postA("http://"+testIP + "/push/send", objC.toString(), "YOUR_SECRET_KEY");
                    // A null or empty response is shown as the literal text "null".
                    if (result == null || result.length() < 1) {
                        rStr = "null";
                    } else {
                        rStr = result;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvText.setText("TestResult\n"+rStr);
                            // After the first response the button is hidden, so the test runs once
                            // per screen. An IOException leaves both the button and the text
                            // unchanged.
                            findViewById(R.id.tvSendMessage).setVisibility(View.GONE);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
}
