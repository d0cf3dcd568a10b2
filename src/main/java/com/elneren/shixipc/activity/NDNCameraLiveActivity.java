package com.elneren.shixipc.activity;

/** Live view screen (plain: shows the camera it was given). */
public class NDNCameraLiveActivity extends PlainInfoActivity {
    public NDNCameraLiveActivity() {
        super("实时视频");
    }
}
