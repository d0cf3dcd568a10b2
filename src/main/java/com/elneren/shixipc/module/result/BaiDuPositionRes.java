package com.elneren.shixipc.module.result;

import java.util.ArrayList;

/** Gson bean of the GPS server's getUserAndGpsInfoByIDsUtc reply: one string array per device. */
public class BaiDuPositionRes {
    private ArrayList<ArrayList<String>> records;

    public ArrayList<ArrayList<String>> getRecords() {
        return records;
    }
}
