/*
 * Stand-in for Google Maps' Marker (the real client only forwards to the map renderer inside
 * Google Play services, which these machines lack): a marker with an id unique in its map.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final String mId;
    private final String mTitle;
    private final String mSnippet;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
