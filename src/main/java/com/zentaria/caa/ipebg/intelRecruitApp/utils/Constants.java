package com.zentaria.caa.ipebg.intelRecruitApp.utils;

public class Constants {
    /**
     * Static but not final, so it can be reassigned while the app runs.
     */
    public static String URL = "https://recruit.example";

    /**
     * Authority of the app's FileProvider, as the manifest declares it.
     */
    public static final String FILE_PROVIDER = "com.zentaria.caa.ipebg.intelRecruitApp.fileProvider";

}
