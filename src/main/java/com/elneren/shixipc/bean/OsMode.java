/*
 * Holds the settings for one cloud date. Of its fields, only osDate has a getter;
 * CloudDateAllAdapter shows it as the row text and uses it to pick the selected date.
 */
package com.elneren.shixipc.bean;

/** One cloud date entry: bucket, key id/secret, endpoint, object key and the date it names. */
public class OsMode {
    private String osName;
    private String osID;
    private String osSe;
    private String osPoint;
    private String osPath;
    private String osDate;

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsID(String osID) {
        this.osID = osID;
    }

    public void setOsSe(String osSe) {
        this.osSe = osSe;
    }

    public void setOsPoint(String osPoint) {
        this.osPoint = osPoint;
    }

    public void setOsPath(String osPath) {
        this.osPath = osPath;
    }

    public String getOsDate() {
        return osDate;
    }

    public void setOsDate(String osDate) {
        this.osDate = osDate;
    }
}
