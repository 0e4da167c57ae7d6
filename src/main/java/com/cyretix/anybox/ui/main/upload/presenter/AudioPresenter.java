/*
 * Loads video (type 2) or audio (type 4) rows from MediaStore and groups them into one ParentItem
 * per day for an AudioIView. loadData tells the view it is loading and starts an async query whose
 * token is the type. BasePresenter's QueryHandler then hands the cursor to getDataFromCursor, and
 * initAudios builds the groups, marks paths already selected in HomeViewModel and calls loadFinish
 * through ThreadManager.executeOnUiThread. isLoading and mType are shared between loadData and the
 * query callback and block duplicate requests.
 */
package com.cyretix.anybox.ui.main.upload.presenter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.inter.AudioIView;
import com.cyretix.anybox.ui.main.upload.inter.IMode;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.ui.main.upload.util.ThreadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

public class AudioPresenter extends BasePresenter implements IMode {

    /**
     * True from loadData until getDataFromCursor has finished parsing; it is checked together with
     * mType.
     */
    private boolean isLoading = false;
    private int mType;
    private Context context;
    /**
     * Held weakly, so every use checks get() because the view may already be gone.
     */
    protected WeakReference<AudioIView> mViewReference;
    private final int mLoadCount = 0;
    private final HomeViewModel mHomeViewModel;
    private BasePresenter.QueryHandler mQueryHandler;

    public AudioPresenter(AudioIView baseView, HomeViewModel viewModel) {
        super();

        mViewReference = new WeakReference<>(baseView);
        mHomeViewModel = viewModel;
    }

    @Override
    public void loadData(Context context, int type) {
        // Example: loadData(ctx, 4) called twice before the first query completes returns early
        // the second time. loadData(ctx, 2) in the meantime still starts a query and overwrites
        // mType.
        if (isLoading && type == mType) {
            return;
        }

        this.context = context;
        isLoading = true;
        this.mType = type;

        if (mViewReference != null && mViewReference.get() != null) {
            mViewReference.get().loading();
        }

        // Created once from the application context's resolver and reused for every later load.
        if (mQueryHandler == null) {
            mQueryHandler = new BasePresenter.QueryHandler(context.getApplicationContext().getContentResolver());
        }

        // getArgs throws IllegalArgumentException for any type other than 2 or 4.
        Args args = getArgs(type);

        mQueryHandler.startQuery(type, null, args.uri, args.projection, args.selection, args.selectionArgs,
                args.order);


    }

