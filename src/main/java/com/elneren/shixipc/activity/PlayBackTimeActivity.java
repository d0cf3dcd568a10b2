package com.elneren.shixipc.activity;

/** SD-card timeline playback (plain: shows the camera it was given). */
public class PlayBackTimeActivity extends PlainInfoActivity {
    public PlayBackTimeActivity() {
        super("时间轴回放");
    }
}
