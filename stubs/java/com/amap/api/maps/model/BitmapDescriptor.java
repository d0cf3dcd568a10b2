// Stand-in for the AMap SDK's BitmapDescriptor: an icon given by its drawable resource.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
