/*
 * Hosts a WebView that shows a bundled HTML page and passes data both ways between the page and
 * native code. Buttons push values into the page by loading "javascript:" URLs, and the page calls
 * back through the methods marked @JavascriptInterface, exposed under the name "android". Results
 * produced off the UI thread, from bridge calls or from photo encoding, are posted to the handler,
 * which injects them into the page on the main thread. A location request checks permissions first
 * and may continue in onRequestPermissionsResult. An ID card photo goes through the camera screen,
 * then onActivityResult, then Base64 encoding on a worker thread, then the handler.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.zentaria.caa.ipebg.intelRecruitApp.R;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.base.BaseActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.camera.IDCardCamera;
import com.zentaria.caa.ipebg.intelRecruitApp.uPush.MyPreferences;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.BitmapUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CommonUtil;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Gpsutils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.PermissionUtils;
import com.umeng.message.PushAgent;

public class JSActivity extends BaseActivity {
    WebView webview;
    TextView tvJs;
    TextView tvJsArgs;
    TextView tvShowmsg;

    Gpsutils gpsutils;

    PermissionUtils perm;

    /**
     * This flag is true while a captured photo is still being encoded, so onResume shows the
     * progress dialog again. The handler clears it when the encoded result arrives.
     */
    private boolean showDialog = false;


    /**
     * REQUEST_GPS_CODE is the runtime-permission request code. The MSG_ values are the handler's
     * message types and must stay distinct from one another.
     */
    private static final int REQUEST_GPS_CODE = 101;
    private static final int MSG_GPS_CODE = 201;
    private static final int MSG_DEVICE_CODE = 202;
    private static final int MSG_PHOTO_CODE = 203;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_js;
    }

    @Override
    protected void initView() {
        // The WebView is set up before the click listeners are attached. Every listener below
        // calls into the webview field.
        setWebview();
        tvJs = findViewById(R.id.tv_androidcalljs);
        tvJsArgs = findViewById(R.id.tv_androidcalljsargs);
        tvShowmsg = findViewById(R.id.tv_showmsg);

        tvJs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.loadUrl("javascript:javacalljs()");
            }
        });

        tvJsArgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.loadUrl("javascript:javacalljswith('Android传过来的参数是我')");
            }
        });

        findViewById(R.id.tv_loadAccessToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strToken = MyPreferences.getInstance(JSActivity.this).getToken();
                // The stored token goes through CommonUtil.jsArgument before it is placed inside
                // the single-quoted JavaScript argument.
                webview.loadUrl("javascript:loadAccessToken('" + CommonUtil.jsArgument(strToken) + "')");
            }
        });

        findViewById(R.id.tv_loadAccessDeviceToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strToken = PushAgent.getInstance(JSActivity.this).getRegistrationId();
                webview.loadUrl("javascript:loadAccessDeviceToken('" + strToken + "')");
            }
        });

        findViewById(R.id.tv_loadAccessGps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static location string directly, without the permission check that
                // getGpsInfo performs.
                String strLocation = Gpsutils.getLocationstr();
                webview.loadUrl("javascript:loadAccessGps('" + strLocation + "')");
            }
        });

        findViewById(R.id.tv_loadAccessPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.loadUrl("javascript:loadAccessPhoto('Android传过来的参数是我')");
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    private void setWebview() {
        webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true); //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load of the page fetch it fresh instead of reusing a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //处理alert
        webview.setWebChromeClient(new WebChromeClient());

        webview.loadUrl("file:///android_asset/html.html");  //加载本地的某个html页面

        // Every @JavascriptInterface method of this activity becomes callable from page script as
        // window.android, for example android.getGpsInfo().
        webview.addJavascriptInterface(this, "android");  //供JS调用的安卓接口

        //WebViewClient帮助处理截取url并进行一些操作例如：重定向等，也就是说可以在这个类里面处理自己的js响应
        webview.setWebViewClient(new WebViewClient() {
            @Override // 返回false表示由本WebView加载该网页
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load each navigation itself instead of passing
                // it to another app.
                return false;
            }
        });
    }


    /**
     * Bridge methods run on a WebView background thread, not the UI thread. That is why the
     * TextView update is posted with runOnUiThread.
     */
    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void jsCallAndroid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvShowmsg.setText("我是Js调用Android方法");
            }
        });
    }

    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void jsCallAndroidArgs(final String args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvShowmsg.setText(args);
            }
        });
    }

    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void getToken(String token) {
        // The token is saved before it is shown. The tv_loadAccessToken button later reads it back
        // from MyPreferences.
        MyPreferences.getInstance(this).setToken(token);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvShowmsg.setText(token);
            }
        });
    }

    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void getDeviceToken() {
        // The ID goes out through the handler because webview.loadUrl must run on the UI thread,
        // and this method runs on the bridge thread.
        String strToken = PushAgent.getInstance(this).getRegistrationId();

        Message msg = new Message();
        msg.what = MSG_DEVICE_CODE;
        msg.obj = strToken;
        handler.sendMessage(msg);
    }

    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void getGpsInfo() {
        // perm is assigned here, and onRequestPermissionsResult later calls perm.onResult, so that
        // callback depends on this method having run first.
        perm = PermissionUtils.getInstance();
        String[] perms = perm.filtRequestPerm(this, perm.GROUP_LOCATION);
        // A null or empty array from filtRequestPerm means nothing is left to request, so the
        // location is read at once. Otherwise the remaining permissions are requested and the flow
        // continues in onRequestPermissionsResult.
        if (perms == null || perms.length == 0) {
            gpsutils = new Gpsutils(this);

            String locationstr = Gpsutils.getLocationstr();
            Message msg = new Message();
            msg.what = MSG_GPS_CODE;
            msg.obj = locationstr;
            handler.sendMessage(msg);
        } else {
            perm.request(this, perms, REQUEST_GPS_CODE);
        }
    }

    @JavascriptInterface//必须加，否则H5调不到，4.2之后规定
    public void getIDCardPhoto(String str) {
        // The comparison is case-sensitive, so "zm" reaches the "wrong parameter" toast. The
        // values 1 and 2 match the request codes that onActivityResult accepts.
        if (StringUtils.isNotBlank(str)) {
            if (str.equals("ZM")) {
                IDCardCamera.create(this).openCamera(1);
            } else if (str.equals("FM")) {
                IDCardCamera.create(this).openCamera(2);
            } else {
                Toast.makeText(JSActivity.this, "參數不正確", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(JSActivity.this, "參數不能為空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is
     * built during activity construction on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_GPS_CODE:
                    // msg.obj is joined into the quoted JavaScript call; a null location becomes
                    // the text "null", giving loadAccessGps('null').
                    webview.loadUrl("javascript:loadAccessGps('" + msg.obj + "')");
                    break;
                case MSG_DEVICE_CODE:
                    webview.loadUrl("javascript:loadAccessDeviceToken('" + msg.obj + "')");
                    break;
                case MSG_PHOTO_CODE:
                    // The flag is cleared before the dialog is dismissed, so a later onResume does
                    // not open the dialog again.
                    showDialog = false;
                    dismissDialog();
                    webview.loadUrl("javascript:loadAccessPhoto('" + msg.obj + "')");
                    break;
            }

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the REQUEST_GPS_CODE request is answered: on success the location is read and
        // sent, on failure checklocationPermission shows its dialog.
        perm.onResult(requestCode, grantResults, REQUEST_GPS_CODE, new PermissionUtils.permissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    if (requestCode == REQUEST_GPS_CODE) {
                        gpsutils = new Gpsutils(JSActivity.this);

                        String locationstr = Gpsutils.getLocationstr();
                        Message msg = new Message();
                        msg.what = MSG_GPS_CODE;
                        msg.obj = locationstr;
                        handler.sendMessage(msg);
                    }
                } else {
                    // When the location permission is refused, CommonUtil.checklocationPermission
                    // runs and no location is sent to the page.
                    CommonUtil.checklocationPermission(JSActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the camera, onActivityResult runs before onResume. The flag set there
        // is what makes the progress dialog appear here.
        if (showDialog) {
            showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 证件拍照页返回的结果码
        if (resultCode == IDCardCamera.RESULT_CODE) {
            final String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                // Request codes 1 and 2 are the front and back ID card captures started in
                // getIDCardPhoto. Any other code is ignored.
                if (requestCode == 1 || requestCode == 2) {
                    showDialog = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Loading the bitmap and encoding it as JPEG at quality 80, then as
                            // Base64, runs on a worker thread to keep that work off the UI thread.
                            String base64_80 = BitmapUtils.bitmapToJpegBase64(BitmapUtils.loadBitmapFromFile(JSActivity.this, path), 80);
                            System.out.println(path);
                            System.out.println(base64_80);

                            Message msg = new Message();
                            msg.what = MSG_PHOTO_CODE;
                            msg.obj = base64_80;
                            // sendMessage from this worker thread queues the result to the
                            // main-thread handler, which clears the dialog and injects the image.
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Does the same conversion as the worker thread above, but at JPEG quality 100. doInBackground
     * encodes the image, and onPostExecute, which runs on the UI thread, injects the result into
     * the page.
     */
    private class ProcessImgBackground extends AsyncTask<String, Integer, String> {
        private String path;

        private ProcessImgBackground(String path) {
            this.path = path;
        }

        @Override
        protected String doInBackground(String... params) {
            // The image path comes from the constructor; the params passed to execute are not
            // read.
            String base64_100 = BitmapUtils.bitmapToJpegBase64(BitmapUtils.loadBitmapFromFile(JSActivity.this, path), 100);
            System.out.println(path);
            System.out.println(base64_100);
            return base64_100;
        }

        @Override
        protected void onPostExecute(String result) {
            webview.loadUrl("javascript:loadAccessPhoto('" + result + "')");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}
