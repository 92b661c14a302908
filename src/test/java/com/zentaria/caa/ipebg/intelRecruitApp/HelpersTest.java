/*
 * Checks the static helpers in CommonUtil, AppUtils and CLogUtil against a plain activity and
 * Robolectric's system services. Each test arranges permissions, location providers, package
 * manager entries or network state, then calls a helper. It reads the outcome from the next
 * started intent, the latest dialog or toast, a return value, or a file written to disk.
 * getNextStartedActivity consumes what it returns, so an assertNull right after a call means that
 * call started nothing.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.zentaria.caa.ipebg.intelRecruitApp.utils.AppUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CLogUtil;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The public helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare Activity, so the only dialogs and intents on it are the ones the helpers create.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Clicks one button of the newest alert dialog, then idles the looper so whatever the click
     * starts is recorded before the next check.
     */
    private void pressDialogButton(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callPhoneChecksThePermissionFirst() {
        // Without CALL_PHONE, callPhone shows a dialog instead of dialling. Its negative button
        // starts nothing; its positive one opens the app's details settings.
        CommonUtil.callPhone(activity, "0212345678");
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        CommonUtil.callPhone(activity, "0212345678");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, an empty number still starts nothing, while a real
        // number dials directly with ACTION_CALL and a tel: URI.
        CommonUtil.callPhone(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        CommonUtil.callPhone(activity, "0212345678");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0212345678"), call.getData());
    }

    @Test
    public void gpsCheckPassesOnlyWhenGpsIsOn() {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With the GPS provider off, checkGps returns false and leaves a dialog whose positive
        // button opens location settings.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(CommonUtil.checkGps(activity));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(CommonUtil.checkGps(activity));
    }

    @Test
    public void smsOnlyForValidNumbers() {
        // Text that is not a phone number starts nothing. A number with a leading plus opens
        // messaging through ACTION_SENDTO with an smsto: URI.
        CommonUtil.sendSMS(activity, "not a number");
        assertNull(shadowOf(activity).getNextStartedActivity());
        CommonUtil.sendSMS(activity, "+886212345678");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:+886212345678"), sms.getData());
    }

    @Test
    public void browserFallsBackToStockBrowserThenToasts() throws Exception {
        // Makes startActivity throw for any intent that no activity resolves, so openBrowser's
        // fallbacks run. With no browser installed it ends in the toast.
        shadowOf(app).checkActivities(true);
        CommonUtil.openBrowser(activity, " https://recruit.example ");
        assertTrue(ShadowToast.showedToast("未找到可用的浏览器"));

        // Registers the stock browser component with an https view filter. openBrowser then
        // targets that component explicitly and passes the address as the intent's data.
        ComponentName stock = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, web);
        CommonUtil.openBrowser(activity, "https://recruit.example");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(stock, browser.getComponent());
        assertEquals(Uri.parse("https://recruit.example"), browser.getData());
    }

    @Test
    public void valuesAndPaths() {
        // getFourDecimal rounds to four places, so 3.14159 becomes 3.1416. It gives 0.0 for an
        // empty string and lets the parse exception through for other text.
        assertEquals(3.1416, CommonUtil.getFourDecimal("3.14159"), 0);
        assertEquals(0.0, CommonUtil.getFourDecimal(""), 0);
        assertThrows(NumberFormatException.class, () -> CommonUtil.getFourDecimal("abc"));
        // timeCompare returns the signed day count from the first yyyy-MM-dd date to the second,
        // and 0 when a date has another format. timeCompare1 does the same for yyyy/MM/dd, so
        // January 1 to February 1 gives 31.
        assertEquals(2, CommonUtil.timeCompare("2026-12-15", "2026-12-17"));
        assertEquals(-2, CommonUtil.timeCompare("2026-12-17", "2026-12-15"));
        assertEquals(0, CommonUtil.timeCompare("2026/12/15", "2026-12-17"));
        assertEquals(31, CommonUtil.timeCompare1("2026/01/01", "2026/02/01"));
        assertEquals(0, CommonUtil.timeCompare1("2026-01-01", "2026/02/01"));
        // The same manifest version name that the bridge test expects from the page call.
        assertEquals("1.0.0", CommonUtil.getVersion(app));
        // A file URI resolves to its plain path.
        assertEquals("/sdcard/a.jpg", CommonUtil.getPathFromUri(app, Uri.fromFile(new File("/sdcard/a.jpg"))));
    }

    @Test
    public void networkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes the detailed state, type, subtype, availability and state. Each call
        // replaces the active network, and with no active network isWiFi is false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CommonUtil.isWiFi(app));
        assertFalse(CommonUtil.isMobile(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CommonUtil.isMobile(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CommonUtil.isWiFi(app));
    }

    @Test
    public void appUtilsRunOnTheUiThread() throws Exception {
        // AppUtils holds the application context. The test body runs on the main thread, which
        // Robolectric treats as the UI thread.
        assertEquals(app, AppUtils.getAppContext());
        assertEquals(app.getPackageName(), AppUtils.getPackageName());
        assertTrue(AppUtils.isUIThread());
        AtomicBoolean ranOnUi = new AtomicBoolean();
        // A plain thread is not the UI thread. The task it hands to runOnUI has run only once the
        // worker has finished and the main looper is idled, and there it sees itself on the UI
        // thread.
        Thread worker = new Thread(() -> {
            assertFalse(AppUtils.isUIThread());
            AppUtils.runOnUI(() -> ranOnUi.set(AppUtils.isUIThread()));
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ranOnUi.get());
    }

    @Test
    public void connectionLogRecordsOnlyItsTag() throws Exception {
        // The log file lives under MyApplication.BASEPATH. It is deleted first, so its existence
        // later shows that this test wrote it.
        File record = new File(MyApplication.BASEPATH, "logRecord.txt");
        record.delete();
        // System.out is saved and then restored in finally. The assertSame checks that logging
        // left the stream as it was.
        PrintStream out = System.out;
        try {
            // A tag other than the connection listener's writes nothing to the file.
            CLogUtil.log("WebviewActivity", "not recorded");
            assertFalse(record.exists());
            CLogUtil.log("NetCheckConnectionListener", "connection lost");
            assertSame(out, System.out);
        } finally {
            System.setOut(out);
        }
        // Only the end of the line is fixed, the marker text followed by the message; anything
        // earlier on the line is not checked.
        String line = Files.readString(record.toPath()).trim();
        assertTrue(line, line.endsWith("===CheckConnectionListener==connection lost"));
    }
}
