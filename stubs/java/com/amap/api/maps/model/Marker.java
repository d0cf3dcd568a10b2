// Stand-in for the AMap SDK's Marker: a point on the map with a position and visibility.
package com.amap.api.maps.model;

public final class Marker {
    private volatile LatLng position;
    private volatile boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
