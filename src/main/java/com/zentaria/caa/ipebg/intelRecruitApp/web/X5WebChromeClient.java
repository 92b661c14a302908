/*
 * Chrome client that mirrors load progress in a ProgressBar. It passes the page's file-input
 * requests to WebviewActivity's photo chooser when hosted there; otherwise it declines them.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.web;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;

/**
 * Shows the page's progress in the bar, hidden when done, and hands the page's file inputs to
 * WebviewActivity's photo window.
 */
public class X5WebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final ProgressBar progressBar;

    public X5WebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden at 100 and shown again for any lower value, so a new load makes it
        // reappear.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (activity instanceof WebviewActivity) {
            ((WebviewActivity) activity).showPhotoChooseLOLLIPOP(filePathCallback, fileChooserParams);
            // True tells the WebView that the activity now owns filePathCallback and must answer
            // it.
            return true;
        }
        // False makes the WebView treat the request as declined.
        return false;
    }

    /**
     * The file input of WebViews older than Android 5.0.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (activity instanceof WebviewActivity) {
            ((WebviewActivity) activity).showPhotoChoose(uploadMsg);
        } else {
            // Null tells the page nothing was picked, so its file input can be used again.
            uploadMsg.onReceiveValue(null);
        }
    }
}
