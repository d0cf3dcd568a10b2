// Stand-in for a QR scanner module's CaptureActivity (com.google.zxing.activity): there is no camera here, so it only says so.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫码功能不可用");
        setContentView(text);
    }
}
