package com.cyretix.anybox.imageselector.utils;

import android.content.Context;

import java.io.File;

/** Image helpers of the picker. */
public class ImageUtil {

    /**
     * True for an image the app itself made (cut or taken into its own folders): it lives under
     * the app's private or external app folders, which the phone's image list does not hold.
     */
    public static boolean isCutImage(Context context, String path) {
        if (path == null) {
            return false;
        }
        for (File dir : new File[]{context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null), context.getExternalCacheDir()}) {
            if (dir != null && path.startsWith(dir.getParentFile().getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }
}
