package com.elneren.shixipc.module.result;

import com.amap.api.maps.model.LatLng;

/** One point of a replayed track: time (epoch ms text), speed (km/h text) and position. */
public class TrackInfoBean {
    private final String time;
    private final String speed;
    private final LatLng latLng;

    public TrackInfoBean(String time, String speed, LatLng latLng) {
        this.time = time;
        this.speed = speed;
        this.latLng = latLng;
    }

    public String getTime() {
        return time;
    }

    public String getSpeed() {
        return speed;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
