package com.cyretix.anybox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with an app of the phone that can show its type.
 */
public class FileOpenUtil {
    private static final String CANNOT_OPEN = "无法打开此文件";

    /**
     * The file is handed on through the FileProvider "<package>.fileprovider" when the manifest
     * declares one, else as a file:// Uri. Without an app for the type, a toast says so.
     */
    public static void openFileByLocal(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.toast(CANNOT_OPEN);
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.toast(CANNOT_OPEN);
        } catch (RuntimeException e) {
            // a file:// Uri refused by the system (FileUriExposedException)
            LUtil.e("FileOpenUtil", e.toString());
            ToastUtils.toast(CANNOT_OPEN);
        }
    }

    private static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
