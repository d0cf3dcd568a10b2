// Stand-in for the AMap 3D map SDK's MapView: a plain View (no map tiles here) that owns one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Creates the map; there is no saved map state to restore. */
    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /** Frees the map; with no tiles or GL surface here, there is nothing to free. */
    public void onDestroy() {
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }
}
