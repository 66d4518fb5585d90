/*
 * Drives googleMap through Engine and checks the view it puts in the page, the info windows drawn
 * from annotations, and location fixes. Info-window tests tap a marker view inside the MapView and
 * find the shown window by resource id. Location tests grant fine location and start getLocation.
 * They then feed fixes through Robolectric's LocationManager shadow, idling the main looper so
 * listener callbacks have run before the asserts.
 */
package com.dorrobex.uzgooglemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisario.appmedvalues.Engine;

import com.google.android.gms.maps.MapView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UzGoogleMapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Engine engine = new Engine();

    /**
     * Ids are resolved by name through UZResourcesIDFinder, the same way the module's layouts are.
     */
    private View find(View parent, String id) {
        return parent.findViewById(UZResourcesIDFinder.getResIdID(id));
    }

    /**
     * Converts sp to pixels with the activity's metrics, the unit TextView.getTextSize reports;
     * sp(18) is what a titleSize of 18 should produce.
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                engine.activity.getResources().getDisplayMetrics());
    }

    /** An 8x8 PNG in the test's folder, for badges and backgrounds. */
    private File image(String name) throws Exception {
        // The file sits in the rule's temporary folder, removed after each test; its absolute path
        // is what goes into the annotation JSON.
        File image = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The pixels do not matter, only that the file decodes as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void tappedMarkerShowsItsAnnotationsInfoWindow() throws Exception {
        File badge = image("badge.png");
        // rect gives width 320 and top margin 50, the two values checked below.
        List<JSONObject[]> opened = engine.call("googleMap", "open", "{\"rect\":{\"x\":5,\"y\":50,\"w\":320,\"h\":240}}");
        assertTrue(opened.get(0)[0].getBoolean("status"));
        MapView map = (MapView) engine.window.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) map.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(50, params.topMargin);
        // The first annotation has a title, a badge with a set size, and content sizes and colors.
        // The second has only a snippet and a captionImg path that does not exist.
        engine.call("googleMap", "addAnnotations", "{\"annotations\":["
                + "{\"lat\":31.2,\"lon\":121.4,\"title\":\"Clinic\",\"snippet\":\"Open\",\"captionImg\":\"" + badge
                + "\",\"captionWidth\":40,\"captionHeight\":30,\"content\":{\"titleSize\":18,\"titleColor\":\"#ff0000ff\","
                + "\"snippetSize\":12,\"snippetColor\":\"#00ff00\"}},"
                + "{\"lat\":31.3,\"lon\":121.5,\"snippet\":\"Pharmacy\",\"captionImg\":\"" + badge + ".missing\"}]}");

        // The MapView's children are the marker views in the order they were added, so index 0 is
        // the first annotation's marker.
        map.getChildAt(0).performClick();
        View window = find(map, "ll_root");
        // The info window gets a background even though this annotation has no bgImg.
        assertNotNull(window.getBackground());
        TextView title = (TextView) find(window, "title");
        assertEquals("Clinic", title.getText().toString());
        assertEquals(sp(18), title.getTextSize(), 0.01);
        // "#ff0000ff" is parsed as alpha, red, green, blue, giving 0xff0000ff. The six-digit
        // "#00ff00" gets full alpha, giving 0xff00ff00 below.
        assertEquals(0xff0000ff, title.getCurrentTextColor());
        TextView snippet = (TextView) find(window, "snippet");
        assertEquals("Open", snippet.getText().toString());
        assertEquals(sp(12), snippet.getTextSize(), 0.01);
        assertEquals(0xff00ff00, snippet.getCurrentTextColor());
        View badgeView = find(window, "badge");
        assertEquals(View.VISIBLE, badgeView.getVisibility());
        // captionWidth 40 and captionHeight 30 size the badge directly.
        assertEquals(40, badgeView.getLayoutParams().width);
        assertEquals(30, badgeView.getLayoutParams().height);

        // Without a title Google Maps falls back to the info contents; a missing image hides the badge.
        map.getChildAt(1).performClick();
        View contents = find(map, "ll_root");
        assertNull(contents.getBackground());
        assertEquals("", ((TextView) find(contents, "title")).getText().toString());
        assertEquals("Pharmacy", ((TextView) find(contents, "snippet")).getText().toString());
        // No snippetSize is given here, so the snippet stays at 14sp.
        assertEquals(sp(14), ((TextView) find(contents, "snippet")).getTextSize(), 0.01);
        assertEquals(View.GONE, find(contents, "badge").getVisibility());
    }

    @Test
    public void theSharedInfoWindowDropsTheLastMarkersLook() throws Exception {
        File image = image("image.png");
        engine.call("googleMap", "open", "{}");
        MapView map = (MapView) engine.window.getChildAt(0);
        engine.call("googleMap", "addAnnotations", "{\"annotations\":["
                + "{\"lat\":31.2,\"lon\":121.4,\"title\":\"Clinic\",\"bgImg\":\"" + image + "\",\"captionImg\":\"" + image
                + "\",\"captionWidth\":40,\"captionHeight\":30},"
                + "{\"lat\":31.3,\"lon\":121.5,\"title\":\"Pharmacy\",\"snippet\":\"Open\",\"captionImg\":\"" + image + "\"}]}");
        // Tapping the first marker and then the second shows the shared window twice. The second
        // marker has no bgImg and no caption size, so the first marker's look must be cleared.
        map.getChildAt(0).performClick();
        map.getChildAt(1).performClick();
        View window = find(map, "ll_root");
        // Not being a BitmapDrawable shows the first marker's bgImg image was dropped.
        assertFalse(window.getBackground() instanceof BitmapDrawable);
        // With no caption size given, the badge falls back to WRAP_CONTENT rather than keeping the
        // first marker's 40.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, find(window, "badge").getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, find(window, "title").getLayoutParams().height);
    }

    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Starts getLocation and returns its callback's results, with the device that gives the fixes. */
    private List<JSONObject[]> getLocation(String args) throws Exception {
        // Granted first, so the permission is in place when getLocation registers for updates.
        shadowOf(engine.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return engine.call("googleMap", "getLocation", args);
    }

    private ShadowLocationManager device() {
        return shadowOf((LocationManager) engine.activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private void give(Location location) {
        // simulateLocation reaches listeners registered for the fix's provider. Idling the main
        // looper runs the queued callbacks, so results reflects them before the next step.
        device().simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationOnGpsAnswersOneFixThenStops() throws Exception {
        // Empty args mean the GPS provider and a stop after the first fix.
        List<JSONObject[]> results = getLocation("{}");
        give(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4));
        give(fix(LocationManager.GPS_PROVIDER, 31.3, 121.5));
        // Only the first fix is answered, and no listener is left registered afterwards.
        assertEquals(1, results.size());
        JSONObject ret = results.get(0)[0];
        assertTrue(ret.getBoolean("status"));
        assertEquals(31.2, ret.getDouble("lat"), 1e-9);
        assertEquals(121.4, ret.getDouble("lon"), 1e-9);
        assertEquals("gps", ret.getString("type"));
        assertTrue(device().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void getLocationWithoutAutoStopGoesOnUntilStopLocation() throws Exception {
        // minTime and minDistance of 0 keep back-to-back fixes from being held back by time or
        // distance thresholds.
        List<JSONObject[]> results = getLocation("{\"autoStop\":false,\"minTime\":0,\"minDistance\":0}");
        give(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4));
        give(fix(LocationManager.GPS_PROVIDER, 31.3, 121.5));
        assertEquals(2, results.size());
        assertEquals(31.3, results.get(1)[0].getDouble("lat"), 1e-9);

        engine.call("googleMap", "stopLocation", "{}");
        // After stopLocation, a further fix adds no callback.
        give(fix(LocationManager.GPS_PROVIDER, 31.4, 121.6));
        assertEquals(2, results.size());
    }

    @Test
    public void networkLocationTypeListensToTheNetworkProvider() throws Exception {
        List<JSONObject[]> results = getLocation("{\"locationType\":\"network\"}");
        // A GPS fix is ignored when the network provider was asked for.
        give(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4));
        assertEquals(0, results.size());
        give(fix(LocationManager.NETWORK_PROVIDER, 31.3, 121.5));
        // type reports the provider that gave the fix.
        assertEquals("network", results.get(0)[0].getString("type"));
    }
}
