package com.zentaria.caa.ipebg.intelRecruitApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the URL last loaded into a screen's WebView, FileProvider's roots, and
 * waiting for work that other threads post to the main looper.
 */
public class TestSupport {
    public static String lastUrl(Activity activity, int webviewId) {
        return shadowOf((WebView) activity.findViewById(webviewId)).getLastLoadedUrl();
    }

    public static String lastUrl(Activity activity) {
        return lastUrl(activity, R.id.webview);
    }

    /**
     * FileProvider keeps the folders of its roots for the whole process, but every Robolectric
     * test has folders of its own: tests that share files through it forget them first.
     */
    public static void resetFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
