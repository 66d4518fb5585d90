/*
 * Stand-in for Google Maps' MapView (the real client only forwards to the map renderer inside
 * Google Play services, which these machines lack). It draws no map: a plain background holding a
 * view for each marker, which shows the marker's info window when clicked, and the info window
 * that is open.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap mMap;
    private View mInfoWindow;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xcd, 0xe6, 0xc9));
        mMap = new GoogleMap(this);
    }

    /**
     * Calls back at once; Google Maps waits until the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(mMap);
    }

    void showInfoWindow(View window) {
        removeView(mInfoWindow);
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        mInfoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }
}
