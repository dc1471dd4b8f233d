/*
 * Persists objects in one private SharedPreferences file. Writes serialize the object to JSON with
 * Gson, and reads parse that JSON back into the requested class. Every method opens the same file
 * through prefs.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores beans (UserBean under "USER_INFO", IsFirst, HistoryBean ...) as JSON strings in one
 * SharedPreferences file.
 */
public class AppSharePreferenceUtils {
    private static final String FILE_NAME = "app_share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setObject(Context context, String key, Object object) {
        // apply writes to disk asynchronously, but a getObject right after still sees the new
        // value in memory. Only fields that Gson serializes survive the round trip.
        prefs(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
