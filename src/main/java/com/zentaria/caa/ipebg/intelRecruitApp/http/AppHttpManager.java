/*
 * Eager singleton holding one OkHttpClient, so every caller shares its connection pool and its
 * 30-second connect and read timeouts.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that the app's Retrofit clients share.
 */
public class AppHttpManager {

    private static final AppHttpManager instance = new AppHttpManager();

    public final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static AppHttpManager getInstance() {
        return instance;
    }
}
