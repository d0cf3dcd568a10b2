// Stand-in for the AMap SDK's MarkerOptions (icon, anchor and flatness only matter to a renderer).
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
