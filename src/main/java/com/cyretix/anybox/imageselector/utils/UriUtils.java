package com.cyretix.anybox.imageselector.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Content URIs of the phone's images (from Android 10 a path alone can't be opened). */
public class UriUtils {

    /** The MediaStore URI of the image at path; a file URI when the phone's list doesn't hold it. */
    public static Uri getImageContentUri(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            }
        }
        return Uri.fromFile(new File(path));
    }
}
