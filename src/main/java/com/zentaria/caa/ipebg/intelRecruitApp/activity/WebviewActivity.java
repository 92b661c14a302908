/*
 * Hosts the recruitment web app in an X5WebView and serves as its native bridge. Page scripts call
 * the @JavascriptInterface methods, which gather a value (saved token, push registration id, app
 * version, GPS fix, ID card photo) and send it to the Handler, which passes it back by calling a
 * named JavaScript function on the main thread. Actions that need permissions request them first
 * and resume in onRequestPermissionsResult. Camera and file-chooser results come back through
 * onActivityResult, and every pending chooser callback is answered either with a Uri or with null
 * through cancelAction. On start, and when the page asks, it compares the server version with the
 * local one and, if they differ, downloads and installs the new APK behind a progress dialog.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anet.channel.util.StringUtils;

import com.zentaria.caa.ipebg.intelRecruitApp.R;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.base.BaseActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.http.ZentariaHttpClient;
import com.zentaria.caa.ipebg.intelRecruitApp.http.OnAppResultListener;
import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.HttpResult;
import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.VersionBean;
import com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.camera.IDCardCamera;
import com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.utils.FileUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.location.FoxLocationUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.uPush.MyPreferences;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.AppUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.BitmapUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CLogUtil;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CommonUtil;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.PermissionUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.ToastUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.view.X5WebView;
import com.zentaria.caa.ipebg.intelRecruitApp.view.pop.OnCommonViewClickListener;
import com.zentaria.caa.ipebg.intelRecruitApp.view.pop.PopPhotoWin;
import com.zentaria.caa.ipebg.intelRecruitApp.web.X5WebChromeClient;
import com.zentaria.caa.ipebg.intelRecruitApp.web.X5WebViewClient;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONObject;

public class WebviewActivity extends BaseActivity {
    /**
     * Request codes sent with permission requests and matched again in onRequestPermissionsResult:
     * GPS resumes startLocation, PHOTO shows the photo popup, STORAGE runs checkUpdate.
     */
    private static final int REQUEST_GPS_CODE = 101;
    private static final int REQUEST_PHOTO_CODE = 102;
    private static final int REQUEST_STORAGE_CODE = 205;
    /**
     * Used as a Handler message type, like the MSG_ codes below, not as a request code.
     */
    private static final int VERSION_CODE = 206;
    /**
     * Values for Message.what that the handler switches on; each one selects the page function
     * that receives msg.obj.
     */
    private  static final int MSG_GPS_CODE =201;
    private  static final int MSG_DEVICE_CODE =202;
    private  static final int MSG_PHOTO_CODE =203;
    private  static final int MSG_TOKEN_CODE =204;
    X5WebView webview;
    private String address;
    private LinearLayout titleLayout;
    private TextView tvBack, tvClose;
    PermissionUtils perm;
    /**
     * Pending callback for the single-Uri chooser, stored by showPhotoChoose; it is answered once
     * in onActivityResult or cancelAction and then set to null.
     */
    private ValueCallback<Uri> uploadMsg;
    /**
     * Pending callback for the Uri-array chooser, stored by showPhotoChooseLOLLIPOP; it is
     * answered and cleared the same way as uploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    private PopPhotoWin popPhoto;
    private View container;
    /**
     * Assigned only here. It gates the debug toasts and, when false, lets the ID card photo thread
     * clear the camera cache.
     */
    private boolean dev=false;
    /**
     * Set while an ID card photo is being converted, so that onResume reopens the loading dialog;
     * the MSG_PHOTO_CODE case clears it.
     */
    private boolean showDialog=false;
    /**
     * False for the automatic check at startup, so an up-to-date result stays silent; getAPPUpdate
     * sets it so a check the page asks for shows the "latest version" toast.
     */
    private boolean showMsg =false;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        showMsg =false;
        // An activity opened by loadApplication carries its own page address; otherwise the app's
        // home page is loaded.
        if(getIntent() !=null&&getIntent().hasExtra("address")){
            address=getIntent().getStringExtra("address");
        }else {
            address = "https://recruit.example/appPage/index/index.html";
        }

        // setWebview must run before the title bar is used, because it is what finds titleLayout,
        // tvBack and tvClose.
        setWebview();
        // Only the presence of the extra is checked, so any value shows the title bar.
        // loadApplication passes "TRUE".
        if(getIntent() !=null&&getIntent().hasExtra("showTitle"))
            titleLayout.setVisibility(View.VISIBLE);
        else
            titleLayout.setVisibility(View.GONE);

        perm=PermissionUtils.getInstance();
        // A request is made only when the returned list is non-empty. Otherwise the update check
        // runs at once; after a grant it runs from the REQUEST_STORAGE_CODE callback instead.
        String[] perms = perm.filtRequestPerm(this, perm.GROUP_STORAGE);
        if (perms != null && perms.length != 0) {
            perm.request(this, perms, REQUEST_STORAGE_CODE);
        } else {
            checkUpdate();
        }

    }

    @Override
    protected void initData() {
        // Reports the app start to the Umeng push SDK, whose registration id getDeviceToken later
        // hands to the page.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

    }
    /**
     * Creates a new non-cancellable horizontal dialog each time. updateProgress depends on it, so
     * startDownloadApk shows it before the download begins.
     */
    public void showDownloadProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.
                STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.downloading));
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setProgress(0);
        progressDialog.show();
    }
    private ProgressDialog progressDialog;
    /**
     * Sets max before progress so the bar is scaled to the real total. For example, 512000 of
     * 2048000 bytes shows a quarter-full bar.
     */
    public void updateProgress(int progress,int max) {
        progressDialog.setMax(max);
        progressDialog.setProgress(progress);
    }
    /**
     * Clears the reference after dismissing it, so a second call, from either error or completion,
     * does nothing.
     */
    public void dismissProgressView(){
        if(progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    @Override
    protected void initListener() {
        // Goes one step back in the page history and closes the activity only when no history is
        // left.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoBack())
                    webview.goBack();
                else finish();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置webview的相关配置
     */
    private void setWebview() {
        container = findViewById(R.id.mainWebContainer);

        webview = findViewById(R.id.webview);
        titleLayout = findViewById(R.id.title_view);
        tvBack = titleLayout.findViewById(R.id.tv_back);
        tvClose = titleLayout.findViewById(R.id.tv_close);
        ProgressBar pb = findViewById(R.id.pb);
        // The bar starts at 10 out of 100 so that some progress shows before the first page load
        // reports any.
        pb.setMax(100);
        pb.setProgress(10);
        WebSettings websetting = webview.getSettings();
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportZoom(true);
        // JavaScript must be on for both the bridge calls and the javascript: URLs the handler
        // loads. LOAD_NO_CACHE makes each load fetch from the network.
        websetting.setJavaScriptEnabled(true);
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        X5WebChromeClient chromeClient = new X5WebChromeClient(this, pb);
        webview.setWebChromeClient(chromeClient);
        webview.setWebViewClient(new X5WebViewClient(this));
        webview.loadUrl(address);
        // Page scripts reach the @JavascriptInterface methods of this activity through the object
        // named android.
        webview.addJavascriptInterface(this, "android"); // js调用安卓的方法作用
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigation itself instead of passing
                // it to another app.
                return false;
            }
        });
    }
    @JavascriptInterface
    public  void getToken(String token){
        if(dev)
            ToastUtils.TextToast(this, "開始保存token:" + token, 5);
        MyPreferences.getInstance(this).setToken(token);
    }
    @JavascriptInterface
    public  void openPhotoView(String param){
        // If camera or storage permission is missing, the popup is shown later from the
        // REQUEST_PHOTO_CODE callback. Dismissing the popup answers any pending chooser callback
        // with null.
        perm = PermissionUtils.getInstance();
        String[] perms = perm.filtRequestPerm(this, perm.GROUP_STORAGE, perm.GROUP_CAMERA);
        if (perms != null && perms.length != 0) {
            perm.request(this, perms, REQUEST_PHOTO_CODE);
        } else {
            popPhoto = new PopPhotoWin(this);
            popPhoto.show(container, new OnCommonViewClickListener() {
                @Override
                public void onClick(int type) {
                    cancelAction();
                }
            });
        }
    }
    /**
     * A WebView file chooser waits until its callback receives a value. Passing null ends a
     * cancelled pick so that the page can open a chooser again. Each callback is nulled so that it
     * is answered only once.
     */
    private void cancelAction(){
        if(null!=uploadMsg){
            uploadMsg.onReceiveValue(null);
            uploadMsg = null;
        }
        if (null != mUploadMessageArray) {
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }
    }
    @JavascriptInterface
    public  void getAPPUpdate(){
        showMsg =true;

        String[] perms = perm.filtRequestPerm(this, perm.GROUP_STORAGE);
        if (perms != null && perms.length != 0) {
            perm.request(this, perms, REQUEST_STORAGE_CODE);
        } else {
            checkUpdate();
        }
    }
    @JavascriptInterface
    public  void getAPPVersion(){
        // @JavascriptInterface methods run on a WebView background thread, while loadUrl must run
        // on the main thread. This method and the other getters therefore post their result to the
        // handler instead of calling the page directly.
        String version = CommonUtil.getVersionName(AppUtils.getAppContext());
        final Message message=new Message();
        message.what = VERSION_CODE;
        message.obj=version;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public  void getDeviceToken(){
        if(dev)
            ToastUtils.TextToast(this, "開始獲取設備號", 5);

        // The Umeng push registration id; the handler sends it to loadAccessDeviceTokenAndroid.
        String deviceToken = PushAgent.getInstance(this).getRegistrationId();

        Message message=new Message();
        message.what = MSG_DEVICE_CODE;
        message.obj=deviceToken;
        handler.sendMessage(message);

    }
    @JavascriptInterface
    public  void getSavedToken(){
        if(dev)
            ToastUtils.TextToast(this, "開始獲取token", 5);
        // Reads the token saved by getToken and sends it to loadAccessTokenAndroid through the
        // handler.
        String token = MyPreferences.getInstance(this).getToken();
        Message message=new Message();
        message.what = MSG_TOKEN_CODE;
        message.obj=token;
        handler.sendMessage(message);
    }
    @JavascriptInterface
    public void getGpsInfo() {
        if(dev)
            ToastUtils.TextToast(this,"開始獲取gps",5);
        // With location permission already granted it starts locating at once; otherwise the
        // REQUEST_GPS_CODE callback calls startLocation after the grant.
        perm = PermissionUtils.getInstance();
        String[] perms = perm.filtRequestPerm(this, perm.GROUP_LOCATION);
        if (perms != null && perms.length != 0) {
            perm.request(this, perms, REQUEST_GPS_CODE);
        } else {
            CLogUtil.log("onReceiveLocation","======perms=======");
            startLocation();
        }
    }

    /**
     * Listens for location fixes only while location is switched on in the system settings;
     * otherwise it offers to open those settings.
     */
    private  void startLocation(){
        if(checkOpenLocation()) {

            FoxLocationUtils.register(0, 0, new FoxLocationUtils.OnLocationChangeListener() {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        final Address address = FoxLocationUtils.getAddress(location.getLatitude(), location.getLongitude());
                        // A fix that cannot be geocoded to an address with at least one line is
                        // skipped while the listener stays registered, so the next fix is tried.
                        if (address == null || address.getMaxAddressLineIndex() == -1) {
                            return;
                        }
                        // Unregisters after the first usable fix, so the page gets only one
                        // location per request.
                        FoxLocationUtils.unregister();
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            address.getAddressLine(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both coordinates are put in as strings, giving for example
                        // {"latitude":"22.5","longitude":"114.05"}. That JSON contains only double
                        // quotes, so it fits inside the single-quoted JavaScript argument below.
                        jsonObject.put("latitude", "" + location.getLatitude());
                        jsonObject.put("longitude", "" + location.getLongitude());
                        if (dev)
                            ToastUtils.TextToast(WebviewActivity.this, "獲取GPS信息" + jsonObject.toString(), 5);

                        // The listener callback may not be on the main thread, so the page call is
                        // moved there.
                        WebviewActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                webview.loadUrl("javascript:loadAccessGpsAndroid('" + jsonObject.toString() + "')");
                            }
                        });

                        CLogUtil.log("onReceiveLocation", "stop" + jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getLastKnownLocation(Location location) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }
            });
        }else {
            // Confirming opens the system location settings. Nothing retries afterwards, so the
            // page has to call getGpsInfo again.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.opengps))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    })
                    .show();

        }
    }

    /**
     * Reuses an existing popup if there is one. The callback is stored after the popup is shown,
     * and onActivityResult later delivers the chosen Uri to it.
     */
    public void showPhotoChoose( ValueCallback<Uri> uploadMsg){
        //调用系统相机
        if (popPhoto == null) {
            popPhoto = new PopPhotoWin(this);
        }
        popPhoto.show(container, new OnCommonViewClickListener() {
            @Override
            public void onClick(int type) {
                cancelAction();
            }
        });
        this.uploadMsg = uploadMsg;
    }

    /**
     * From KitKat on it reads LOCATION_MODE, and a missing setting counts as off. Older versions
     * count location as on when the list of allowed providers is non-empty.
     */
    private boolean checkOpenLocation() {
        int locationMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }


    @JavascriptInterface
    public void getIDCardPhoto(String index){
        if(dev)
            ToastUtils.TextToast(this, "開始拍照", 5);
            if(StringUtils.isNotBlank(index)) {
                if (index.equals("ZM")) {
                    // front side of the ID card
                    IDCardCamera.create(this).openCamera(1);
                } else if (index.equals("FM")) {
                    // back side of the ID card
                    IDCardCamera.create(this).openCamera(2);
                } else {
                    Toast.makeText(this,"參數不正確",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,"參數不能為空",Toast.LENGTH_SHORT).show();
            }
    }
    @JavascriptInterface
    public void loadApplication(String address){
        // Only the app's own site opens here with the `android` interface; other pages go to the browser.
        if (address != null && !address.startsWith(Constants.URL + "/")) {
            CommonUtil.openBrowser(this, address);
            return;
        }
        // The new activity gets its own bridge and shows the title bar, whose back and close
        // buttons act only on that page stack.
        Intent intent=new Intent(this, WebviewActivity.class);
        intent.putExtra("showTitle", "TRUE");
        intent.putExtra("address",address);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        perm.onResult(requestCode, grantResults, REQUEST_GPS_CODE, new PermissionUtils.permissionCallBack() {
            @Override
            public void onResult(boolean isPass) {
                if (isPass) {
                    CLogUtil.log("onReceiveLocation","======perms=======");
                    startLocation();
                }else {
                    CommonUtil.checklocationPermission(WebviewActivity.this);
                }
            }
        });


        perm.onResult(requestCode, grantResults, REQUEST_PHOTO_CODE, new PermissionUtils.permissionCallBack() {
            @Override
            public void onResult(boolean isPass) {
                if (isPass) {
                    //调用系统相机
                    popPhoto = new PopPhotoWin(WebviewActivity.this);
                    popPhoto.show(container, new OnCommonViewClickListener() {
                        @Override
                        public void onClick(int type) {
                                cancelAction();
                        }
                    });

                } else {
                    // On denial the pending chooser callback is answered with null before the
                    // camera-permission prompt, so the page is not left waiting.
                    cancelAction();
                    CommonUtil.checkCameraPermission(WebviewActivity.this);
                }
            }
        });

        perm.onResult(requestCode, grantResults,REQUEST_STORAGE_CODE, new PermissionUtils.permissionCallBack() {
            @Override
            public void onResult(boolean isPass) {
                if (isPass) {
                    CLogUtil.log("onReceiveLocation","======perms=======");

                    checkUpdate();
                }else {
                    CommonUtil.checkStorePermission(WebviewActivity.this);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(showDialog)
            showDialog();

        IntentFilter filter = new IntentFilter("cancelChooseFileAction");

        // Registered here and unregistered in onPause, so a cancel broadcast is only handled while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already fixes the action, so only a broadcast without an action is
            // ignored; any other one cancels the pending file choice.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            cancelAction();
        }

    };




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode== IDCardCamera.RESULT_CODE) {
            String path = IDCardCamera.getImagePath(intent);
            if(dev)
                ToastUtils.TextToast(this, "拍照返回結果："+path, 5);
            if (!TextUtils.isEmpty(path)) {
                if (requestCode == 1 || requestCode == 2) {
                    showDialog=true;
                    // Decoding and Base64-encoding the image runs on a separate thread, and the
                    // result reaches the page through the handler on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result=  BitmapUtils.bitmapToJpegBase64YaSuo2(BitmapUtils.loadBitmapFromFile(WebviewActivity.this,path));
                            System.out.println(path);
                            System.out.println(result);

                            Message message=new Message();
                            message.what = MSG_PHOTO_CODE;
                            message.obj=result;
                            handler.sendMessage(message);

                            // The cache is cleared only after the encoded string is built, because
                            // the image file is read from it.
                            if(!dev)
                                FileUtils.clearCache(WebviewActivity.this);
                        }
                    }).start();
                }
            }


        }
        if(resultCode == Activity.RESULT_OK){

           // popPhoto.getResult reads the requestCode and intent for the popup's own camera or
           // gallery request and reports back the file path and Uri.
           if(popPhoto!=null)
            popPhoto.getResult(requestCode, intent, new PopPhotoWin.Onresult() {
                @Override
                public void onResult(@NonNull String path, @NonNull Uri uri) {

                    File file = new File(path);
                    if(!file.exists()) {
                        CLogUtil.log(TAG, "==照片拍摄或获取失败==");
                        return;
                    }else
                        CLogUtil.log(TAG, "===="+path);
                    // Only one callback type is expected at a time. The single-Uri one gets the
                    // Uri, the array one gets a one-element array, and each is nulled after use.
                    if(null==uploadMsg&&null==mUploadMessageArray) return;
                    if(null!=uploadMsg&&null==mUploadMessageArray) {
                        uploadMsg.onReceiveValue(uri);
                        uploadMsg=null;
                    }
                    if(null==uploadMsg) {
                        if (null != mUploadMessageArray) {
                            mUploadMessageArray.onReceiveValue(new Uri[]{uri});
                            mUploadMessageArray=null;
                        }

                    }

                }
            });




        }else  cancelAction();
    }

    public void showPhotoChooseLOLLIPOP(ValueCallback<Uri[]> mUploadMessageArray, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the permission check, so a denial can still answer it with
        // null through cancelAction.
        this.mUploadMessageArray = mUploadMessageArray;
        boolean isCapture = fileChooserParams.isCaptureEnabled();
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        String[] perms = permissionUtils.filtRequestPerm(this, permissionUtils.GROUP_STORAGE, permissionUtils.GROUP_CAMERA);
        if (perms != null && perms.length != 0) {
            permissionUtils.request(this, perms, REQUEST_PHOTO_CODE);
        } else {
            if (popPhoto != null) {
                popPhoto = null;
            }
            // A new popup is built every time so that it gets the capture flag of this chooser
            // request.
            popPhoto = new PopPhotoWin(this, isCapture);
            popPhoto.show(container, new OnCommonViewClickListener() {
                @Override
                public void onClick(int type) {
                    cancelAction();
                }
            });
        }
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs on that
     * thread. Each case wraps msg.obj in single quotes and calls the matching page function.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PHOTO_CODE:
                    // Clears the flag before dismissing, so a later onResume does not reopen the
                    // dialog once the photo has been delivered.
                    showDialog=false;
                    dismissDialog();
                    if(dev)
                        ToastUtils.TextToast(WebviewActivity.this, ""+msg.obj, 5);
                    webview.loadUrl("javascript:loadAccessPhotoAndroid('"+msg.obj+"')");
                    break;

                case MSG_GPS_CODE:
                    dismissDialog();
                    if(dev)
                        ToastUtils.TextToast(WebviewActivity.this, "獲取GPS信息"+msg.obj, 5);
                    webview.loadUrl("javascript:loadAccessGpsAndroid('"+msg.obj+"')");
                    break;

                case MSG_TOKEN_CODE:
                    if(dev)
                        ToastUtils.TextToast(WebviewActivity.this, "獲取token" +msg.obj, 5);
                    // Unlike the other values, only the token is passed through
                    // CommonUtil.jsArgument before it is placed inside the quoted call.
                    webview.loadUrl("javascript:loadAccessTokenAndroid('"+CommonUtil.jsArgument(String.valueOf(msg.obj))+"')");
                    break;
                case MSG_DEVICE_CODE:
                    if(dev)
                        ToastUtils.TextToast(WebviewActivity.this, "獲取設備號" + msg.obj, 5);
                    webview.loadUrl("javascript:loadAccessDeviceTokenAndroid('"+msg.obj+"')");
                    break;
                case VERSION_CODE:
                    webview.loadUrl("javascript:loadAPPVersionAndroid('"+msg.obj+"')");
                    break;
            }
        }
    };

    /**
     * Encodes the image at quality 100 in doInBackground, then calls loadAccessPhoto on the main
     * thread in onPostExecute.
     */
    private class ProcessImgBackground extends AsyncTask<String, Integer, String> {
        private String path;
        private ProcessImgBackground(String path) {
            this.path=path;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result= BitmapUtils.bitmapToJpegBase64(BitmapUtils.loadBitmapFromFile(WebviewActivity.this,path),100);
            System.out.println(path);
            System.out.println(result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            webview.loadUrl("javascript:loadAccessPhoto('"+result+"')");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates if no usable fix arrived before the activity closed.
        FoxLocationUtils.unregister();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets an open photo popup adjust to the new configuration before the activity handles it.
        if (popPhoto != null) {
            popPhoto.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first. At the first page it loads a blank page before
        // finishing and reports the key as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack())
                webview.goBack();
            else {
                webview.loadUrl("about:blank");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkUpdate() {
        // The result decides the next step: matching versions do nothing beyond an optional toast,
        // differing ones open the update dialog, a failed state shows the server message, and a
        // network error always shows a toast.
        ZentariaHttpClient.getInstance().loadAppClient().getVersionCheck(new OnAppResultListener<HttpResult<VersionBean>>() {
            @Override
            public void onSuccess(HttpResult<VersionBean> bean) {
                CLogUtil.log(TAG, "onSuccess: " + new Gson().toJson(bean));
                if (bean.getState().equals("SUCCESS")) {
                    String version = bean.getData().getVersion();
                    if (!TextUtils.isEmpty(version)) {
                        String localversion = CommonUtil.getVersionName(AppUtils.getAppContext());
                        // Only equality is checked, so any difference opens the update dialog. For
                        // example, server "1.2.0" against local "1.1.9" prompts, and server
                        // "1.1.9" against local "1.1.9" does not.
                        if (version.equals(localversion)) {
                            if(showMsg){
                                ToastUtils.TextToast(WebviewActivity.this, getString(R.string.lastest_version), 0);
                            }
                        } else {
                            upApk(bean.getData());
                        }

                    }
                } else {
                    ToastUtils.TextToast(WebviewActivity.this, bean.getMsg(), 0);

                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.TextToast(WebviewActivity.this, getString(R.string.net_error), 0);

            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Confirming starts the download of the
     * address given by the server, and cancelling only closes the dialog.
     */
    public void upApk(VersionBean data) {
        String url = data.getDownloadAddress();
        String content = data.getContent();
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.download_update))
                .setMessage(content)
                .setCancelable(false).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownloadApk(url);
            }
        }).setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            startDownloadApk(url);
        }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        })
                .show();
    }

    private void startDownloadApk(String url) {
        CLogUtil.log(TAG, "startDownloadApk=" + url);
        showDownloadProgressDialog();
        // The file name is the text after the last slash. For example, ".../files/app-1.2.apk"
        // becomes "app-1.2.apk"; a URL without a slash is used whole, since lastIndexOf returns -1
        // and the substring starts at 0.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        final String tempDownloadFile = Environment.getExternalStorageDirectory() + File.separator + "Download/apk" + File.separator + filename;

        CLogUtil.log(TAG, filename + "===startDownloadApk=check=" + tempDownloadFile);
        FileDownloader.getImpl().
                create(url)
                .setPath(tempDownloadFile, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // A totalBytes of -1 means the server did not send a length, so the bar is
                        // not updated and keeps its last value.
                        if (totalBytes != -1) {
                            updateProgress(soFarBytes,totalBytes);
                        }

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        dismissProgressView();
                        ToastUtils.TextToast(WebviewActivity.this, getString(R.string.download_error), 10);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        dismissProgressView();
                        CLogUtil.log(TAG, "======installlllll=====================");
                        // installApk is given the same path the download was written to.
                        installApk(tempDownloadFile);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                })
                .start();
    }
    /**
     * Failures, including a path the FileProvider does not cover, are caught and printed, so the
     * update ends without an install screen.
     */
    private void installApk(String apkFilePath) {
        try {
            File file = new File(apkFilePath);
            Intent intents = new Intent(Intent.ACTION_VIEW);
            // The installer is started from the application context, not from an activity, and
            // that requires a new task.
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N on, file URIs must not leave the app, so the APK is shared through
            // the FileProvider with read permission granted to the installer. Older versions take
            // the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(AppUtils.getAppContext(), Constants.FILE_PROVIDER, file);
                intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intents.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intents.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            AppUtils.getAppContext().startActivity(intents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
