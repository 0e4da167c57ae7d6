/*
 * Adds up the bytes of every file under the internal and external cache folders and formats the
 * sum, and empties both folders. Both walks recurse through subfolders, and a null external cache
 * counts as zero and is skipped.
 */
package com.cyretix.anybox.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheUtil {

    /**
     * The size of both cache folders as text, e.g. "0K", "12.5M".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    private static void delete(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                delete(child);
            }
            // A subfolder's contents are deleted first because File.delete fails on a non-empty
            // directory; a failed delete is ignored.
            child.delete();
        }
    }

    private static String formatSize(long size) {
        // For example, 1,536,000 bytes is 1500 KB, which is over 1024, so the result is 1.46M.
        // Anything under 1024 bytes returns 0K, and Locale.ROOT keeps a dot as the decimal
        // separator.
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.ROOT, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.ROOT, "%.2fM", mb);
        }
        return String.format(Locale.ROOT, "%.2fG", mb / 1024);
    }
}
