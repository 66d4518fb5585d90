/*
 * Stand-in for Google Maps' MarkerOptions (the real client only forwards to the map renderer inside
 * Google Play services, which these machines lack): what a new marker is made from. The stand-in
 * map draws no geography, so a position places nothing.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private String mTitle;
    private String mSnippet;

    /**
     * Ignored; Google Maps rejects options without a position.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
