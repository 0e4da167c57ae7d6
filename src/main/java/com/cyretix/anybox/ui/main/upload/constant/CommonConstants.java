/*
 * Shared MediaStore query settings: a sort order and a column projection for listing local media
 * files.
 */
package com.cyretix.anybox.ui.main.upload.constant;

import android.provider.BaseColumns;
import android.provider.MediaStore;

public class CommonConstants {

    /**
     * Most recently modified first, with _ID DESC breaking ties so rows with equal times keep a
     * fixed order.
     */
    public final static String ORDER_COLUMN = MediaStore.MediaColumns.DATE_MODIFIED + " DESC, " +
            MediaStore.Files.FileColumns._ID + " DESC ";

    public static final String[] NORMAL_PROJECTION = new String[]{
            BaseColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
    };
}
