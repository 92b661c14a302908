/*
 * Sets up process-wide state once when the application starts. onCreate first publishes this
 * instance to the static field and to GlobalesAppUtil.INSTANCE, then initializes AppUtils, so code
 * run later in startup can already reach the instance. After that it configures and initializes
 * the Umeng push SDK, creates the local picture directory and installs FileDownloader with custom
 * connection timeouts.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import android.app.Application;
import android.os.Environment;

import com.zentaria.caa.ipebg.intelRecruitApp.uPush.MyPreferences;
import com.zentaria.caa.ipebg.intelRecruitApp.uPush.PushHelper;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.AppUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.GlobalesAppUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * Keeps a static reference to itself, set in onCreate, so getInstance can return it; the reference
 * is null until onCreate runs.
 */
public class MyApplication extends Application {
    private static MyApplication myApplication;

    /**
     * Both paths are computed once, when the class loads, from the external storage root, so
     * SDPATH becomes "<external root>/intelRecruit/DCIM/".
     */
    public static String BASEPATH = Environment.getExternalStorageDirectory() + "/intelRecruit";
    public static String SDPATH = BASEPATH + "/DCIM/";

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        GlobalesAppUtil.INSTANCE = this;
        AppUtils.init(this);

        PushAgent.getInstance(getApplicationContext()).setResourcePackageName("com.zentaria.caa.ipebg.intelRecruitApp");
        initUmengSDK();

        initInitial();
    }

    private void initInitial() {
        // mkdirs also creates the missing parent folder "intelRecruit", so one call builds the
        // whole SDPATH chain.
        File file = new File(SDPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The timeouts are in milliseconds: 300000 is five minutes to connect and 60000 is one
        // minute per read.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(300000) // set connection timeout.
                        .readTimeout(60000) // set read timeout.
                ))
                .commit();
    }


    /**
     * 初始化友盟SDK
     */
    private void initUmengSDK() {
        // The agreement flag is stored here just before the check below reads it back, so push
        // initialization depends on that stored value.
        MyPreferences.getInstance(this).setAgreePrivacyAgreement(true);
        UMConfigure.setLogEnabled(true);
        // preInit runs synchronously on the main thread, before the full initialization is handed
        // to a worker thread.
        PushHelper.preInit(this);

        /**
         * 当同意隐私政策后，调用umeng push sdk初始化操作
         */
        if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
            // 仅在主进程中初始化
            if (UMUtils.isMainProgress(this)) {
                // onCreate does not wait for this thread, so the push SDK may still be
                // initializing while the first activity starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //放到子线程初始化友盟
                        PushHelper.init(MyApplication.this.getApplicationContext());
                    }
                }).start();
            }
        }
    }

    public static MyApplication getInstance() {
        return myApplication;
    }
}
