/*
 * Lists the BLE cameras found by a scan, showing each row's cameraid and camera_mac values and
 * passing taps on a row to the listener. The caller owns the list: setDatas does not redraw, so
 * notifyDataSetChanged must follow it. getDatas returns the same list object, which lets the
 * caller fetch the map for a tapped position.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** BLE cameras found by the scan; each row map holds camera_mac, camera_name and cameraid. */
public class ConnectWifiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Starts empty, so there are no rows until setDatas is called.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public ConnectWifiAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDatas(ArrayList<Map<String, Object>> datas) {
        // Only swaps the list reference; rows change after the caller notifies the adapter.
        this.datas = datas;
    }

    public List<Map<String, Object>> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connect_wifi, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // String.valueOf turns a missing key into the text "null" rather than failing.
        Map<String, Object> item = datas.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_ble_id)).setText(String.valueOf(item.get("cameraid")));
        ((TextView) row.findViewById(R.id.tv_ble_mac)).setText(String.valueOf(item.get("camera_mac")));
        row.setOnClickListener(v -> listener.onClick(position, v));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
