/*
 * Writes each record through FileRecordUtil into logRecord.txt under MyApplication.BASEPATH.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import com.zentaria.caa.ipebg.intelRecruitApp.MyApplication;

import java.io.File;

/**
 * Appends log lines to the record file under MyApplication.BASEPATH.
 */
public class LogRecordUtils {
    private static final LogRecordUtils instance = new LogRecordUtils();

    public static LogRecordUtils getInstance() {
        return instance;
    }

    public void doRecord(String content) {
        File file = new File(MyApplication.BASEPATH, "logRecord.txt");
        // Creates the folder first, since the file cannot be written without it.
        file.getParentFile().mkdirs();
        FileRecordUtil.log(file.getPath(), content);
    }
}
