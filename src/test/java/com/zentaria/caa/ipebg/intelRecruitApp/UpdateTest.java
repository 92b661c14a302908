/*
 * Drives WebviewActivity's update check against a local RecruitServer. Each test starts a server
 * with a given version, points Constants.URL at it and grants storage, then starts the activity
 * and uses await to wait for the dialog, toast or started activity that the answer leads to, since
 * replies are posted to the main looper from other threads. A newer version ends in an install
 * intent for the downloaded APK. The same version, a FAIL state or no server each end in a toast.
 * Refusing storage leads to the app settings.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import recruit.RecruitServer;

/**
 * The app update against the recruit stand-in (the app's versionName is 1.0.0).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The download test compares the saved file with these bytes, byte for byte.
     */
    private static final byte[] APK = "PK apk bytes".getBytes();
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * AppRetrofitClient reads Constants.URL once, so every stand-in takes the first one's port;
     * the other tests never allow the storage permission, so the first check of all runs here.
     */
    private static int port;
    private final Application app = RuntimeEnvironment.getApplication();
    private RecruitServer server;

    /**
     * The first call passes port 0, so a free port is bound and kept; later calls bind that same
     * port again, which is free once stopServer has run.
     */
    private void serve(String version) throws IOException {
        server = new RecruitServer(port, version, "修正了已知問題", APK);
        port = URI.create(server.url()).getPort();
        Constants.URL = server.url();
        // Granting storage before start lets the activity go straight to the update check.
        shadowOf(app).grantPermissions(STORAGE);
    }

    private WebviewActivity start() {
        return Robolectric.buildActivity(WebviewActivity.class).setup().get();
    }


    /**
     * Each test has its own external storage folder, so FileProvider roots cached by an earlier
     * test would point the install URI at that test's folder.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestSupport.resetFileProvider();
    }

    @After
    public void stopServer() {
        // refusedStorageOpensTheAppSettings never calls serve, so server can be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        serve("2.0.0");
        start();
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修正了已知問題", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button asks Android to start FileDownloader's service, which Robolectric
        // only records; the next lines run it in this process.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Android's part: run FileDownloader's service in this process.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        // The install activity is started only after the download finishes, on another thread.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The APK is handed over as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals(Constants.FILE_PROVIDER, install.getData().getAuthority());
        // The file name matches the last segment of the server's downloadAddress for version
        // 2.0.0.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/apk/intelRecruit-2.0.0.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionAskedByThePageToastsLatest() throws Exception {
        serve("1.0.0");
        WebviewActivity activity = start();
        // The page's call is made directly; version 1.0.0 equals the app's versionName, so the
        // lastest_version toast is expected.
        activity.getAPPUpdate();
        await(() -> ShadowToast.showedToast(app.getString(R.string.lastest_version)));
    }

    @Test
    public void failedStateToastsTheMessage() throws Exception {
        // With no version, the server answers state FAIL, and its msg must be shown verbatim.
        serve(null);
        start();
        await(() -> ShadowToast.showedToast("no version is published"));
    }

    @Test
    public void noServerToastsNetError() throws Exception {
        serve("2.0.0");
        // Stopping before start leaves Constants.URL on a port with nothing listening, so the
        // check fails with the net_error toast.
        server.stop();
        start();
        await(() -> ShadowToast.showedToast(app.getString(R.string.net_error)));
    }

    @Test
    public void refusedStorageOpensTheAppSettings() {
        // Without serve, storage is not granted, so the activity's last permission request is the
        // one answered below.
        WebviewActivity activity = start();
        TestSupport.answerPermissions(activity, false);
        // Earlier started activities, such as the permission request, are cleared so that the next
        // one read is the settings screen.
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
