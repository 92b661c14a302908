package com.zentaria.caa.ipebg.intelRecruitApp.http.bean;

/**
 * The newest app version that the recruit server offers.
 */
public class VersionBean {
    private String version;
    private String downloadAddress;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public String getContent() {
        return content;
    }
}