    /**
     * Drops messages queued on the handler, such as a completed query not yet delivered. isLoading
     * is left unchanged.
     */
    public void removeQueryHandler() {
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    void getDataFromCursor(int token, Cursor cursor) {
        initAudios(token, cursor);
        isLoading = false;
    }

    /**
     * Query arguments: 2 = video, 4 = audio.
     */
    private Args getArgs(int type) {
        Args returnValue = new BasePresenter.Args();
        switch (type) {

            // Video rows are kept unless the display name ends in .aac or .mng, and the newest
            // modified come first.
            case 2: {
                returnValue.uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                returnValue.projection = sVideoProjection;
                StringBuilder where = new StringBuilder();
                where.append(MediaStore.MediaColumns.DISPLAY_NAME);
                where.append(" NOT LIKE ? AND ");
                where.append(MediaStore.MediaColumns.DISPLAY_NAME);
                where.append(" NOT LIKE ?");
                returnValue.selection = where.toString();
                returnValue.selectionArgs = new String[]{"%.aac", "%.mng"};
                returnValue.order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";
                break;
            }

            // Audio rows are kept unless the name ends in .aac, newest modified first.
            case 4: {

                returnValue.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                returnValue.projection = sAudioProjection;
                StringBuilder where = new StringBuilder();
                where.append(MediaStore.MediaColumns.DISPLAY_NAME);
                where.append(" NOT LIKE ?");
                returnValue.selection = where.toString();
                returnValue.selectionArgs = new String[]{"%.aac"};
                returnValue.order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";
                break;
            }

            default: {
                throw new IllegalArgumentException("unknown token:" + type);
            }

        }
        return returnValue;
    }

    /**
     * Each HomeViewModel key set holds paths selected earlier: key 5 for video and key 6 for
     * audio. These paths are marked as checked again in the new list.
     */
    private void initAudios(int type, Cursor audioCursor) {
        final ArrayList<ParentItem> items = new ArrayList<>();

        ArrayList<String> dayList = new ArrayList<>();
        Set<String> selectPaths = null;
        if (mHomeViewModel != null) {
            if (type == 2) {
                selectPaths = mHomeViewModel.getKeys(5);
            } else if (type == 4) {
                selectPaths = mHomeViewModel.getKeys(6);
            }
        }

        try {
        // DATE_MODIFIED is looked up by name, but path, size and duration are read at positions 3,
        // 4 and 5. Those positions are DATA, SIZE and DURATION in both the audio and the video
        // projection.
        int iDATE_MODIFIED = audioCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

        for (audioCursor.moveToFirst(); !audioCursor.isAfterLast(); audioCursor.moveToNext()) {
            String audioPath = audioCursor.getString(3);
            long file_size = audioCursor.getLong(4);
            long duration = audioCursor.getLong(5);
            // Rows under FILTER_SIZE (1024 bytes) or without a path are skipped, and so are files
            // that are missing or empty on disk.
            if (file_size < FILTER_SIZE || audioPath == null) {
                continue;
            }
            File file = new File(audioPath);
            if (!file.exists() || 0 == file.length()) {
                continue;
            }
            FileUpBean fileUpBean = new FileUpBean(-1, file);
            // MediaStore gives DATE_MODIFIED in seconds; for example, 1700000000 becomes
            // 1700000000000 ms.
            fileUpBean.setmModifyTime(audioCursor.getLong(iDATE_MODIFIED) * 1000);
            fileUpBean.setDurationStr(duration);
            // Only rows whose path is in the earlier selection start checked; all others keep
            // their default.
            if (selectPaths != null && !selectPaths.isEmpty() && selectPaths.contains(fileUpBean.getPath())) {
                fileUpBean.setCheck(true);
            }
            long mediaId = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
            // The row's _ID is appended to the audio or video collection URI. For example, id 42
            // on type 4 gives the audio item's content URI.
            Uri baseUri = type == 4 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri uri = ContentUris.withAppendedId(baseUri, mediaId);
            fileUpBean.setUri(uri.toString());

            // dayList and items grow in step, so a day's position in dayList is its group's
            // position in items. Because rows arrive newest first, days A, A, B give [A(2), B(1)].
            String date = DateUtils.getDayStr(fileUpBean.getmModifyTime());

            if (dayList.contains(date)) {
                final int dayIndex = dayList.indexOf(date);
                if (0 <= dayIndex && dayIndex < items.size()) {
                    ParentItem item = items.get(dayIndex);
                    if (item != null) {
                        item.getChildItemList().add(fileUpBean);
                    }
                } else {
                    ArrayList<FileUpBean> images = new ArrayList<>();
                    images.add(fileUpBean);
                    ParentItem item = new ParentItem(date, images);
                    // Day groups start expanded and can be collapsed.
                    item.setExpand(true);
                    item.setCanCollapsed(true);
                    items.add(dayIndex, item);
                }
            } else {
                ArrayList<FileUpBean> images = new ArrayList<>();
                images.add(fileUpBean);
                dayList.add(date);
                ParentItem item = new ParentItem(date, images);
                item.setExpand(true);
                item.setCanCollapsed(true);
                items.add(item);
            }

        }
        } finally {
            // The cursor is closed even when parsing throws. The exception then reaches
            // BasePresenter's catch, and loadFinish is not called for that query.
            audioCursor.close();
        }

        // Delivery is posted to the UI thread, and the view is checked again because it may have
        // been collected during parsing.
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewReference != null && mViewReference.get() != null) {
                    mViewReference.get().loadFinish(items);
                }
            }
        });
    }


}
