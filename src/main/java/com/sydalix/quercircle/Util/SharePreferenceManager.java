/*
 * Stores and reads a few IM values in a private preferences file named by FILE_NAME: each setter
 * writes one key and each getter reads it back with a fallback. Every call fetches the preferences
 * again through prefs(), so the class holds no state of its own, and writes go through apply(),
 * which saves in the background.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydalix.quercircle.MyApplication;

/**
 * IM values cached across logins: user name, password, avatar path and the count of new friend
 * invitations. Uses the application context, so MyApplication.context must be set.
 */
public class SharePreferenceManager {
    private static final String FILE_NAME = "im_cache";
    private static final String KEY_USERNAME = "cached_username";
    private static final String KEY_PSW = "cached_psw";
    private static final String KEY_AVATAR = "cached_avatar_path";
    private static final String KEY_NEW_FRIEND = "cached_new_friend";

    private static SharedPreferences prefs() {
        return MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setCachedUsername(String username) {
        prefs().edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getCachedUsername() {
        // null when no user name has been cached yet.
        return prefs().getString(KEY_USERNAME, null);
    }

    public static void setCachedPsw(String psw) {
        prefs().edit().putString(KEY_PSW, psw).apply();
    }

    public static String getCachedPsw() {
        return prefs().getString(KEY_PSW, null);
    }

    public static void setCachedAvatarPath(String path) {
        prefs().edit().putString(KEY_AVATAR, path).apply();
    }

    public static void setCachedNewFriendNum(int num) {
        prefs().edit().putInt(KEY_NEW_FRIEND, num).apply();
    }

    public static int getCachedNewFriendNum() {
        // 0 when nothing was stored, so a fresh install reports no pending invitations.
        return prefs().getInt(KEY_NEW_FRIEND, 0);
    }
}
