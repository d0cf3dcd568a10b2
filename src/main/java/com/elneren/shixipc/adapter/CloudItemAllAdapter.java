/*
 * Lists the recordings of one cloud date, showing each one's creation time, its type through the
 * lst_cloud_type format, and a thumbnail. The thumbnail is read from a local file path built from
 * the recording's DID and file name; until that file exists the row shows the platform play icon.
 * setDatas replaces the list and redraws it, and a tap passes the row position to the listener.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CloudBean;
import com.elneren.shixipc.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/** The recordings of one cloud date: time, type and the cached thumbnail once playback made it. */
public class CloudItemAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Starts empty, so the list shows no rows before setDatas.
     */
    private ArrayList<CloudBean> datas = new ArrayList<>();

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public CloudItemAllAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDatas(ArrayList<CloudBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CloudBean bean = datas.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_cloud_time)).setText(bean.getCreateTime());
        ((TextView) row.findViewById(R.id.tv_cloud_type)).setText(context.getString(R.string.lst_cloud_type, bean.getType()));
        // Same name CloudAllOssActivity saves the thumbnail under: the cached file's path with h264 -> jpg.
        File pic = new File((CommonUtil.getSDFilePath() + "/YS365/cloud/" + bean.getStrDid() + bean.getFileName()).replace("h264", "jpg"));
        // Path example: DID "D1" and file name "/0101.h264" give ".../YS365/cloud/D1/0101.jpg".
        // DID and name are joined with no separator, and replace changes every "h264" in the whole
        // path, not only the extension.
        ImageView thumb = row.findViewById(R.id.iv_cloud_pic);
        // The file is decoded again on every bind. BitmapFactory.decodeFile returns null for a
        // file it cannot decode, which leaves the image empty.
        if (pic.exists()) {
            thumb.setImageBitmap(BitmapFactory.decodeFile(pic.getPath()));
        } else {
            thumb.setImageResource(android.R.drawable.ic_media_play);
        }
        row.setOnClickListener(v -> listener.onClick(position, v));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
