/*
 * Exercises getGpsInfo on WebviewActivity and JSActivity against Robolectric's location manager
 * and geocoder, both of which the tests feed. Each test first sets permissions, the location
 * switch and the GPS provider, then builds the activity and calls getGpsInfo. It then feeds
 * location fixes or permission answers and idles the main looper so any result reaches the
 * WebView. Success is read as the last javascript: URL loaded; the failure paths are read from the
 * latest alert dialog and the settings screen its button starts.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.JSActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The main screen's and JSActivity's getGpsInfo: the device's location and geocoder are Robolectric's, fed here.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    /**
     * Both location permissions, granted together when a test needs location allowed.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's control over the application's location service. The tests switch location and
     * the GPS provider on or off and push fixes through it.
     */
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmDialog(String message) {
        // Checks the latest dialog's message and then accepts it. The idle lets the click's
        // action, such as starting a settings screen, happen before the caller checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Plays the geocoding service: it names every point north of the equator.
     */
    @Implements(Geocoder.class)
    public static class NorthernGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, latitude + "," + longitude);
            return latitude > 0 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    /**
     * Config installs the geocoder above for this test only. The first fix is southern and gets no
     * address; the second is northern, gets named, and is sent as JSON with latitude and longitude
     * as strings.
     */
    @Test
    @Config(shadows = NorthernGeocoder.class)
    public void firstNamedLocationReachesThePage() {
        shadowOf(app).grantPermissions(LOCATION);
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();

        // Listening starts with this call, so the fixes must come after it.
        activity.getGpsInfo();
        locationManager.simulateLocation(location(-33.9, 18.4));
        idle();
        // Still the start page: the fix at -33.9 got an empty list from the geocoder, so nothing
        // was sent.
        assertEquals("https://recruit.example/appPage/index/index.html", lastUrl(activity));
        locationManager.simulateLocation(location(25.033, 121.565));
        idle();
        assertEquals("javascript:loadAccessGpsAndroid('{\"latitude\":\"25.033\",\"longitude\":\"121.565\"}')", lastUrl(activity));
    }

    @Test
    public void locationOffOpensLocationSettings() {
        shadowOf(app).grantPermissions(LOCATION);
        // With location switched off, getGpsInfo shows a dialog whose message is the opengps
        // string resource. Accepting it starts the system location settings.
        locationManager.setLocationEnabled(false);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();

        activity.getGpsInfo();
        confirmDialog(app.getString(R.string.opengps));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedPermissionOpensAppSettings() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        // This refuses the request the screen makes when it starts, as PhotoTest does. The second
        // refusal answers getGpsInfo's own request and leads to the dialog that offers the app's
        // settings.
        TestSupport.answerPermissions(activity, false);
        activity.getGpsInfo();
        TestSupport.answerPermissions(activity, false);
        confirmDialog("定位所需权限不足，请开启相关权限，去开启？");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void jsScreenSendsLocationOnceGranted() {
        // Here the fix is fed before the screen is built, and the permission is granted only after
        // getGpsInfo asks. The reply is plain "22.5,114.05" text, not JSON, under a different
        // function name.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.simulateLocation(location(22.5, 114.05));
        JSActivity activity = Robolectric.buildActivity(JSActivity.class).setup().get();
        activity.getGpsInfo();
        TestSupport.answerPermissions(activity, true);
        idle();
        assertEquals("javascript:loadAccessGps('22.5,114.05')", lastUrl(activity));
    }
}
