/*
 * Constructing an instance subscribes one shared static listener to every enabled provider. The
 * constructor also seeds the shared location with the newest last known fix among them.
 * getLocationstr later reads that value from any caller, whether or not it holds an instance.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Listens to every enabled provider and keeps the newest location; the location permission must
 * be granted before it is made.
 */
public class Gpsutils {
    /**
     * Static, so every instance and the static getters share the same latest fix.
     */
    private static Location location;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressWarnings("MissingPermission")
    public Gpsutils(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the fix with the larger timestamp: with GPS at time 1000 and network at time
            // 5000, the network fix wins.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
            // Asks for updates every 1000 ms with a 0 m minimum distance, so any movement is
            // reported.
            manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
        }
    }

    /**
     * "latitude,longitude" of the newest location, or "" when none is known.
     */
    public static String getLocationstr() {
        // Formats with Java's double-to-string, for example "22.5,114.05".
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Looks only at the GPS provider, so network location being enabled does not count.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void gotoGpsSystemSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
