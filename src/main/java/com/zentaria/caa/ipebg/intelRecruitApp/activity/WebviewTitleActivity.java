/*
 * Shows the web page whose address arrives in the "address" intent extra. The page is displayed in
 * an X5WebView with a progress bar and a title bar that has back and close buttons. initView reads
 * the extra and then builds the WebView and finds the title buttons. initListener needs tvBack and
 * tvClose, so it must run after setWebview has assigned them. The back button moves through the
 * page history first and closes the screen only when there is no earlier page.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.caa.ipebg.intelRecruitApp.R;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.base.BaseActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.view.X5WebView;
import com.zentaria.caa.ipebg.intelRecruitApp.web.X5WebChromeClient;
import com.zentaria.caa.ipebg.intelRecruitApp.web.X5WebViewClient;

public class WebviewTitleActivity extends BaseActivity {

    private String address;

    private boolean showDialog = false;

    X5WebView webview;

    private TextView tvBack;
    private TextView tvClose;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_webview_title;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // address stays null if the activity was started without an intent or without the
            // "address" extra.
            address = getIntent().getStringExtra("address");
        }

        setWebview();
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous page while the WebView has history, and finishes
                // the activity only when none is left. Close, below, always finishes at once.
                if (webview.canGoBack()) {
                    webview.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setWebview() {
        webview = findViewById(R.id.webview_title);

        ProgressBar pb = findViewById(R.id.pb);
        pb.setMax(100);
        // The bar starts at 10 out of 100, so progress shows before the first update arrives. The
        // bar is then handed to X5WebChromeClient.
        pb.setProgress(10);
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true); //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //处理alert
        X5WebChromeClient x5WebChromeClient = new X5WebChromeClient(this, pb);
        webview.setWebChromeClient(x5WebChromeClient);  // 设置chromeClient
        webview.setWebViewClient(new X5WebViewClient(this));  //  设置Client

        // The load starts before the anonymous client below is installed, because loadUrl returns
        // without waiting for the page.
        webview.loadUrl(address);  //加载传入的地址

        //WebViewClient帮助处理截取url并进行一些操作例如：重定向等，也就是说可以在这个类里面处理自己的js响应
        webview.setWebViewClient(new WebViewClient() {
            // Returning false keeps every link the user follows inside this WebView.
            @Override // 返回false表示由本WebView加载该网页
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        // The title buttons are looked up inside title_layout and are assigned only here, which is
        // why initListener depends on setWebview.
        tvBack = titleLayout.findViewById(R.id.tv_back);
        tvClose = titleLayout.findViewById(R.id.tv_close);
    }

    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {

            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (showDialog) {
            showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
