/*
 * Lists nearby Wi-Fi networks from a scan and returns the one the user taps to the calling
 * activity. onCreate sets up a pull-to-refresh RecyclerView and fills it through getWifiData,
 * which runs again on each refresh. The wifiName passed in is forwarded to the adapter together
 * with every new list.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.WifiConfigAdapter;
import com.elneren.shixipc.bean.CyWifiBean;
import com.elneren.shixipc.bean.WifiBean;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.CyCzWifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiListingActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_wifi_list;
    private WifiConfigAdapter wifiAdapter;
    SwipeRefreshLayout srf_refresh_content;
    private String wifiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_listing);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        findViewById(R.id.back).setOnClickListener(this);

        // This name is never changed here; getWifiData passes it to the adapter on every reload.
        wifiName = getIntent().getStringExtra("wifiName");
        srf_refresh_content = findViewById(R.id.srf_refresh_content);
        rv_wifi_list = findViewById(R.id.rv_wifi_list);

        initAdapeter();
        getWifiData();
    }

    private void initAdapeter() {
        //下拉刷新设置颜色
        int colorMain = ContextCompat.getColor(this, R.color.color_main);
        srf_refresh_content.setColorSchemeColors(colorMain);
        //下拉刷新监听
        srf_refresh_content.setOnRefreshListener(() ->
                //下拉刷新 完毕
                srf_refresh_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWifiData();
                        srf_refresh_content.setRefreshing(false);
                    }
                }, 2000));
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        rv_wifi_list.setLayoutManager(linearLayout);
        // A tap hands the tapped network's name back under the same "wifiName" key with RESULT_OK
        // and closes the screen.
        wifiAdapter = new WifiConfigAdapter(this, new WifiConfigAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("wifiName", wifiAdapter.getDatas().get(position).getWifiName());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        rv_wifi_list.setAdapter(wifiAdapter);
    }


    /**
     * Rebuilds the whole list on each call; a null or empty scan result leaves wifiBeans empty, so
     * the adapter is cleared rather than left with the old list.
     */
    final void getWifiData() {
        CyCzWifiUtils cyCzWifiUtils = CyCzWifiUtils.initialize(this);
        List<CyWifiBean> cyWifiBeans = cyCzWifiUtils.getScanWifiResult(false);
        List<WifiBean> wifiBeans = new ArrayList<>();
        if (cyWifiBeans != null && cyWifiBeans.size() != 0) {
            for (CyWifiBean cyWifiBean : cyWifiBeans) {
                // Networks whose name is empty or only whitespace are dropped; only the name,
                // level and frequency are carried over.
                if (TextUtils.isEmpty(cyWifiBean.getWifiName().trim())) {
                    continue;
                }
                CommonUtil.Log(1, "strName:" + cyWifiBean.getWifiName() + "  strBsssiD:" + cyWifiBean.getBsssiD() + "  level:" + cyWifiBean.getLevel());
                WifiBean mWifiBean = new WifiBean();
                mWifiBean.setWifiName(cyWifiBean.getWifiName());
                mWifiBean.setLevel(cyWifiBean.getLevel());
                mWifiBean.setFrequency(cyWifiBean.getFrequency());
                wifiBeans.add(mWifiBean);
            }
        }
        wifiAdapter.setWifiName(wifiName);
        wifiAdapter.setDatas(wifiBeans);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
