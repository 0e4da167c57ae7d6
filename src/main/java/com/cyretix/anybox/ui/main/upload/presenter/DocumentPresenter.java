/*
 * Loads document files from the external MediaStore Files table for the select-files view.
 * loadData builds the selection through getArgs and initArgs and starts an asynchronous
 * QueryHandler query. The cursor comes back through getDataFromCursor, which keeps only files of
 * at least 1024 bytes that exist on disk and posts the list to the view on the UI thread.
 * isLoading and token are shared by these steps so that a repeated request is ignored and
 * removeQueryHandler can cancel the pending one.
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

public class DocumentPresenter extends BasePresenter implements IMode {

    /**
     * Held weakly so the presenter does not keep a destroyed view alive; every use checks get()
     * for null first.
     */
    protected WeakReference<SelectFilesIView> mViewReference;

    /**
     * 标致符，指明正在从数据库中读取数据
     */
    private boolean isLoading = false;
    private QueryHandler mQueryHandler;
    /**
     * The filter id of the latest request, reused as the query token when cancelling.
     */
    private int token;

    public DocumentPresenter(SelectFilesIView view) {
        mViewReference = new WeakReference<>(view);
    }

    @Override
    public void loadData(Context context, int token) {
        // Only a repeat of the in-flight token is dropped; a different token starts a new query
        // while the old one may still run.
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
        // A fresh handler is created on every call, replacing the reference to any earlier one.
        mQueryHandler = new QueryHandler(context.getApplicationContext().getContentResolver());
        Args args = getArgs(token);
        this.token = token;
        // Newest modified first; rows with equal dates are ordered by descending id.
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
        // Only filter 33 is known; any other id throws before the query starts.
        switch (filterId) {
            // 文档分类
            case 33:
                mimetypes = MyApplication.getContext().getResources().getStringArray(
                        R.array.document_list);
                String[] extras = MyApplication.getContext().getResources()
                        .getStringArray(R.array.document_list_extra);
                initArgs(args, mimetypes, extras);
                break;
            default:
                throw new IllegalArgumentException("unknown token:" + filterId);
        }
        return args;
    }

    /**
     * With types [a, b] and extras [x], the selection becomes "mime_type = ?  OR mime_type = ?  OR
     * _data  like '%.x' ", so a row matches either by MIME type or by file extension.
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
        // The types array binds one value to each "?" in order, so its length must equal the
        // number of placeholders.
        args.selectionArgs = types;
        args.projection = sNormalProjection;
    }

    /**
     * Cancels the pending query, drops any queued handler messages and clears isLoading so the
     * next loadData is not skipped.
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
            // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty
            // list is delivered.
            data.moveToFirst();
            while (!data.isAfterLast()) {
                try {
                    // 第3列为文件路径，第4列为文件大小
                    File f = new File(data.getString(3));
                    long size = data.getLong(4);
                    // Files under 1024 bytes or missing from disk are skipped; a failing row skips
                    // only that row.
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
            // A null cursor throws at moveToFirst, the outer catch handles it, and an empty list
            // is still posted.
            if (data != null) {
                data.close();
            }
        }
        // Delivery is posted to the UI thread; if the view has been collected by then, the list is
        // dropped.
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
