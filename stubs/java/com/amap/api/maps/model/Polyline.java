// Stand-in for the AMap SDK's Polyline: a line through points, shown or hidden.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private volatile List<LatLng> points;
    private volatile boolean visible;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        visible = options.visible;
    }

    /** Copies the list, as the caller keeps changing its own. */
    public void setPoints(List<LatLng> list) {
        points = new ArrayList<>(list);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
