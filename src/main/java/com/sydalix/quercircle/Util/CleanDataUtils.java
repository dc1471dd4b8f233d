/*
 * Reports and empties the app's cache. getTotalCacheSize sums file lengths recursively over the
 * internal cache directory, and over the external one while external storage is mounted, then
 * formats the byte count. clearAllCache walks the same directories and deletes their contents.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's internal and external cache directories.
 */
public class CleanDataUtils {

    /**
     * Total cache size as text with two decimals and a unit: "0.00K", "1.20M", "2.05G".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is only counted while storage is mounted; a null directory adds zero
        // in getFolderSize.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory or on an I/O error, and such a
        // directory then counts as zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside dir but keeps dir itself.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's children are emptied first, because File.delete fails on a
                // non-empty directory.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(long bytes) {
        // Example: 1,258,291 bytes is 1228.8K, which is not below 1024, so the result is 1.20M.
        // Sizes under 1024 bytes still show in K, so 512 bytes gives 0.50K.
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
