/*
 * Shows the upload records of the current account in an expandable list, split into an in-progress
 * group and a group of status-3 entries. It lets the user start, pause, resume, open, delete and
 * clear those records. init must run first because it creates the parallel group and child lists,
 * the adapter and the status-click handler. lazyLoad then wires loadData, whose database observer
 * rebuilds both lists on every change, and the adapter callbacks. Each change a callback makes is
 * written to the DAO off the main thread through mRxManager, while UploadManager starts or pauses
 * the matching UploadTask.
 */
package com.cyretix.anybox.ui.task;

import com.cyretix.anybox.base.LazyloadFragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.ui.task.adapter.UpLoadAdapter;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.updownload.UploadTask;
import com.cyretix.anybox.util.FileOpenUtil;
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

@AndroidEntryPoint(LazyloadFragment.class)
public class UploadFrag extends Hilt_UploadFrag {

    ExpandableListView rv_upload;
    UpLoadAdapter uploadAdapter;
    @Inject
    UploadInfoDao dbManager;

    /**
     * Parallel lists: group.get(i) is the header for child.get(i), so every add or remove must
     * touch both at the same index.
     */
    List<GroupBean> group;
    List<List<UploadInfo>> child;

    @Override
    protected int setContentView() {
        return R.layout.fragment_upload;
    }

