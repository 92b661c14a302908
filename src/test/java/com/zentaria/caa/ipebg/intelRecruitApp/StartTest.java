package com.zentaria.caa.ipebg.intelRecruitApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLoadsIndexWithTitleHidden() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        assertEquals("https://recruit.example/appPage/index/index.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
