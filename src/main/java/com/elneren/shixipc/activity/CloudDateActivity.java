package com.elneren.shixipc.activity;

/** Cloud recordings by date (plain: shows the camera it was given). */
public class CloudDateActivity extends PlainInfoActivity {
    public CloudDateActivity() {
        super("云存储录像");
    }
}
