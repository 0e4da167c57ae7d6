/*
 * Queries MediaStore images, limited to one bucket when HomeViewModel.mFolderId is set. It builds
 * two groupings of the same FileUpBeans: by day (expanded) and by album bucket (collapsed).
 * loadData calls only loading() on the view and starts an async query. BasePresenter's
 * QueryHandler returns the cursor to getDataFromCursor and init, which marks the paths in
 * HomeViewModel key 4 as checked. init then posts the results to PhotoViewModel's LiveData instead
 * of the view. timeItems and albumItems are shared between init and removeQueryHandler.
 */
package com.cyretix.anybox.ui.main.upload.presenter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.bean.PhotoViewModel;
import com.cyretix.anybox.ui.main.upload.inter.IMode;
import com.cyretix.anybox.ui.main.upload.inter.PictureIView;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.LUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

public class PicturePresenter extends BasePresenter implements IMode {

    /**
     * Type of the latest query. The duplicate-load guard and cancelOperation both use it.
     */
    private int token;
    /**
     * Copies of these lists are posted on every load, so a later load or removeQueryHandler
     * does not empty lists that observers already hold.
     */
    private final ArrayList<ParentItem> timeItems = new ArrayList<>();//时间
    private final ArrayList<ParentItem> albumItems = new ArrayList<>();//目录
    protected WeakReference<PictureIView> mViewReference;
    private final PhotoViewModel photoViewModel;
    private BasePresenter.QueryHandler mQueryHandler;
    private final HomeViewModel mHomeViewModel;

    public PicturePresenter(PictureIView baseView, PhotoViewModel viewModel, HomeViewModel homeViewModel) {
        super();
        mViewReference = new WeakReference<>(baseView);
        photoViewModel = viewModel;
        mHomeViewModel = homeViewModel;
    }

    /**
     * Set in loadData and cleared after init or by removeQueryHandler.
     */
    private boolean isLoading = false;

    @Override
    public void loadData(Context context, int type) {
        // A repeat request for the same type is ignored while a query is pending; a different type
        // starts a new one.
        if (isLoading) {
            if (type == token) {
                return;
            }
        }
        // A null context returns before any state changes or loading() is called.
        if (context == null) return;
        isLoading = true;

        if (mViewReference != null && mViewReference.get() != null) {
            mViewReference.get().loading();
        }

        // A new handler is created on every call; an earlier one is cancelled only through
        // removeQueryHandler.
        mQueryHandler = new BasePresenter.QueryHandler(context.getApplicationContext().getContentResolver());
        Args args = getArgs();
        token = type;
        // Newest modified first, and _ID breaks ties between images saved in the same second.
        mQueryHandler.startQuery(type, null, args.uri, args.projection, args.selection, args.selectionArgs,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC, "
                        + MediaStore.Files.FileColumns._ID + " DESC ");
    }

    /**
     * Example: an empty mFolderId gives a single "NOT LIKE ?" with ["%.mng"]. A set folder appends
     * "and BUCKET_ID=?" with ["%.mng", folderId].
     */
    private Args getArgs() {
        Args returnValue = new BasePresenter.Args();
        returnValue.uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        returnValue.projection = sPicProjection;
        StringBuilder selelctionBud = new StringBuilder();
        selelctionBud.append(MediaStore.MediaColumns.DISPLAY_NAME).append(" NOT LIKE ?");
        if (!TextUtils.isEmpty(mHomeViewModel.mFolderId)) {
            selelctionBud.append(" and ").append(MediaStore.Images.Media.BUCKET_ID).append("=?").append(" ");
            returnValue.selectionArgs = new String[]{"%.mng", mHomeViewModel.mFolderId};
        } else {
            returnValue.selectionArgs = new String[]{"%.mng"};
        }
        returnValue.selection = selelctionBud.toString();

        return returnValue;
    }


    @Override
    void getDataFromCursor(int token, Cursor cursor) {

        init(cursor);
        isLoading = false;
    }


