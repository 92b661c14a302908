/*
 * Tests JSActivity and WebviewTitleActivity. JSActivity is a demo screen that loads the bundled
 * html.html and talks to it both ways. WebviewTitleActivity loads the address from its intent
 * under a title bar with back and close buttons. Each native button on JSActivity loads a
 * javascript: call, and the test checks that the asset defines the called function. The page's
 * calls into JSActivity arrive on another thread and may change the message view only through the
 * UI thread. The titled screen's back button steps its WebView back while it can go back, and
 * otherwise finishes the screen.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.JSActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The JS demo screen and the titled web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void jsScreenButtonsCallThePage() throws Exception {
        JSActivity activity = Robolectric.buildActivity(JSActivity.class).setup().get();
        assertEquals("file:///android_asset/html.html", lastUrl(activity));
        String page;
        try (InputStream in = activity.getAssets().open("html.html")) {
            // The asset's text is read so that each called function can be found in it as
            // "function name".
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Stored first so the token button sends it, with the quote escaped as \'.
        activity.getToken("tk'9");
        String deviceToken = PushAgent.getInstance(activity).getRegistrationId();
        int[] buttons = {R.id.tv_androidcalljs, R.id.tv_androidcalljsargs, R.id.tv_loadAccessToken,
                R.id.tv_loadAccessDeviceToken, R.id.tv_loadAccessGps, R.id.tv_loadAccessPhoto};
        // The expected start of each button's call. The GPS entry is only a prefix because its
        // coordinates vary. For the asset check, each name is cut at its first parenthesis.
        String[] calls = {"javacalljs()", "javacalljswith('Android传过来的参数是我')", "loadAccessToken('tk\\'9')",
                "loadAccessDeviceToken('" + deviceToken + "')", "loadAccessGps('", "loadAccessPhoto('Android传过来的参数是我')"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertTrue(lastUrl(activity), lastUrl(activity).startsWith("javascript:" + calls[i]));
            assertTrue(page.contains("function " + calls[i].substring(0, calls[i].indexOf('('))));
        }
    }

    @Test
    public void jsScreenShowsAndAnswersThePage() throws Exception {
        JSActivity activity = Robolectric.buildActivity(JSActivity.class).setup().get();
        assertEquals(activity, shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android"));
        TextView message = activity.findViewById(R.id.tv_showmsg);
        // One worker thread plays the WebView's JavaScript bridge thread, which is not the UI
        // thread.
        ExecutorService bridge = Executors.newSingleThreadExecutor();
        Runnable[] calls = {activity::jsCallAndroid, () -> activity.jsCallAndroidArgs("from the page"), () -> activity.getToken("tk-7")};
        String[] shown = {"我是Js调用Android方法", "from the page", "tk-7"};
        for (int i = 0; i < calls.length; i++) {
            String before = message.getText().toString();
            bridge.submit(calls[i]).get(); // the page's calls come on the bridge's own thread
            assertEquals(before, message.getText().toString()); // views change on the UI thread only
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], message.getText().toString());
        }

        // The device token reply is posted too, so it needs the idle before it shows as the last
        // URL.
        activity.getDeviceToken();
        shadowOf(Looper.getMainLooper()).idle();
        String deviceToken = PushAgent.getInstance(activity).getRegistrationId();
        assertEquals("javascript:loadAccessDeviceToken('" + deviceToken + "')", lastUrl(activity));
    }

    @Test
    public void titledScreenLoadsAddressAndSteps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewTitleActivity.class)
                .putExtra("address", "https://recruit.example/help");
        WebviewTitleActivity activity = Robolectric.buildActivity(WebviewTitleActivity.class, intent).setup().get();
        // lastUrl with a view id reads the titled screen's own WebView.
        assertEquals("https://recruit.example/help", lastUrl(activity, R.id.webview_title));

        ShadowWebView webview = shadowOf((WebView) activity.findViewById(R.id.webview_title));
        // Back calls goBack once and keeps the screen open while the WebView can go back; when it
        // cannot, back finishes the screen.
        webview.setCanGoBack(true);
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals(1, webview.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webview.setCanGoBack(false);
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titledScreenCloses() {
        // Built without an address extra; close finishes the screen at once.
        WebviewTitleActivity activity = Robolectric.buildActivity(WebviewTitleActivity.class).setup().get();
        activity.findViewById(R.id.tv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
