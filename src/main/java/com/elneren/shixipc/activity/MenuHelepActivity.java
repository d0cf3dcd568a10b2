/*
 * Back closes without storing anything; agree writes firstGo 1 to the shix_zhao_user preferences
 * and then closes.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.os.Bundle;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/** Privacy policy page (type 10): agreeing stores firstGo = 1 and returns. */
public class MenuHelepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_help);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.help_agree).setOnClickListener(v -> {
            // commit writes synchronously before finish, so the next read of firstGo already sees
            // 1.
            getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).commit();
            finish();
        });
    }
}
