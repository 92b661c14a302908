/*
 * Starts Umeng push in two steps. preInit passes the app key and channel read from the manifest
 * meta-data. init then passes the key, channel and message secret, and registers the device, only
 * logging the outcome.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.uPush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push set-up; the app key, secret and channel are the manifest's meta-data.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";

    public static void preInit(Context context) {
        // Passes only the key and channel, and no push registration happens here.
        UMConfigure.preInit(context, getMetaData(context, "UMENG_APPKEY"), getMetaData(context, "UMENG_CHANNEL"));
    }

    public static void init(Context context) {
        UMConfigure.init(context, getMetaData(context, "UMENG_APPKEY"), getMetaData(context, "UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE, getMetaData(context, "UMENG_MESSAGE_SECRET"));
        // Registration finishes asynchronously, and the device token only appears in the log.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e(TAG, "register failure: " + code + " " + desc);
            }
        });
    }

    private static String getMetaData(Context context, String name) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null, which is then handed to UMConfigure as the value.
            return null;
        }
    }
}
