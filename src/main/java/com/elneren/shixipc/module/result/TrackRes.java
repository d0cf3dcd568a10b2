package com.elneren.shixipc.module.result;

import java.util.List;

/** Gson bean of the GPS server's getHistoryMByMUtcNew reply: {"data":[{"point":"..."}]}. */
public class TrackRes {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String point;

        public String getPoint() {
            return point;
        }
    }
}
