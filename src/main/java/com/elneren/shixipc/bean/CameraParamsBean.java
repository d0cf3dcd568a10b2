/*
 * Holds one stored device: its identity and credentials, its live P2P status, the restrict, mode
 * and type values set by CameraList2Adapter, and four attributes parsed from a JSON reply. The
 * attributes have no setters; setCameraAttribute replaces all four together.
 */
package com.elneren.shixipc.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** One stored device; attribute fields hold -110 (cloudAk null) until a cmd-103 reply is applied. */
public class CameraParamsBean {
    private String dev_Did;
    private String dev_name;
    private String dev_User;
    private String dev_Pwd;
    private String dev_mds;
    private String gpsUserId;
    /**
     * -1 until a status arrives. CameraList2Adapter maps -1 to the first text in lst_p2p_status.
     */
    private int dev_p2pstatus = -1;
    private int resetrict;
    private int devType;
    private int devMode;
    /**
     * tfplay, cloud and cloudType change only through setCameraAttribute.
     */
    private int tfplay = -110;
    private int cloud = -110;
    private int cloudType = -110;
    private String cloudAk;

    public String getDev_Did() {
        return dev_Did;
    }

    public void setDev_Did(String dev_Did) {
        this.dev_Did = dev_Did;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getDev_User() {
        return dev_User;
    }

    public void setDev_User(String dev_User) {
        this.dev_User = dev_User;
    }

    public String getDev_Pwd() {
        return dev_Pwd;
    }

    public void setDev_Pwd(String dev_Pwd) {
        this.dev_Pwd = dev_Pwd;
    }

    public String getDev_mds() {
        return dev_mds;
    }

    public void setDev_mds(String dev_mds) {
        this.dev_mds = dev_mds;
    }

    public String getGpsUserId() {
        return gpsUserId;
    }

    public void setGpsUserId(String gpsUserId) {
        this.gpsUserId = gpsUserId;
    }

    public int getDev_p2pstatus() {
        return dev_p2pstatus;
    }

    public void setDev_p2pstatus(int dev_p2pstatus) {
        this.dev_p2pstatus = dev_p2pstatus;
    }

    public int getResetrict() {
        return resetrict;
    }

    public void setResetrict(int resetrict) {
        this.resetrict = resetrict;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevMode() {
        return devMode;
    }

    public void setDevMode(int devMode) {
        this.devMode = devMode;
    }

    public int getTfplay() {
        return tfplay;
    }

    public int getCloud() {
        return cloud;
    }

    public int getCloudType() {
        return cloudType;
    }

    public String getCloudAk() {
        return cloudAk;
    }

    public void setCameraAttribute(String json) throws JSONException {
        // Malformed JSON throws here, before any field is assigned. A key missing from a valid
        // reply resets that field to -110 or null. For example, {"tfPlay":1} gives tfplay 1, cloud
        // -110, cloudType -110 and cloudAk null.
        JSONObject obj = new JSONObject(json);
        tfplay = obj.optInt("tfPlay", -110);
        cloud = obj.optInt("cloud", -110);
        cloudType = obj.optInt("cloudType", -110);
        cloudAk = obj.optString("cloudAk", null);
    }
}
