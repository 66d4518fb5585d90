/*
 * Puts a Google map into the page window and answers JS calls on it. open inserts a MapView at the
 * requested rect; once the map is ready, it installs a CustomInfoWindowAdapter bound to this
 * module and reports status true. addAnnotations then adds markers and stores each annotation
 * under its marker id in mMarkMap, which the adapter reads through getMarkMap. addAnnotations uses
 * mGoogleMap, so it needs open's ready callback to have run first. getLocation and stopLocation
 * both go to one shared GoogleLocation, so a stop ends the updates an earlier getLocation started.
 */
package com.dorrobex.uzgooglemap;

import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The googleMap module: a map in the page, whose markers' info windows are styled from their
 * annotations, and location fixes.
 */
public class UzGoogleMap extends UZModule {
    /** Annotations by marker id, read by CustomInfoWindowAdapter. */
    private final Map<String, Annotation> mMarkMap = new HashMap<>();
    private final GoogleLocation mGoogleLocation = new GoogleLocation();
    private GoogleMap mGoogleMap;

    public UzGoogleMap(UZWebView webView) {
        super(webView);
    }

    public Map<String, Annotation> getMarkMap() {
        return mMarkMap;
    }

    public void jsmethod_open(final UZModuleContext moduleContext) {
        MapView mapView = new MapView(mContext);
        insertViewToCurWindow(mapView, createLayoutParams(moduleContext),
                moduleContext.optString("fixedOn"), moduleContext.optBoolean("fixed", true));
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Set only here, in the ready callback; until then addAnnotations has no map to
                // add markers to.
                mGoogleMap = googleMap;
                mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(mContext, UzGoogleMap.this));
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }
        });
    }

    public void jsmethod_addAnnotations(UZModuleContext moduleContext) {
        JSONArray annotations = moduleContext.optJSONArray("annotations");
        // The null check sits in the loop condition, so a missing annotations array ends the loop
        // at once and adds nothing.
        for (int i = 0; annotations != null && i < annotations.length(); i++) {
            JSONObject annotation = annotations.optJSONObject(i);
            // A marker gets a title or snippet only where the annotation gives one.
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(annotation.optDouble("lat"), annotation.optDouble("lon")))
                    .title(annotation.optString("title", null))
                    .snippet(annotation.optString("snippet", null)));
            // Keyed by the id the map gave the new marker, so the info window adapter can look up
            // this annotation when that marker is tapped.
            mMarkMap.put(marker.getId(), new Annotation(annotation));
        }
    }

    public void jsmethod_getLocation(UZModuleContext moduleContext) {
        mGoogleLocation.getLocation(mContext, moduleContext);
    }

    public void jsmethod_stopLocation(UZModuleContext moduleContext) {
        mGoogleLocation.stopLocation();
    }

    /** rect {x, y, w, h} as stripePay reads it: the whole window by default, x and y as margins. */
    private RelativeLayout.LayoutParams createLayoutParams(UZModuleContext moduleContext) {
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect == null) {
            rect = new JSONObject();
        }
        // The screen size in pixels, converted to dip, is the default w and h when the rect omits
        // them.
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                rect.optInt("w", UZCoreUtil.pixToDip(metric.widthPixels)),
                rect.optInt("h", UZCoreUtil.pixToDip(metric.heightPixels)));
        // x and y become the left and top margins; right and bottom stay 0. For example, rect
        // {x:5, y:50, w:320, h:240} gives width 320, height 240, left margin 5 and top margin 50.
        layoutParams.setMargins(rect.optInt("x", 0), rect.optInt("y", 0), 0, 0);
        return layoutParams;
    }
}
