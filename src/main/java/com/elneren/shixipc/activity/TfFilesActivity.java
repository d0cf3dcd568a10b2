package com.elneren.shixipc.activity;

/** SD-card file list (plain: shows the camera it was given). */
public class TfFilesActivity extends PlainInfoActivity {
    public TfFilesActivity() {
        super("SD卡文件");
    }
}
