/*
 * Base for the MediaStore presenters. It holds the column projections, the minimum file size and
 * an Args holder for query parameters. Its QueryHandler, an AsyncQueryHandler, passes each
 * finished cursor to the subclass's getDataFromCursor inside a task given to
 * ThreadManager.postTask. A subclass builds Args, calls startQuery with its type as the token, and
 * parses the cursor when it comes back.
 */
package com.cyretix.anybox.ui.main.upload.presenter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyretix.anybox.ui.main.upload.util.ThreadManager;

public abstract class BasePresenter {

    public static final String Pictures = "/Pictures";
    public static final String Camera = "/DCIM/Camera";

    /**
     * Not final, so it can be reassigned. initAudios reads positions 3 to 5 (DATA, SIZE,
     * DURATION), so the column order must stay.
     */
    public static String[] sAudioProjection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_DRM};

    /**
     * PicturePresenter reads these columns by name, so their order is free; BUCKET_ID drives the
     * album grouping.
     */
    public static final String[] sPicProjection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};

    /**
     * Positions 3 to 5 match sAudioProjection, which lets initAudios parse video and audio with
     * the same code.
     */
    public static final String[] sVideoProjection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};

    /**
     * Documents: DocumentPresenter and SelectFilesPresenter read indexes 3 and 4 as DATA and SIZE.
     */
    public static final String[] sNormalProjection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};

    /**
     * Called once per finished query with its token. The implementations shown close the cursor
     * themselves.
     */
    abstract void getDataFromCursor(int token, Cursor cursor);

    /**
     * Size in bytes: rows whose SIZE is below 1024 are dropped by both presenters.
     */
    public static final long FILTER_SIZE = 1024;

    /**
     * An inner class rather than a static one, so it can call the enclosing presenter's
     * getDataFromCursor.
     */
    protected class QueryHandler extends AsyncQueryHandler {

        QueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Only delegates to AsyncQueryHandler; the token comes back unchanged in onQueryComplete.
         */
        @Override
        public void startQuery(int token, Object cookie, Uri uri,
                               String[] projection, String selection, String[] selectionArgs,
                               String orderBy) {
            super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
        }

        @Override
        protected void onQueryComplete(final int token, Object cookie, final Cursor cursor) {
            // With a null cursor getDataFromCursor gets an empty cursor, so the subclass still
            // finishes this query.
            final Cursor result = cursor != null ? cursor : new MatrixCursor(new String[0]);
            ThreadManager.postTask(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from getDataFromCursor are caught and printed, so a failed parse
                    // ends that task without reaching the caller.
                    try {
                        getDataFromCursor(token, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Plain holder that getArgs fills in and then spreads into startQuery. order may stay null
     * when the caller passes its own order.
     */
    protected class Args {

        Uri uri;
        String[] projection;
        String selection;
        String[] selectionArgs;
        String order;

    }

}
