/*
 * Shows each OsMode's date as one text row and colours the selected row differently from the rest.
 * A tap passes the row position to the listener; the caller then usually calls setPosition so the
 * highlight moves. setListOsMode and setPosition each redraw the whole list.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.OsMode;

import java.util.List;

/** The horizontal list of cloud recording dates; the chosen date is highlighted. */
public class CloudDateAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    private List<OsMode> listOsMode;
    /**
     * Index of the highlighted date. It starts at 0, so the first date is highlighted until
     * setPosition is called. An index beyond the list highlights no row.
     */
    private int position;

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public CloudDateAllAdapter(Context context, List<OsMode> listOsMode, OnItemClickListener listener) {
        this.context = context;
        this.listOsMode = listOsMode;
        this.listener = listener;
    }

    public void setListOsMode(List<OsMode> listOsMode) {
        this.listOsMode = listOsMode;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_date, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The inflated root itself is cast, so item_cloud_date's root view must be a TextView.
        TextView date = (TextView) holder.itemView;
        date.setText(listOsMode.get(position).getOsDate());
        // The parameter position is the row being bound; this.position is the selected index it is
        // compared against.
        date.setTextColor(ContextCompat.getColor(context, position == this.position ? R.color.lst_selected : R.color.lst_text));
        date.setOnClickListener(v -> listener.onClick(position, v));
    }

    @Override
    public int getItemCount() {
        return listOsMode.size();
    }
}
