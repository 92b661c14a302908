package com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The folder where the ID card camera keeps its pictures.
     */
    public static File getCacheFolder(Context context) {
        return new File(context.getCacheDir(), "idcard");
    }

    /**
     * Deletes the ID card pictures once they have been sent.
     */
    public static void clearCache(Context context) {
        File[] files = getCacheFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
