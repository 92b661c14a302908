/*
 * Wraps LocationManager in static state: register picks the best enabled provider and then feeds
 * one caller's listener. That listener first gets the provider's last known fix, if there is one,
 * and then gets updates on the main thread. unregister undoes this, and getAddress
 * reverse-geocodes a point on its own. All of it runs on the application context from AppUtils.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zentaria.caa.ipebg.intelRecruitApp.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location updates from the best enabled provider, handed to one listener on the main thread.
 */
public class FoxLocationUtils {
    private static LocationManager mLocationManager;
    private static OnLocationChangeListener mListener;
    /**
     * Kept as one static object so that removeUpdates in unregister removes exactly what register
     * added.
     */
    private static final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Guards the short window after unregister cleared the listener but before removal
            // took effect.
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (mListener != null) {
                mListener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Returns false when no provider is enabled; the location permission must be granted.
     */
    @SuppressWarnings("MissingPermission")
    public static boolean register(long minTime, long minDistance, OnLocationChangeListener listener) {
        // Drops any earlier registration first, so only one listener is ever fed.
        unregister();
        mLocationManager = (LocationManager) AppUtils.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria with enabledOnly true returns any enabled provider, or null when all
        // of them are off.
        String provider = mLocationManager.getBestProvider(new Criteria(), true);
        // On this path the earlier listener is already gone and the new one is not kept.
        if (provider == null) {
            return false;
        }
        mListener = listener;
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Delivered synchronously, before any update, so the caller can show a position at
            // once.
            listener.getLastKnownLocation(location);
        }
        // Callbacks run on the main looper, so this may be called from any thread.
        mLocationManager.requestLocationUpdates(provider, minTime, minDistance, myLocationListener, Looper.getMainLooper());
        return true;
    }

    public static void unregister() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(myLocationListener);
            mLocationManager = null;
        }
        // Cleared even without a manager, so that no stale listener receives later callbacks.
        mListener = null;
    }

    /**
     * The geocoder's first address for the point, or null when it knows none.
     */
    public static Address getAddress(double latitude, double longitude) {
        try {
            // The maximum of 1 asks for the single best match only.
            List<Address> addresses = new Geocoder(AppUtils.getAppContext(), Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            // The geocoder fails this way when its backend cannot be reached, and the method then
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
