/*
 * Drives the main web screen's JavaScript bridge under Robolectric by calling the activity's
 * bridge methods as the page would. After each call the test runs the main looper and reads the
 * last URL the WebView loaded, which is the javascript: call answering the page. JUnit builds a
 * new instance for each test, so each test gets a freshly set-up WebviewActivity. page() asks the
 * controller for the current activity on every call, so the code still works after recreate().
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.umeng.message.PushAgent;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The page's calls on the `android` interface of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Created, started and resumed once per test instance. recreate() swaps the activity this
     * controller holds, which is why the tests ask controller.get() again instead of keeping a
     * reference.
     */
    private final ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class).setup();

    private WebviewActivity page() {
        WebviewActivity activity = controller.get();
        WebView webview = activity.findViewById(R.id.webview);
        // Guards every call: the activity must be registered on its WebView under the name
        // android, so calling its methods here matches the page calling them.
        assertSame(activity, shadowOf(webview).getJavascriptInterface("android"));
        return activity;
    }

    private static void idle() {
        // Runs everything queued on the main looper. The bridge replies checked below only show up
        // as the last URL after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenIsStoredAndAnsweredAfterRecreate() {
        // The token holds a quote and a percent escape. In the expected reply the quote is
        // backslash-escaped and the percent sign is encoded again, so t'1%23 arrives as t\'1%2523
        // and the page, after URL decoding, sees %23 again.
        page().getToken("t'1%23");
        // Recreating destroys the activity, so a reply after it shows the token was kept somewhere
        // that outlives that instance.
        controller.recreate();
        page().getSavedToken();
        idle();
        assertEquals("javascript:loadAccessTokenAndroid('t\\'1%2523')", lastUrl(controller.get()));
    }

    @Test
    public void deviceTokenIsThePushRegistrationId() {
        page().getDeviceToken();
        idle();
        // The expected value is read from the same push agent the activity uses, so the test holds
        // whatever the registration id is.
        String id = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        assertEquals("javascript:loadAccessDeviceTokenAndroid('" + id + "')", lastUrl(controller.get()));
    }

    @Test
    public void appVersionIsTheManifestVersionName() {
        page().getAPPVersion();
        idle();
        // 1.0.0 is the manifest version name; HelpersTest expects the same value from
        // CommonUtil.getVersion.
        assertEquals("javascript:loadAPPVersionAndroid('1.0.0')", lastUrl(controller.get()));
    }

    @Test
    public void loadApplicationOpensTitledSubPage() {
        // An address under Constants.URL opens another WebviewActivity carrying the address and a
        // showTitle extra, instead of navigating this page.
        page().loadApplication(Constants.URL + "/job/7");
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.URL + "/job/7", intent.getStringExtra("address"));
        assertTrue(intent.hasExtra("showTitle"));

        // Any other address goes to the system as an ACTION_VIEW intent with the address as its
        // data.
        page().loadApplication("https://elsewhere.example/page"); // not the app's site: no `android` there
        intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://elsewhere.example/page", intent.getDataString());
    }
}
