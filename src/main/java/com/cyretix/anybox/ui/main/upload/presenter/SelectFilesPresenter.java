/*
 * Queries the external MediaStore Files table for documents and hands the matching files to the
 * select-files view. loadData builds the query through getArgs and initArgs, then starts it on a
 * QueryHandler. The cursor returns through getDataFromCursor, which filters out small or missing
 * files and posts the list to the view on the UI thread. The isLoading flag and the stored token
 * let a repeated request be skipped and let removeQueryHandler cancel the pending query.
 */
package com.cyretix.anybox.ui.main.upload.presenter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.inter.IMode;
import com.cyretix.anybox.ui.main.upload.inter.SelectFilesIView;
import com.cyretix.anybox.ui.main.upload.util.ThreadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectFilesPresenter extends BasePresenter implements IMode {

    /**
     * A weak reference, so the view can be collected while a query is running; each use checks for
     * null.
     */
    protected WeakReference<SelectFilesIView> mViewReference;

    /**
     * 标致符，指明正在从数据库中读取数据
     */
    private boolean isLoading = false;
    private QueryHandler mQueryHandler;
    /**
     * The filter id of the last started query, used both for duplicate detection and for
     * cancelling.
     */
    private int token;

    public SelectFilesPresenter(SelectFilesIView view) {
        mViewReference = new WeakReference<>(view);
    }

    @Override
    public void loadData(Context context, int token) {
        // Only an identical in-flight token is ignored; a different token replaces the handler and
        // starts another query.
        if (isLoading) {
            if (token == this.token) {
                return;
            }
        }
        if (context == null) {
            return;
        }
        isLoading = true;
        if (mViewReference != null && mViewReference.get() != null) {
            mViewReference.get().loading();
        }
        mQueryHandler = new QueryHandler(context.getApplicationContext().getContentResolver());
        Args args = getArgs(token);
        this.token = token;
        // Sorted by modification date descending, then by id descending for equal dates.
        mQueryHandler.startQuery(token, null, args.uri, args.projection, args.selection,
                args.selectionArgs, "date_modified DESC, _id DESC ");
    }

    @Override
    void getDataFromCursor(int token, Cursor cursor) {
        initDocuments(cursor);
        isLoading = false;
    }

    private Args getArgs(int filterId) {
        Args args = new Args();
        String[] mimetypes;
        // 文档分类
        if (filterId == 33) {
            mimetypes = MyApplication.getContext().getResources().getStringArray(
                    R.array.document_list);
            String[] extras = MyApplication.getContext().getResources()
                    .getStringArray(R.array.document_list_extra);
            initArgs(args, mimetypes, extras);
        }
        return args;
    }

    /**
     * For types [a, b] and extras [x], the selection reads "mime_type = ?  OR mime_type = ?  OR
     * _data  like '%.x' ", matching by MIME type or by extension.
     */
    private void initArgs(Args args, String[] types, String[] extras) {
        StringBuilder selectionBuilder = new StringBuilder();

        int typeLength = types.length;
        int extrasLength = (extras == null) ? 0 : extras.length;
        for (int i = 0; i < typeLength; i++) {
            selectionBuilder.append(MediaStore.Files.FileColumns.MIME_TYPE).append(" = ? ");
            if (i != typeLength - 1) {
                selectionBuilder.append(" OR ");
            }
        }

        for (int i = 0; i < extrasLength; i++) {
            selectionBuilder.append(" OR ");
            selectionBuilder.append(MediaStore.Files.FileColumns.DATA)
                    .append("  like '%." + extras[i] + "' ");
        }

        args.uri = MediaStore.Files.getContentUri("external");
        args.selection = selectionBuilder.toString();
        // Each entry of types fills one "?" placeholder in order.
        args.selectionArgs = types;
        args.projection = sNormalProjection;
    }

    /**
     * Cancels the query for the stored token, removes queued messages and resets isLoading so a
     * new load can begin.
     */
    public void removeQueryHandler() {
        if (mQueryHandler != null) {
            mQueryHandler.cancelOperation(token);
            mQueryHandler.removeCallbacksAndMessages(null);
            mQueryHandler = null;
            isLoading = false;
        }
    }

    private void initDocuments(Cursor data) {
        ArrayList<FileUpBean> list = new ArrayList<>();
        try {
            // For an empty cursor the loop body never runs and an empty list is posted.
            data.moveToFirst();
            while (!data.isAfterLast()) {
                try {
                    // 第3列为文件路径，第4列为文件大小
                    File f = new File(data.getString(3));
                    long size = data.getLong(4);
                    // Rows under 1024 bytes or whose file no longer exists are left out; an
                    // exception on one row only skips that row.
                    if (size >= 1024L && f.exists()) {
                        list.add(new FileUpBean(-1, f));
                    }
                } catch (Exception rowEx) {
                    rowEx.printStackTrace();
                }
                data.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A null cursor fails at moveToFirst inside the try, so the code falls through to
            // posting an empty list.
            if (data != null) {
                data.close();
            }
        }
        // The result is posted to the UI thread and discarded if the view is gone.
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewReference != null && mViewReference.get() != null) {
                    mViewReference.get().loadFinish(list);
                }
            }
        });
    }
}
