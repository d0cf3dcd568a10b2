/*
 * Lists nearby networks for choosing the home Wi-Fi. The row whose name equals wifiName gets the
 * lst_wifi_current text and the selected colour. The RSSI is reduced to one of five levels that
 * index lst_wifi_level, so that array needs at least five entries. A frequency above 4900 MHz adds
 * the 5G tag: 5180 MHz is tagged, 2437 MHz is not. setDatas redraws the list; setWifiName does
 * not.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.WifiBean;

import java.util.ArrayList;
import java.util.List;

/** Nearby networks to pick the home Wi-Fi from, with signal bars; the current SSID is marked. */
public class WifiConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    private List<WifiBean> datas = new ArrayList<>();
    /**
     * Null until setWifiName is called, and while null no row is marked as current.
     */
    private String wifiName;

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public WifiConfigAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<WifiBean> getDatas() {
        return datas;
    }

    /**
     * Does not redraw, so call it before setDatas or notify the adapter afterwards.
     */
    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setDatas(List<WifiBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WifiBean bean = datas.get(position);
        View row = holder.itemView;
        // Exact, case-sensitive match on the network name.
        boolean current = bean.getWifiName().equals(wifiName);
        TextView name = row.findViewById(R.id.tv_wifi_name);
        name.setText(current ? context.getString(R.string.lst_wifi_current, bean.getWifiName()) : bean.getWifiName());
        name.setTextColor(ContextCompat.getColor(context, current ? R.color.lst_selected : R.color.lst_text));
        // Signal as 0-4 bars of the RSSI, plus a 5G tag for 5 GHz networks.
        String level = context.getResources().getStringArray(R.array.lst_wifi_level)[WifiManager.calculateSignalLevel(bean.getLevel(), 5)];
        ((TextView) row.findViewById(R.id.tv_wifi_level)).setText(bean.getFrequency() > 4900 ? level + " 5G" : level);
        row.setOnClickListener(v -> listener.onClick(position, v));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
