package com.sydalix.quercircle.Util;

import com.sydalix.quercircle.MyApplication;

import java.io.File;

/**
 * Local file places for IM data.
 */
public class FileHelper {

    /**
     * Path of the cached avatar of an IM user: files/avatar/<userName>.png in app storage.
     */
    public static String getUserAvatarPath(String userName) {
        File dir = new File(MyApplication.context.getFilesDir(), "avatar");
        return new File(dir, userName + ".png").getAbsolutePath();
    }
}
