/*
 * Stand-in for Google Maps' LatLng (the real client only forwards to the map renderer inside
 * Google Play services, which these machines lack): a position in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored unclamped; Google Maps clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
