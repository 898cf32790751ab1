/*
 * Writes the sample size as a float under in_sample_size in the session preferences file, the same
 * file StoreManager uses for its dialog flags.
 */
package com.lorrolin.common;

import android.content.Context;

/**
 * Keeps the editing session's values in SharedPreferences.
 */
public class SessionManager {
    static final String PREFERENCES = "session";

    public static void setInSampleSize(float inSampleSize, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putFloat("in_sample_size", inSampleSize).apply();
    }
}
