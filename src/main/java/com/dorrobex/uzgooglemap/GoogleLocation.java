/*
 * Requests location fixes from one provider and reports each fix to JavaScript through the stored
 * module context. getLocation first drops any earlier listener, then registers a new listener with
 * GPS or network updates. Each fix goes to callBack, which keeps the JS callback alive for later
 * fixes. With autoStop set, the first fix also unregisters the listener. The manager and listener
 * are non-null only while updates are active.
 */
package com.dorrobex.uzgooglemap;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLocation {
    private LocationManager mLocationManager;
    private UzLocationListener mListener;
    private UZModuleContext mModuleContext;
    private boolean mIsAutoStop;

    public void getLocation(Context context, UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        // minTime is in seconds and is multiplied by 1000 for the platform, so the default of 2
        // becomes 2000 ms. minDistance is in meters.
        int minTime = moduleContext.optInt("minTime", 2);
        int minDistance = moduleContext.optInt("minDistance", 10);
        mIsAutoStop = moduleContext.optBoolean("autoStop", true);
        // Stopping first means a listener from an earlier call can't keep sending fixes to the new
        // context.
        stopLocation();
        mListener = new UzLocationListener();
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        mLocationManager.getBestProvider(criteria, true);
        // Any value other than "gps" selects the network provider.
        String locationType = moduleContext.optString("locationType", "gps");
        if (TextUtils.equals(locationType, "gps")) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    minTime * 1000, minDistance, mListener);
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    minTime * 1000, minDistance, mListener);
        }
    }

    public void stopLocation() {
        // A second call does nothing, because the fields are already null.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
            mLocationManager = null;
            mListener = null;
        }
    }

    private void callBack(Location location) {
        JSONObject ret = new JSONObject();
        // A null location is reported as status false with no coordinates.
        boolean status = location != null;
        try {
            ret.put("status", status);
            if (status) {
                ret.put("lat", location.getLatitude());
                ret.put("lon", location.getLongitude());
                ret.put("accuracy", location.getAccuracy());
                ret.put("heading", location.getBearing());
                ret.put("timestamp", location.getTime());
                ret.put("altitude", location.getAltitude());
                ret.put("type", location.getProvider());
            }
            // Passing false keeps the JS callback registered so that later fixes can reach it.
            mModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private class UzLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            callBack(location);
            // Reports the fix first and then stops, so autoStop still delivers exactly one fix.
            if (mIsAutoStop) stopLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Provider status changes are only logged and never reach JS.
            Log.e("TAG", provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("TAG", provider);
        }
        @Override
        public void onProviderDisabled(String provider) {
            Log.e("TAG", provider);
        }

    }
}
