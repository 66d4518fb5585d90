/*
 * Stand-in for Google Maps' OnMapReadyCallback (the real client only forwards to the map renderer
 * inside Google Play services, which these machines lack).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
