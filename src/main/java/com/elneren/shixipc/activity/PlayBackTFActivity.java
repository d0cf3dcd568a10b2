package com.elneren.shixipc.activity;

/** SD-card playback (plain: shows the camera it was given). */
public class PlayBackTFActivity extends PlainInfoActivity {
    public PlayBackTFActivity() {
        super("SD卡回放");
    }
}
