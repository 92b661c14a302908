package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.content.Context;

/**
 * The application context, handed in by MyApplication.onCreate.
 */
public class GlobalesAppUtil {
    public static Context INSTANCE;
}