    private void init(final Cursor cursor) {
        // Both lists are emptied at the start of each parse, so each run rebuilds them from this
        // cursor alone.
        albumItems.clear();
        timeItems.clear();
        // mBucketIds and dayList are parallel to albumItems and timeItems: an id's index in them
        // is its group's index in the list.
        final ArrayList<String> mBucketIds = new ArrayList<>();
        final ArrayList<String> dayList = new ArrayList<>();

        Set<String> selectPaths = null;
        if (mHomeViewModel != null) {
            selectPaths = mHomeViewModel.getKeys(4);
        }
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // A row that throws, for example a null DATA path making new File(null) throw
            // NullPointerException, is skipped and the loop goes on.
            try {
                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                if (fileSize < FILTER_SIZE) {
                    continue;
                }
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(path);

                LUtil.d("init >> " + path);

                if (!file.exists()) {
                    continue;
                }
                long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                // DATE_MODIFIED is in seconds, so it is scaled to milliseconds for FileUpBean and
                // DateUtils.
                long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                String bucketDisPlayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // MediaStore.Audio.Media._ID names the same _id column, so this is the image row's
                // own id.
                long mediaId = cursor.getLong(cursor.getColumnIndex((MediaStore.Audio.Media._ID)));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);

                FileUpBean fileUpBean = new FileUpBean(-1, fileId, path, fileSize, displayName, modifyTime, mimeType, uri.toString());

                if (selectPaths != null && !selectPaths.isEmpty() && selectPaths.contains(fileUpBean.getPath())) {
                    fileUpBean.setCheck(true);
                }

                // Rows come newest first, so day groups appear in descending order and each new
                // day is appended at the end.
                String date = DateUtils.getDayStr(modifyTime);
                if (dayList.contains(date)) {
                    final int dayIndex = dayList.indexOf(date);
                    if (0 <= dayIndex && dayIndex < timeItems.size()) {
                        ParentItem item = timeItems.get(dayIndex);
                        if (item != null) {
                            item.getChildItemList().add(fileUpBean);
                        }
                    } else {
                        ArrayList<FileUpBean> images = new ArrayList<>();
                        images.add(fileUpBean);
                        ParentItem item = new ParentItem(date, images);
                        item.setExpand(true);
                        item.setCanCollapsed(true);
                        timeItems.add(dayIndex, item);
                    }
                } else {
                    ArrayList<FileUpBean> images = new ArrayList<>();
                    images.add(fileUpBean);
                    dayList.add(date);
                    ParentItem item = new ParentItem(date, images);
                    item.setExpand(true);
                    item.setCanCollapsed(true);
                    timeItems.add(item);
                }

                // An empty bucket name falls back to the parent folder's name; for example,
                // /x/Pictures/a.jpg gives "Pictures".
                String albumName = bucketDisPlayName;
                if (TextUtils.isEmpty(bucketDisPlayName)) {
                    albumName = new File(file.getParent()).getName();
                }

                //-------------------目录data包装--------------------
                if (mBucketIds.contains(bucketId)) {
                    // Albums are keyed by bucket id, not by name, so two folders with the same
                    // name stay separate. An album's place follows the newest image in it.
                    int albumIndex = mBucketIds.indexOf(bucketId);
                    if (0 <= albumIndex && albumIndex < albumItems.size()) {
                        ParentItem item = albumItems.get(albumIndex);
                        if (item != null) {
                            item.getChildItemList().add(fileUpBean);
                        }
                    } else {
                        ArrayList<FileUpBean> images = new ArrayList<>();
                        images.add(fileUpBean);
                        ParentItem parentItem = new ParentItem(albumName, images);
                        // Album groups start collapsed, unlike the day groups.
                        parentItem.setExpand(false);
                        parentItem.setCanCollapsed(true);
                        albumItems.add(albumIndex, parentItem);

                    }
                } else {
                    ArrayList<FileUpBean> images = new ArrayList<>();
                    images.add(fileUpBean);

                    mBucketIds.add(bucketId);
                    ParentItem parentItem = new ParentItem(albumName, images);
                    parentItem.setExpand(false);
                    parentItem.setCanCollapsed(true);
                    albumItems.add(parentItem);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed before posting. postValue can be called off the main thread, and
        // observers get only the latest value posted.
        cursor.close();
        photoViewModel.getTimesItemsLiveData().postValue(new ArrayList<ParentItem>(timeItems));
        photoViewModel.getAlbumItemsLiveData().postValue(new ArrayList<ParentItem>(albumItems));
    }

    /**
     * Resets isLoading, cancels the pending query under the last token and drops queued results.
     * It also discards the handler, so the next loadData starts fresh.
     */
    public void removeQueryHandler() {
        isLoading = false;
        if (mQueryHandler != null) {
            mQueryHandler.cancelOperation(token);
            mQueryHandler.removeCallbacksAndMessages(null);
            mQueryHandler = null;
        }
        if (timeItems != null) {
            timeItems.clear();
        }
        if (albumItems != null) {
            albumItems.clear();
        }
    }


}
