package com.elneren.shixipc.activity;

/** Cloud recordings of the EOS service (plain: shows the camera it was given). */
public class CloudAllEosActivity extends PlainInfoActivity {
    public CloudAllEosActivity() {
        super("云存储录像");
    }
}
