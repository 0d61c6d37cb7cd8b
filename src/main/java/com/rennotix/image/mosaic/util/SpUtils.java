/*
 * Reads and writes keyed int, string and boolean values in one SharedPreferences file; get()
 * returns null until init has run.
 */
package com.rennotix.image.mosaic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences under a given name. init sets the app-wide instance that get() returns.
 */
public class SpUtils {
    /**
     * Replaced each time init runs.
     */
    private static SpUtils appInstance;
    private final SharedPreferences preferences;

    public SpUtils(Context context, String name) {
        // Using the application context keeps the preferences from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The file is named after the package.
        appInstance = new SpUtils(context, context.getPackageName());
    }

    public static SpUtils get() {
        return appInstance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, and reads see the new value at once.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys are ignored.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
