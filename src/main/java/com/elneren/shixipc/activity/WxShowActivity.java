/*
 * Tutorial screen; PlainInfoActivity shows its fixed name and a back control.
 */
package com.elneren.shixipc.activity;

/** Add-device tutorial (plain). */
public class WxShowActivity extends PlainInfoActivity {
    public WxShowActivity() {
        super("添加教程");
    }
}
