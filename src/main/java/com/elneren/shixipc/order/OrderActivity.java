package com.elneren.shixipc.order;

import com.elneren.shixipc.activity.PlainInfoActivity;

/** Cloud-storage purchase page (plain: shows the camera it was given). */
public class OrderActivity extends PlainInfoActivity {
    public OrderActivity() {
        super("购买云存储");
    }
}
