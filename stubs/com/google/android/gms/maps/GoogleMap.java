/*
 * Stand-in for Google Maps' GoogleMap (the real client only forwards to the map renderer inside
 * Google Play services, which these machines lack): adds markers to its MapView, and on a tap on a
 * marker shows the adapter's info window, or its info contents where the window is null.
 */
package com.google.android.gms.maps;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mMapView;
    private InfoWindowAdapter mAdapter;
    private int mNextMarkerId;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker("m" + mNextMarkerId++, options);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        int size = Math.round(24 * mMapView.getResources().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        dot.getPaint().setColor(0xffd93025);
        ImageView markerView = new ImageView(mMapView.getContext());
        markerView.setImageDrawable(dot);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoWindow(marker);
            }
        });
        mMapView.addView(markerView);
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        // With no adapter nothing shows; Google Maps shows a default window with the title.
        if (mAdapter == null) {
            return;
        }
        View window = mAdapter.getInfoWindow(marker);
        mMapView.showInfoWindow(window != null ? window : mAdapter.getInfoContents(marker));
    }
}
