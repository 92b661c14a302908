/*
 * Static helpers expose the application-wide context, its assets and resources, and a main-looper
 * Handler for posting work to the UI thread. init must run on the UI thread first; until then
 * mUiThread is null and isUIThread returns false. The process name is found by matching this
 * process's pid among running processes.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AppUtils {

    /**
     * Set only by init and compared by identity in isUIThread.
     */
    private static Thread mUiThread;
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the main thread
     * whatever thread posts them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());


    /**
     * init AppUtils, run method in application or UI thread
     */
    public static void init(Context context) {
        // Records whichever thread calls init, so calling it from a background thread makes
        // isUIThread report that thread instead.
        mUiThread = Thread.currentThread();
    }

    public static Context getAppContext() {
        return GlobalesAppUtil.INSTANCE;

    }

    public static AssetManager getAssets() {
        return GlobalesAppUtil.INSTANCE.getAssets();
    }

    public static Resources getResource() {
        return GlobalesAppUtil.INSTANCE.getResources();
    }


    public static boolean isUIThread() {
        return Thread.currentThread() == mUiThread;
    }

    public static void runOnUI(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void runOnUIDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes the given runnable, or every pending callback and message when it is null.
     */
    public static void removeRunnable(Runnable runnable) {
        if (runnable == null)
            sHandler.removeCallbacksAndMessages(null);
        else
            sHandler.removeCallbacks(runnable);
    }

    public static String getPackageName() {
        // Fallback returned if reading the package name throws; the exception is printed and not
        // rethrown.
        String packageName = "com.zentaria.ipebg.meet";
        try {
            packageName = GlobalesAppUtil.INSTANCE.getPackageName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        // The list may be null; that case, like finding no matching entry, ends in returning null.
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
                // Only the entry whose pid equals this process's pid and has a non-null name is
                // returned.
                if (info.pid == android.os.Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return null;
    }

}
