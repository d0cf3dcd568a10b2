// Stand-in for the AMap SDK's PolylineOptions (texture, gradient, width and color only matter to a renderer).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    boolean visible = true;

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions addAll(List<LatLng> list) {
        points.addAll(list);
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
