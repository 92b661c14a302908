package com.zentaria.caa.ipebg.intelRecruitApp.web;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages load inside the WebView.
 */
public class X5WebViewClient extends WebViewClient {
    public X5WebViewClient(Activity activity) {
    }
}
