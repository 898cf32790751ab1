package com.lorrolin.common;

import android.content.Context;

/**
 * Hands out the app's one Settings instance.
 */
public class AppSettings {
    private static Settings settings;

    public static synchronized Settings getInstance(Context context) {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }
}
