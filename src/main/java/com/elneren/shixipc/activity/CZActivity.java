package com.elneren.shixipc.activity;

/** SIM data top-up (plain: shows the camera it was given). */
public class CZActivity extends PlainInfoActivity {
    public CZActivity() {
        super("流量充值");
    }
}
