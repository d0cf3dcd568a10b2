/*
 * Holds one cloud recording. CloudItemAllAdapter shows createTime and type, and builds the local
 * thumbnail path from strDid and fileName.
 */
package com.elneren.shixipc.bean;

/** One cloud recording: its OSS key, owning DID, file name, creation time and type digit. */
public class CloudBean {
    private String cloudPath;
    private String strDid;
    private String fileName;
    private String createTime;
    /**
     * Put into the lst_cloud_type format string to produce the row's type text.
     */
    private int type;

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getStrDid() {
        return strDid;
    }

    public void setStrDid(String strDid) {
        this.strDid = strDid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
