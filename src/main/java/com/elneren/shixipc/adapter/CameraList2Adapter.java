/*
 * Shows every device in the shared SystemValue.arrayList as a row with its name, DID and P2P
 * status text, and passes taps on eleven controls per row to the listener with that row's
 * position. The adapter keeps no list of its own: count and lookups read SystemValue.arrayList
 * directly, so edits made elsewhere appear once the caller notifies the adapter. The update
 * methods find a device by DID, ignoring case, and change its fields; AddCamera and UpdateCamera
 * also write it through ContentCommon. None of these methods notifies the adapter, so the caller
 * must refresh the list.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;

import org.json.JSONException;

/** The stored devices (SystemValue.arrayList) with their P2P status; keeps them and the store in step. */
public class CameraList2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every view listed here must exist in item_camera_list, since each gets a listener on every
     * bind.
     */
    private static final int[] CLICK_IDS = {R.id.imgSnapshot, R.id.imgBtnPPPPSetting, R.id.llSetting, R.id.llAlarm,
            R.id.iv_st, R.id.iv_et, R.id.tv_track, R.id.iv_yun, R.id.llVideo, R.id.llPic, R.id.cameraDevName};
    private final Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public CameraList2Adapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_camera_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CameraParamsBean bean = getOnItem(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.cameraDevName)).setText(bean.getDev_name());
        ((TextView) row.findViewById(R.id.tv_did)).setText(bean.getDev_Did());
        // lst_p2p_status holds the texts of statuses -1..8; anything else reads as offline.
        String[] texts = context.getResources().getStringArray(R.array.lst_p2p_status);
        // Status maps to array index status + 1. For example, status -1 gives index 0 and status 2
        // gives index 3. Status 20 gives index 21, which is past the end, so it falls back to
        // index 0 and shows the same text as -1.
        int index = bean.getDev_p2pstatus() + 1;
        ((TextView) row.findViewById(R.id.tv_status_row)).setText(texts[index >= 0 && index < texts.length ? index : 0]);
        for (int id : CLICK_IDS) {
            // Each listener captures the position this row was bound with. Binding the row again
            // replaces all eleven listeners.
            row.findViewById(id).setOnClickListener(v -> listener.onClick(position, v));
        }
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return SystemValue.arrayList.size();
    }

    /**
     * Unchecked: ArrayList.get throws for a position outside the list. getItemCamera below returns
     * null instead.
     */
    public CameraParamsBean getOnItem(int position) {
        return SystemValue.arrayList.get(position);
    }

    public CameraParamsBean getItemCamera(int position) {
        return position >= 0 && position < getCount() ? getOnItem(position) : null;
    }

    /**
     * Linear scan that returns the first device whose DID matches ignoring case, so "abc" finds
     * "ABC". Returns null when no device matches.
     */
    private CameraParamsBean find(String did) {
        for (CameraParamsBean bean : SystemValue.arrayList) {
            if (bean.getDev_Did().equalsIgnoreCase(did)) {
                return bean;
            }
        }
        return null;
    }

    /** True when did is listed and its status changed; the caller then refreshes the list. */
    public boolean UpdataCameraStatus(String did, int status) {
        CameraParamsBean bean = find(did);
        // An unknown DID or an unchanged status returns false and touches nothing, so the caller
        // skips the refresh.
        if (bean == null || bean.getDev_p2pstatus() == status) {
            return false;
        }
        bean.setDev_p2pstatus(status);
        return true;
    }

    public void UpdataCameraResetrict(String did, int restrict, int mode, int type) {
        // An unknown DID is ignored without any error.
        CameraParamsBean bean = find(did);
        if (bean != null) {
            bean.setResetrict(restrict);
            bean.setDevMode(mode);
            bean.setDevType(type);
        }
    }

    public void UpdataCameraAtt(String did, String attJson) {
        CameraParamsBean bean = find(did);
        if (bean == null) {
            return;
        }
        // new JSONObject throws before any field is set, so a malformed reply is only logged and
        // the device keeps its previous attributes.
        try {
            bean.setCameraAttribute(attJson);
        } catch (JSONException e) {
            Log.e("CameraList2Adapter", "bad attributes from " + did + ": " + e.getMessage());
        }
    }

    /** Answers the "other" broadcast: one "camera_status_change" per device, as the P2P handler sends. */
    public void sendCameraStatus() {
        for (CameraParamsBean bean : SystemValue.arrayList) {
            // One broadcast per device in list order, carrying its DID and its current status.
            Intent intent = new Intent("camera_status_change");
            intent.putExtra("cameraid", bean.getDev_Did());
            intent.putExtra("pppp_status", bean.getDev_p2pstatus());
            context.sendBroadcast(intent);
        }
    }

    /** Edits the device listed as oldDid; a new DID replaces the old record in the store. */
    public boolean UpdateCamera(String oldDid, String name, String did, String user, String pwd) {
        CameraParamsBean bean = find(oldDid);
        if (bean == null) {
            return false;
        }
        // The old record is deleted while the bean still holds the old DID, before setDev_Did
        // changes it. A change in case only, such as "abc" to "ABC", keeps the record and just
        // saves it again.
        if (!oldDid.equalsIgnoreCase(did)) {
            ContentCommon.SHIX_delDev(bean);
        }
        bean.setDev_name(name);
        bean.setDev_Did(did);
        bean.setDev_User(user);
        bean.setDev_Pwd(pwd);
        ContentCommon.SHIX_saveDev(bean);
        return true;
    }

    public boolean AddCamera(String name, String did, String user, String pwd) {
        // A DID already listed, ignoring case, is refused with false. Nothing is added or saved.
        if (find(did) != null) {
            return false;
        }
        CameraParamsBean bean = new CameraParamsBean();
        bean.setDev_name(name);
        bean.setDev_Did(did);
        bean.setDev_User(user);
        bean.setDev_Pwd(pwd);
        // The new device is appended to the shared list before it is saved; the caller refreshes
        // the view.
        SystemValue.arrayList.add(bean);
        ContentCommon.SHIX_saveDev(bean);
        return true;
    }
}
