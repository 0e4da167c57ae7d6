/*
 * Lists the current user's download records under one parent directory as an expandable list with
 * an unfinished section and a finished section. lazyLoad starts observing queryRoot, and each
 * emission rebuilds the shared group and child lists through updateListData. The click handlers
 * change numeric status codes and write them to the DAO on a background scheduler through Rx, then
 * start or pause tasks through the DownloadManager singleton. group and child are kept
 * index-aligned with each other and with the adapter, so any removal must drop the same index from
 * both lists.
 */
package com.cyretix.anybox.ui.task;

import com.cyretix.anybox.base.LazyloadFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.ui.task.adapter.DownLoadAdapter;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.util.FileOpenUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.LogUtils;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 下载任务
 */
@AndroidEntryPoint(LazyloadFragment.class)
public class DownloadFrag extends Hilt_DownloadFrag {

    private final int MESSAGE_REQUEST = 0;
    /**
     * Index-aligned with child: group.get(i) is the header for child.get(i). Holds at most two
     * entries, with the unfinished section first and the finished section second.
     */
    private List<GroupBean> group;
    private List<List<DownloadInfo>> child;
    ExpandableListView rv_upload;

    @Inject
    DownloadInfoDao dbManager;
    private DownLoadAdapter downloadAdapter;
    /**
     * Directory whose contents are listed. It stays 0 unless an "id" argument was supplied, and it
     * is passed to queryRoot.
     */
    int parentDirID = 0;


    /**
     * Stores the directory id under the key "id", which init reads back.
     */
    public static DownloadFrag getInstance(int id) {
        DownloadFrag fragment = new DownloadFrag();
        Bundle arg = new Bundle();
        arg.putInt("id", id);
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_upload;

    }

