package com.zentaria.caa.ipebg.intelRecruitApp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import recruit.RecruitServer;

/**
 * The app's start as its host does it (not one of the tests): Robolectric makes MyApplication and
 * the launcher activity that the manifest names, with the recruit stand-in from stubs/ on
 * 127.0.0.1 and Constants.URL pointed at it, then prints what the screen holds. Settings:
 * -Drecruit.port (0 takes a free port), -Drecruit.version (the version the stand-in offers),
 * -Dgrant=false (the user has not allowed the storage permission yet).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        RecruitServer server = new RecruitServer(Integer.getInteger("recruit.port", 0),
                System.getProperty("recruit.version", "2.0.0"), "新版本：修正了已知問題",
                Files.readAllBytes(Paths.get("target/resources.ap_")));
        Constants.URL = server.url();
        Application app = RuntimeEnvironment.getApplication();
        if (!"false".equals(System.getProperty("grant"))) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        System.out.println("recruit stand-in: " + Constants.URL);
        System.out.println("loaded: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        System.out.println("title bar: " + (activity.findViewById(R.id.title_view).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + (asked == null ? "none" : String.join(", ", asked)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        System.out.println("dialog: " + (message == null ? "none" : message.getText()));
        System.out.println("toast: " + (ShadowToast.getLatestToast() == null ? "none" : ShadowToast.getTextOfLatestToast()));
        server.stop();
    }
}
