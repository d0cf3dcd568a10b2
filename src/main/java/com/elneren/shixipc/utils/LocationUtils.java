/*
 * Turns a latitude and longitude into one display string with the platform Geocoder in the default
 * locale.
 */
package com.elneren.shixipc.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Coordinate to display address. */
public class LocationUtils {

    // First address line of the coordinate, "" when the geocoder knows none.
    public static String getAddressFromLatLng(Context context, double lat, double lng) {
        try {
            // Asks for at most one address; the lookup is a blocking call.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Lookup failures and out-of-range coordinates are logged and fall through to the
            // empty result.
            CommonUtil.Log(1, "getAddressFromLatLng: " + e);
        }
        return "";
    }
}
