package com.elneren.shixipc.activity;

/** Help screen opened from the list (plain). */
public class LeftHelepActivity extends PlainInfoActivity {
    public LeftHelepActivity() {
        super("使用帮助");
    }
}
