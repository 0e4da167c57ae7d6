/*
 * Reacts to media-store change notifications by finding the newest image and, separately, the
 * newest video, and passing each to AutoBackupHelper when its auto-backup switch is on. Each
 * lookup is a one-row query sorted newest first. From Android O onward the offset, limit and sort
 * order go in a Bundle, while older releases append "limit 1" to the sort string. Both switches
 * are read in onChange and again just before a backup starts. The observer keeps no state between
 * notifications, so a change that leaves the newest row the same passes that same file to
 * AutoBackupHelper again.
 */
package com.cyretix.anybox.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.cyretix.anybox.base.MyApplication;

public class MediaContentObserver extends ContentObserver {

    /**
     * onChange is delivered on the given handler's thread; a null handler would deliver it on a
     * binder thread.
     */
    public MediaContentObserver(Handler handler) {
        super(handler);
    }

    /**
     * selfChange is ignored, and both media types are queried on every notification, whichever URI
     * changed.
     */
    @Override
    public void onChange(boolean selfChange) {
        if (AutoBackupHelper.INSTANCE.isAutoBackupPhoto()) {
            backupPhoto();
        }
        if (AutoBackupHelper.INSTANCE.isAutoBackupVideo()) {
            backupVideo();
        }
    }

    /**
     * Picks the single image with the largest DATE_ADDED and passes its file path from the DATA
     * column and its display name on.
     */
    private void backupPhoto() {
        Cursor cursor;
        String path;
        String name;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryArgs = new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0); // First row
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1); // Number of rows
            // Descending DATE_ADDED combined with a limit of 1 leaves only the most recently added
            // image.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_ADDED + " desc");
            cursor = MyApplication.mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, queryArgs, null);
            // A null cursor, returned when the provider cannot serve the query, ends the check
            // with no backup.
            if (cursor == null) return;
            // An empty image store yields no first row, so nothing is started.
            if (cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(dataColumn);
                int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                name = cursor.getString(nameColumn);

                // 自动备份图片
                if (AutoBackupHelper.INSTANCE.isAutoBackupPhoto()) {
                    AutoBackupHelper.INSTANCE.startBackupPhoto(path, name);
                }
            }
            cursor.close();
        } else {
            // On this pre-O path, try-with-resources closes the cursor on every exit, including
            // the early return.
            final Uri uriImages = Uri.parse("content://media/external/images/media");
            // 先查询最新拍摄的照片  作为备份对象
            try (Cursor cursor1 = MyApplication.mContext.getContentResolver().query(uriImages, null,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc limit 1")) {
                if(cursor1 == null) return;
                if (cursor1.moveToFirst()) {
                    path = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA));
                    name = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                    // 自动备份图片
                    if (AutoBackupHelper.INSTANCE.isAutoBackupPhoto()) {
                        AutoBackupHelper.INSTANCE.startBackupPhoto(path, name);
                    }
                }
            }
        }
    }


    /**
     * Works like backupPhoto, but also passes a content URI string built from the row's _ID as the
     * third argument.
     */
    private void backupVideo() {
        Cursor cursor;
        String path;
        String name;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryArgs = new Bundle();
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0); // First row
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1); // Number of rows
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Video.Media.DATE_ADDED + " desc");
            cursor = MyApplication.mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, queryArgs, null);
            if (cursor == null) return;
            if (cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                path = cursor.getString(dataColumn);
                int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                name = cursor.getString(nameColumn);
                int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                long id = cursor.getLong(idColumn);

                // 自动备份视频
                if (AutoBackupHelper.INSTANCE.isAutoBackupVideo()) {
                    // The id is appended as a path segment, so id 42 gives EXTERNAL_CONTENT_URI
                    // followed by "/42".
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    AutoBackupHelper.INSTANCE.startBackupVideo(path, name, videoUri.toString());
                }
            }
            cursor.close();
        } else {
            // This branch orders by DATE_TAKEN while the O branch orders by DATE_ADDED, so the two
            // can select different videos.
            final Uri uriVideo = Uri.parse("content://media/external/video/media");
            // 先查询最新拍摄的所有视频  作为备份对象
            try (Cursor cursor1 = MyApplication.mContext.getContentResolver().query(uriVideo, null,
                    null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc limit 1")) {
                if(cursor1 == null) return;
                if (cursor1.moveToFirst()) {
                    path = cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Media.DATA));
                    name = cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                    long id = cursor1.getLong(cursor1.getColumnIndex(MediaStore.Video.Media._ID));

                    // 自动备份视频
                    if (AutoBackupHelper.INSTANCE.isAutoBackupVideo()) {
                        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                        AutoBackupHelper.INSTANCE.startBackupVideo(path, name, videoUri.toString());
                    }
                }
            }
        }
    }
}
