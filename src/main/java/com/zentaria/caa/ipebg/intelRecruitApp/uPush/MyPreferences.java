/*
 * Reads and writes two values in the private preferences file intelRecruit. Writes use apply, so
 * they take effect in memory at once and reach disk in the background.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.uPush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login token and the privacy-agreement flag, kept in the app's SharedPreferences.
 */
public class MyPreferences {
    private static final String NAME = "intelRecruit";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AGREE_PRIVACY = "agreePrivacyAgreement";

    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static MyPreferences getInstance(Context context) {
        // Each call makes a new wrapper, but every wrapper reads the same shared file.
        return new MyPreferences(context);
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        // Returns an empty string, not null, when no token was ever stored.
        return preferences.getString(KEY_TOKEN, "");
    }

    public void setAgreePrivacyAgreement(boolean agree) {
        preferences.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    public boolean hasAgreePrivacyAgreement() {
        // Counts as not agreed until setAgreePrivacyAgreement(true) has run.
        return preferences.getBoolean(KEY_AGREE_PRIVACY, false);
    }
}
