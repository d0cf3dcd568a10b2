package com.elneren.shixipc.module.result;

/** Gson bean of the GPS server's loginSystem reply (errorCode 200 = success). */
public class LoginRes {
    private int errorCode;
    private String mds;
    private String id;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMds() {
        return mds;
    }

    public String getId() {
        return id;
    }
}
