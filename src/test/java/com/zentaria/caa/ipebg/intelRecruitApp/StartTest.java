/*
 * Checks under Robolectric that the manifest's application class and launcher activity come up,
 * and how WebviewActivity reads its intent. With no extras, the launcher loads the index page with
 * the title bar gone, and the back key blanks the page and finishes the activity. The address and
 * showTitle extras choose the page and show the title bar, whose back and close buttons are then
 * checked.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * The application and the launcher screen come up from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLoadsIndexWithTitleHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApplication.class, app.getClass());
        assertTrue(new File(MyApplication.SDPATH).isDirectory());
        // The launcher is taken from the manifest's launch intent rather than named, so a
        // different launcher class fails the WebviewActivity check below; asSubclass throws if
        // that class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(WebviewActivity.class, activity.getClass());
        assertEquals("https://recruit.example/appPage/index/index.html", lastUrl(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.title_view).getVisibility());

        // Back on the launcher page must load about:blank and finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("about:blank", lastUrl(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressAndShowTitleExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("address", "https://recruit.example/job/1").putExtra("showTitle", "TRUE");
        Activity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("https://recruit.example/job/1", lastUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_view).getVisibility());

        ShadowWebView webview = shadowOf((WebView) activity.findViewById(R.id.webview));
        // With history on the shadow, tv_back must call goBack once and keep the activity open,
        // while tv_close finishes it anyway.
        webview.setCanGoBack(true);
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals(1, webview.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
