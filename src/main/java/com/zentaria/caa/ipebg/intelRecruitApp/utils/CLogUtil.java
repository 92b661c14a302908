/*
 * Sends the content to LogRecordUtils with the current date in front, but only when the tag
 * contains "CheckConnectionListener"; other tags are dropped.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import java.util.Date;

/**
 * 日志打印工具类
 */
public class CLogUtil {

    private static final String PRE_TAG = "Acme_";

    public static void log(String tag,String content){
        if(tag.contains("CheckConnectionListener")) {
            LogRecordUtils.getInstance().doRecord(new Date() + "===CheckConnectionListener==" + content);
        }
    }
}
