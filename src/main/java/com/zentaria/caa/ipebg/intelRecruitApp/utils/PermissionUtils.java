/*
 * Singleton that works with permission groups. filtRequestPerm lists the missing permissions from
 * any number of groups. request asks the system for them under a request code. onResult reduces
 * the system's answer for that same code to one pass/fail callback. The caller must route
 * onRequestPermissionsResult to onResult with the code it used in request.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by group: which are missing, asking for them, and reading the answer.
 */
public class PermissionUtils {
    public final String[] GROUP_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final String[] GROUP_CAMERA = {Manifest.permission.CAMERA};
    public final String[] GROUP_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public final String[] GROUP_BLUETOOTH = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    public final String[] GROUP_CALL = {Manifest.permission.CALL_PHONE};

    private static final PermissionUtils instance = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return instance;
    }

    /**
     * The permissions of the groups that are not granted yet; empty when all are.
     */
    public String[] filtRequestPerm(Activity activity, String[]... groups) {
        List<String> missing = new ArrayList<>();
        for (String[] group : groups) {
            for (String permission : group) {
                // The contains check drops duplicates, so passing the same group twice asks for
                // each permission only once.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        // An empty array means nothing needs asking, and the caller can skip request.
        return missing.toArray(new String[0]);
    }

    public void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Calls back only for the request with that code: passed when every permission was granted.
     */
    public void onResult(int requestCode, int[] grantResults, int code, permissionCallBack callBack) {
        // Answers to other request codes are ignored, so several requests can share one handler.
        if (requestCode != code) {
            return;
        }
        // An empty result, which happens when the request was interrupted, counts as a failure.
        boolean isPass = grantResults.length > 0;
        for (int result : grantResults) {
            // Any denial fails the whole request: with results {GRANTED, DENIED}, isPass turns
            // true then false.
            isPass &= result == PackageManager.PERMISSION_GRANTED;
        }
        callBack.onResult(isPass);
    }

    public interface permissionCallBack {
        void onResult(boolean isPass);
    }
}
