// Stand-in for the AMap SDK's MovingPointOverlay: steps a marker along its points on the main looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    /** Told after each step, with the distance (metres) still to go; 0 at the last point. */
    public interface MoveListener {
        void move(double distance);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Marker marker;
    private List<LatLng> points = new ArrayList<>();
    private int index;
    private int totalSeconds = 1;
    private MoveListener listener;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    /** Seconds to cover all the points. */
    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    /** Replaces the path (null clears it) and puts the marker on its first point. */
    public void setPoints(List<LatLng> list) {
        points = list == null ? new ArrayList<LatLng>() : new ArrayList<>(list);
        index = 0;
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void resetIndex() {
        index = 0;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (index < points.size() - 1) {
            handler.postDelayed(step, stepMillis());
        }
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    /** Stops the move for good and lets go of the listener. */
    public void destroy() {
        handler.removeCallbacks(step);
        listener = null;
    }

    private long stepMillis() {
        return Math.max(1, totalSeconds * 1000L / (points.size() - 1));
    }

    private void next() {
        index++;
        marker.setPosition(points.get(index));
        double left = 0;
        for (int i = index; i < points.size() - 1; i++) {
            left += metres(points.get(i), points.get(i + 1));
        }
        // Posted before the listener runs, so a listener that restarts or stops the move wins.
        if (index < points.size() - 1) {
            handler.postDelayed(step, stepMillis());
        }
        if (listener != null) {
            listener.move(left);
        }
    }

    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