    @Override
    protected void init() {
        ((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.FAMILY0409);

        group = new ArrayList<>();
        child = new ArrayList<>();
        uploadAdapter = new UpLoadAdapter(getContext(), group, child);
        rv_upload = rootView.findViewById(R.id.rv_upload);
        rv_upload.setAdapter(uploadAdapter);
        // Status-click cycle: -1 and 2 both go to 1 and get a new UploadTask, while 0 and 1 go to
        // 2 and are paused. The new status is saved before the task starts, so the stored row
        // matches. Any other status, such as 3, falls through with no effect.
        uploadAdapter.setStatusClick(item -> {
            switch (item.getStatus()) {
                case -1:
                    item.setStatus(1);
                    saveUpload(item);
                    UploadTask task = new UploadTask(item, dbManager);
                    UploadManager.getInstance().startTask(task);
                    break;
                case 1:
                case 0:
                    item.setStatus(2);
                    UploadManager.getInstance().pauseTask(item);
                    saveUpload(item);
                    break;
                case 2:
                    item.setStatus(1);
                    saveUpload(item);
                    UploadTask resumedTask = new UploadTask(item, dbManager);
                    UploadManager.getInstance().startTask(resumedTask);
                    break;
            }
        });
    }

    /**
     * Writes the item's current fields through the DAO on the schedulers set by
     * RxUtil.rxSchedulerHelper; the mapped filename is not used and errors are dropped.
     */
    private void saveUpload(UploadInfo item) {
        mRxManager.addSubscribe(Flowable.just(item)
                .map(uploadInfo -> {
                    dbManager.updateUploadInfo(uploadInfo);
                    return uploadInfo.getFilename();
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<String>(getContext()) {
                    @Override
                    protected void _onNext(String s) {
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }


    @Override
    protected void lazyLoad() {
        loadData();
        networkIsRequest();
        uploadAdapter.setOnItemClickListener(new UpLoadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                // Only status-3 entries open, using the local path stored on the record.
                UploadInfo downloadInfo = child.get(groupPosition).get(childPosition);
                if (downloadInfo.getStatus() == 3) {
                    FileOpenUtil.openFileByLocal(getActivity(), downloadInfo.getPath());
                }
            }

            @Override
            public void onDeleteClick(int groupPosition, int childPosition) {
                UploadInfo uploadInfo = child.get(groupPosition).get(childPosition);
                // Status-3 records stay in the table with is_delete set to 1 and are saved, while
                // other records are removed from the table; both paths pause the task first.
                if (uploadInfo.getStatus() == 3) {
                    uploadInfo.setIs_delete(1);
                    UploadManager.getInstance().pauseTask(uploadInfo);
                    saveUpload(uploadInfo);
                } else {
                    UploadManager.getInstance().pauseTask(uploadInfo);
                    deleteSingle(uploadInfo);
                }

                // Removing the last entry of a group drops its header too, which keeps group and
                // child the same size; notifyData then shows the empty view if nothing is left.
                child.get(groupPosition).remove(uploadInfo);
                if (child.get(groupPosition).size() == 0) {
                    group.remove(groupPosition);
                    child.remove(groupPosition);
                }
                notifyData();

            }

            @Override
            public void onSelectClick(int status) {
                switch (status) {
                    case 0:
                        MyDialog dialog = new MyDialog(getContext());
                        dialog.setContent(getString(R.string.FAMILY0600), "仅清空记录，不会删除已上传到设备的文件");
                        dialog.setButText(getString(R.string.FAMILY0070), getString(R.string.selector_send));
                        dialog.setOnButListener(b -> {
                            // The clear runs only when the dialog listener reports false.
                            if (!b) {
                                ToastUtils.toast("清空成功");
                                deleteAllDone();
                            }
                        });
                        dialog.show();
                        break;
                    case 1:
                        taskStop();
                        break;
                    case 2:
                        // Passing 2 makes startTask restart every entry of the first group, not
                        // only those at status -1.
                        startTask(2);
                        break;
                }
            }

            @Override
            public void onReqeustWifi(int status) {

            }
        });
    }

    /**
     * Deletes the row through the DAO off the main thread; the returned 0 only feeds the
     * subscriber, and errors are dropped.
     */
    private void deleteSingle(UploadInfo info) {
        mRxManager.addSubscribe(Flowable.just(info)
                .map(uploadInfo -> {
                    dbManager.deleteUpload(uploadInfo);
                    return 0;
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<Integer>(getContext()) {
                    @Override
                    protected void _onNext(Integer integer) {
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    final int MESSAGE_REQUEST = 0x00;

    /**
     * Bound to the looper of the thread that builds the fragment; receives the delayed
     * MESSAGE_REQUEST posted by networkIsRequest, and onDestroy clears its queue.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REQUEST:

                    break;
            }
        }
    };

    private void loadData() {
        String uid = AccountManager.random_code;
        int bid = AccountManager.getUserId();
        // Observes the query with this fragment as lifecycle owner, so every change to the
        // account's rows rebuilds both groups. pause starts true and is AND-ed for each non-3 row,
        // so it stays true only when every such row is at 2 or -1. For rows at 2, -1 and 1 it ends
        // false, and with no such rows it stays true.
        dbManager.queryUpAllList(bid, uid).observe(UploadFrag.this, list -> {
            LogUtils.logi("list changed loadData");
            List<UploadInfo> finishInfo = new ArrayList<>();
            List<UploadInfo> doingInfo = new ArrayList<>();
            boolean pause = true;
            for (UploadInfo upload : list) {
                if (upload.getStatus() == 3) {
                    finishInfo.add(upload);
                } else {
                    doingInfo.add(upload);
                    pause = (upload.getStatus() == 2 || upload.getStatus() == -1) & pause;
                }
            }
            updateList(finishInfo, doingInfo, pause);
        });
    }

    /**
     * 任务列表内容
     */
    private void updateList(List<UploadInfo> finishInfo, List<UploadInfo> doingInfo, boolean pause) {
        child.clear();
        group.clear();

        if (doingInfo != null && doingInfo.size() > 0) {
            // The first group, when present, holds all non-3 rows, and its header name is what
            // startTask, taskStop and deleteAllDone compare against to find it. Both headers get
            // the same pause flag.
            GroupBean bean = new GroupBean(pause, getString(R.string.FAMILY0148));
            group.add(bean);
            child.add(doingInfo);
        }
        // The status-3 group is added second, and only while the fragment is attached.
        if (finishInfo != null && finishInfo.size() > 0 && isAdded()) {
            GroupBean bean = new GroupBean(pause, getString(R.string.FAMILY0149));
            group.add(bean);
            child.add(finishInfo);
        }

        notifyData();

        // Groups are expanded after notifyData so the adapter already reports them.
        for (int i = 0; i < group.size(); i++) {
            rv_upload.expandGroup(i);
        }
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rv_upload.setVisibility(View.VISIBLE);
    }

    private void notifyData() {
        uploadAdapter.notifyDataSetChanged();
        if (group.size() == 0) {
            rootView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_empty).setVisibility(View.GONE);
        }
    }

    /**
     * Works only on index 0, and only when its header is the in-progress name; for example, with
     * only status-3 rows nothing starts. With status 2, rows at 0, 1, 2 and -1 all get status 1
     * and a new task; any other value limits this to rows at -1.
     */
    private void startTask(int status) {
        if (group.size() == 0) {
            return;
        }
        if (getString(R.string.FAMILY0148).equals(group.get(0).getGroupName())) {
            for (UploadInfo upload : child.get(0)) {
                LogUtils.logd("networkIsRequest   it >> ${upload.status}");
                if (upload.getStatus() == -1 || status == 2) {
                    upload.setStatus(1);
                    saveUpload(upload);
                    UploadTask task = new UploadTask(upload, dbManager);
                    UploadManager.getInstance().startTask(task);
                }
            }
            uploadAdapter.notifyDataSetChanged();
        }

    }

    private void deleteAllDone() {
        // Finds the status-3 group. With two groups it is index 1, since updateList adds it
        // second; with one group it is index 0 only if its header matches, otherwise -1 leaves the
        // lists alone. Example: groups [in progress, done] give 1.
        int removeIndex = -1;
        if (group.size() == 2) {
            removeIndex = 1;
        } else if (group.size() == 1) {
            if (getString(R.string.FAMILY0149).equals(group.get(0).getGroupName())) {
                removeIndex = 0;
            }
        }
        int finalIndex = removeIndex;
        mRxManager.addSubscribe(Flowable.just(removeIndex)
                .map(integer -> {
                    // The DAO call does not depend on the index; the index is only carried through
                    // to the main-thread callback.
                    dbManager.markFinishDelete();
                    return finalIndex;
                }).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<Integer>(getContext()) {
                    @Override
                    protected void _onNext(Integer index) {
                        // The bounds check covers the lists changing size while the database call
                        // ran, for example after a rebuild from loadData.
                        if (index >= 0 && index < child.size()) {
                            child.remove((int) index);
                            group.remove((int) index);
                        }
                        notifyData();
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    private void taskStop() {
        if (group.size() == 0) {
            return;
        }
        // Pauses only when the first group is the in-progress one. The DAO batch update runs
        // asynchronously, while UploadManager.pauseAllTask is called here at once and again in
        // updateInfoBatch after the write finishes.
        if (getString(R.string.FAMILY0148).equals(group.get(0).getGroupName())) {
            updateInfoBatch(child.get(0));
            UploadManager.getInstance().pauseAllTask();
        }

    }

    private void updateInfoBatch(List<UploadInfo> selectUp) {
        mRxManager.addSubscribe(Flowable.just(selectUp)
                .map(new Function<List<UploadInfo>, String>() {
                    @Override
                    public String apply(List<UploadInfo> uploadInfoList) throws Exception {
                        // The list argument is not read; the DAO pauses rows through its own
                        // query.
                        dbManager.pauseAllTask();
                        return "";
                    }
                }).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<String>(getContext()) {
                    @Override
                    protected void _onNext(String s) {
                        UploadManager.getInstance().pauseAllTask();
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    private void networkIsRequest() {
        // Only a Boolean true counts. Removing pending messages before posting means a burst of
        // changes within one second leaves a single message, sent a second after the last change.
        mRxManager.on("network_change", o -> {
            LogUtils.logd("NETWORK onChanged  >> $ret");
            if (o instanceof Boolean) {
                boolean networkChanged = (boolean) o;
                if (networkChanged) {
                    mHandler.removeMessages(MESSAGE_REQUEST);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST, 1000);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback so none runs after destroy; the
        // adapter is then released and the shared lists emptied.
        mHandler.removeCallbacksAndMessages(null);
        uploadAdapter.onDestroy();
        group.clear();
        child.clear();
    }
}