    /**
     * The adapter is given these same list instances, so later code changes them in place and
     * calls notifyData instead of handing the adapter new lists.
     */
    @Override
    protected void init() {
        Bundle arg = getArguments();
        if (arg != null) {
            parentDirID = arg.getInt("id");
        }
        group = new ArrayList<>();
        child = new ArrayList<>();
        ((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.FAMILY0409);
        downloadAdapter = new DownLoadAdapter(getContext(), group, child);
        rv_upload = rootView.findViewById(R.id.rv_upload);
        rv_upload.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(new DownLoadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                // Positions index the shared lists directly, so they are valid only while group
                // and child still match what the adapter last showed.
                DownloadInfo item = child.get(groupPosition).get(childPosition);
                // A finished file (status 3) is opened from its local path. A directory opens the
                // download view route with its id and name, whatever its status.
                if (item.getDownloadStatus() == 3 && !item.isDir()) {
                    FileOpenUtil.openFileByLocal(getContext(), item.getLocalPath());
                }
                if (item.isDir()) {
                    ARouter.getInstance().build("/anbao/view_download").withInt("id", item.getId()).withString("name", item.getFileName()).navigation();
                }
            }

            @Override
            public void onDeleteClick(int groupPosition, int childPosition) {
                DownloadInfo item = child.get(groupPosition).get(childPosition);
                // The steps run in order: database delete, task pause, then list removal. When a
                // section empties, its header and its child list are removed at the same index so
                // the two lists stay aligned; for example, deleting the last unfinished item turns
                // [unfinished, finished] into [finished].
                deleteData(item);
                DownloadManager.getInstance().pauseTask(item);
                child.get(groupPosition).remove(item);
                if (child.get(groupPosition).size() == 0) {
                    group.remove(groupPosition);
                    child.remove(groupPosition);
                }
                notifyData();
            }

            @Override
            public void onSelectClick(int code) {
                // Code 0 asks for confirmation before clearing finished records, code 1 pauses
                // everything and code 2 resumes everything.
                if (code == 0) {
                    MyDialog dialog = new MyDialog(getContext());
                    // The message says only the records are cleared and downloaded files stay on
                    // the device.
                    dialog.setContent("清空记录", "仅清空记录，不会删除已下载到设备的文件");
                    dialog.setButText(getString(R.string.FAMILY0070), getString(R.string.FAMILY0473));
                    dialog.setOnButListener(aBoolean -> {
                        // deleteAllDone runs only when the dialog reports false.
                        if (!aBoolean)
                            deleteAllDone();
                    });
                    dialog.show();
                } else if (code == 1) {
                    stopAllTask();
                } else if (code == 2) {
                    startAllTask();
                }
            }

            @Override
            public void onReqeustWifi(int type) {
            }
        });
        downloadAdapter.setStatusListener(new DownLoadAdapter.StatusClickListener() {
            @Override
            public void callBack(DownloadInfo it) {
                LUtil.d("setOnClickListener getDownloadStatus>> " + it.getDownloadStatus());
                // Status 0 or 1 becomes 2: the task is paused, and the new status is saved for the
                // item and, for a directory, for its pending children. Status 2 or -1 becomes 1,
                // and saveData(it) starts a new DownloadTask once the row is written. Any other
                // status, such as 3, is left unchanged.
                switch (it.getDownloadStatus()) {
                    case 0:
                    case 1:
                        it.setDownloadStatus(2);
                        DownloadManager.getInstance().pauseTask(it);
                        saveData(it, 2);
                        break;
                    case 2:
                    case -1:
                        it.setDownloadStatus(1);
                        saveData(it);
                        break;
                }
            }
        });
    }

    /**
     * Runs on the scheduler set by rxSchedulerHelper: it deletes the row, then refreshes the
     * user's file count and finished count. For a directory, each child from querySubList is
     * removed by its own deleteData subscription, so nested directories are emptied one level per
     * subscription.
     */
    private void deleteData(DownloadInfo item) {
        mRxManager.addSubscribe(Flowable.just(item)
                .map(o -> {
                    dbManager.deleteDownload(o);
                    dbManager.updateFileCount(AccountManager.getUserId());
                    dbManager.updateFileFinishCount(AccountManager.getUserId());
                    if (o.isDir()) {
                        List<DownloadInfo> list = dbManager.querySubList(o.getId());
                        for (DownloadInfo a : list) {
                            deleteData(a);
                        }
                    }
                    return 0;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<Integer>(getContext()) {
                    @Override
                    protected void _onNext(Integer it) {
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    /**
     * Flowable.just wraps item, so o and item are the same object and the status set here is what
     * updateDownloadInfo writes. A directory's children come from querySubLoadingReady and get the
     * same status through their own calls. Each emitted item, parent or child, is then paused in
     * DownloadManager.
     */
    private void saveData(DownloadInfo item, int status) {
        mRxManager.addSubscribe(Flowable.just(item)
                .map(o -> {
                    item.setDownloadStatus(status);
                    dbManager.updateDownloadInfo(o);
                    if (o.isDir()) {
                        List<DownloadInfo> list = dbManager.querySubLoadingReady(o.getId());
                        for (DownloadInfo a : list) {
                            saveData(a, status);
                        }
                    }
                    return item;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<DownloadInfo>(getContext()) {
                    @Override
                    protected void _onNext(DownloadInfo it) {
                        DownloadManager.getInstance().pauseTask(it);
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    /**
     * Performs the same write as the two-argument form, but the caller's subscriber receives the
     * result. The empty string is emitted only to fit the String type, and startAllTask uses this
     * form to start the task after the write.
     */
    private void saveData(DownloadInfo item, int status, RxSubscriber<String> subscriber) {
        mRxManager.addSubscribe(Flowable.just(item)
                .map(o -> {
                    item.setDownloadStatus(status);
                    dbManager.updateDownloadInfo(o);
                    if (o.isDir()) {
                        List<DownloadInfo> list = dbManager.querySubLoadingReady(o.getId());
                        for (DownloadInfo a : list) {
                            saveData(a, status);
                        }
                    }
                    return "";
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(subscriber));
    }

    /**
     * Writes the item as it stands, so the caller must set the status first; a fresh DownloadTask
     * is started only after the write.
     */
    private void saveData(DownloadInfo item) {
        mRxManager.addSubscribe(Flowable.just(item)
                .map(o -> {
                    dbManager.updateDownloadInfo(o);
                    return item;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<DownloadInfo>(getContext()) {
                    @Override
                    protected void _onNext(DownloadInfo it) {
                        DownloadTask task = new DownloadTask(it, dbManager);
                        DownloadManager.getInstance().startTask(task);
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }


    /**
     * Data loading is deferred to this hook rather than done in init.
     */
    @Override
    protected void lazyLoad() {
        loadData();
    }


    /**
     * Observes queryRoot with the fragment as lifecycle owner, and each emission sorts every
     * record again. For statuses [3, 2, -1] the finished list gets one item, the unfinished list
     * gets two and the flag stays true; for [3, 1] the flag is false. With no unfinished items the
     * flag stays true, but no unfinished section is built.
     */
    private void loadData() {
        String key = AccountManager.random_code;
        int userId = AccountManager.getUserId();
        dbManager.queryRoot(userId, key, parentDirID).observe(this, downloadInfos -> {
            LogUtils.logd("loadData on data set changed");
            List<DownloadInfo> upedFiles = new ArrayList<>();
            List<DownloadInfo> unFinishFiles = new ArrayList<>();
            boolean allUnFinishPauseOrError = true;
            for (DownloadInfo a : downloadInfos) {
                if (a.getDownloadStatus() == 3) {
                    upedFiles.add(a);
                } else {
                    unFinishFiles.add(a);
                    // Once false, the flag stays false for the rest of the pass.
                    allUnFinishPauseOrError = allUnFinishPauseOrError && (a.getDownloadStatus() == 2 || a.getDownloadStatus() == -1);
                }
            }
            updateListData(upedFiles, unFinishFiles, allUnFinishPauseOrError);
        });
    }

    /**
     * Rebuilds both sections from scratch with the unfinished section first, so index 0 is the
     * unfinished section whenever it exists. Both headers receive the same flag.
     */
    private void updateListData(List<DownloadInfo> upedFiles, List<DownloadInfo> unFinishFiles, boolean allUnFinishPauseOrError) {
        child.clear();
        group.clear();
        if (unFinishFiles.size() > 0) {
            GroupBean upcomming = new GroupBean(allUnFinishPauseOrError, getString(R.string.FAMILY0150));
            group.add(upcomming);
            child.add(unFinishFiles);
        }
        if (upedFiles.size() > 0) {
            GroupBean uped = new GroupBean(allUnFinishPauseOrError, getString(R.string.FAMILY0149));
            group.add(uped);
            child.add(upedFiles);
        }
        notifyData();
        // Groups are expanded after notifyData so the adapter already reports the new count, and
        // every rebuild expands all sections again.
        for (int i = 0; i < group.size(); i++) {
            rv_upload.expandGroup(i);
        }

        // The loading indicator is hidden and the list shown on the first emission, and again on
        // each later one.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rv_upload.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the first section is the unfinished one, which it recognises by comparing the
     * label with the same string resource used to build it.
     */
    private void stopAllTask() {
        if (group.size() == 0) {
            return;
        }
        LogUtils.logd("stopAllTask ");
        if (getString(R.string.FAMILY0150).equals(group.get(0).getGroupName())) {
            mRxManager.addSubscribe(Flowable.just("")
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String it) throws Exception {
                            // Pauses all of the user's tasks in the database on the background
                            // scheduler; DownloadManager pauses the running tasks only after that
                            // write.
                            dbManager.pauseAllTask(AccountManager.getUserId());
                            return "";
                        }
                    })
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(new RxSubscriber<String>(getContext()) {
                        @Override
                        protected void _onNext(String o) {
                            DownloadManager.getInstance().pauseAllTask();
                        }

                        @Override
                        protected void _onError(String message) {

                        }
                    }));
            // Runs right after subscribing, not after the database write.
            downloadAdapter.notifyDataSetChanged();
        }
    }

    private void startAllTask() {
        LogUtils.logd("startTask startTask>> ${group.size}");
        if (group.size() == 0) {
            return;
        }
        // Only items in the unfinished section with status 2 or -1 are restarted. Each is saved
        // with status 1 (along with its pending children if it is a directory), and its task
        // starts once the write completes.
        if (getString(R.string.FAMILY0150).equals(group.get(0).getGroupName())) {
            for (DownloadInfo download : child.get(0)) {
                LogUtils.logd("startTask >> " + download.getDownloadStatus());
                if (download.getDownloadStatus() == 2 || download.getDownloadStatus() == -1) {
                    saveData(download, 1, new RxSubscriber<String>(getContext()) {
                        @Override
                        protected void _onNext(String o) {
                            DownloadTask task = new DownloadTask(download, dbManager);
                            DownloadManager.getInstance().startTask(task);
                        }

                        @Override
                        protected void _onError(String message) {
                        }
                    });
                }
            }
        }
    }


    /**
     * Shows the empty view exactly when there are no sections.
     */
    private void notifyData() {
        downloadAdapter.notifyDataSetChanged();
        if (group.size() == 0) {
            rootView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_empty).setVisibility(View.GONE);
        }
    }

    /**
     * Marks finished records in the database on the background scheduler, then removes the
     * finished section from the local lists.
     */
    private void deleteAllDone() {
        mRxManager.addSubscribe(Flowable.just(0)
                .map(it -> {
                    dbManager.markFinishDelete();
                    return it;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<Integer>(getContext()) {
                    @Override
                    protected void _onNext(Integer o) {
                        // Index of the finished group, found once the database work is done,
                        // since the lists may have been rebuilt meanwhile: [unfinished, finished]
                        // gives 1, [finished] alone gives 0, [unfinished] or an empty list gives -1.
                        int index = group.size() == 2 ? 1 : (group.size() == 1 && getString(R.string.FAMILY0149).equals(group.get(0).getGroupName()) ? 0 : -1);
                        if (index >= 0) {
                            // index is an int, so remove(int) by index is called.
                            child.remove(index);
                            group.remove(index);
                        }
                        // The toast and the refresh happen even when no finished section was
                        // found.
                        ToastUtils.toast(getString(R.string.FAMILY1185));
                        notifyData();
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    /**
     * Passes the destroy on to the adapter after the base fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logd("onDestroy >>> ");
        downloadAdapter.onDestroy();
    }
}
