package com.elneren.shixipc.activity;

/** Live view of a two-lens camera (plain: shows the camera it was given). */
public class NDDoubleCameraLiveActivity extends PlainInfoActivity {
    public NDDoubleCameraLiveActivity() {
        super("双目实时视频");
    }
}
