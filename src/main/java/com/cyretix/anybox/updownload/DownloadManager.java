/*
 * Keeps one lazily created DownloadManager that owns a thread pool and a synchronized,
 * insertion-ordered set of the download tasks now registered. startTask looks in the set for
 * another task with the same entry id, then registers the task and submits it to the pool;
 * DownloadTask calls removeTask on itself in postSuccess and postFail. Lookups match on
 * DownloadInfo id, and the pause methods drop queued work from the pool and tasks from the set.
 */
package com.cyretix.anybox.updownload;

import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.enbox.base.utils.LogUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {


    private static DownloadManager sManager;
    private static ThreadPoolExecutor sThreadPool;
    Set<DownloadTask> mHashSet = Collections.synchronizedSet(new LinkedHashSet<DownloadTask>());

    private DownloadManager() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor does not grow past its one
        // core thread, so submitted tasks run one after another and the caller-runs policy is not
        // reached while the pool is open.
        sThreadPool = new ThreadPoolExecutor(
                1, 5, 5, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * The pool is created with the instance, so getThreadPool returns null until this has been
     * called once.
     */
    public static DownloadManager getInstance() {
        if (sManager == null) {
            synchronized (DownloadManager.class) {
                if (sManager == null) {
                    sManager = new DownloadManager();
                }
            }
        }
        return sManager;
    }

    /** The registered tasks. */
    public static Set<DownloadTask> getHashSet() {
        return getInstance().mHashSet;
    }

    public synchronized void addTask(DownloadTask downloadTask) {
        LUtil.d("getTask  addTask>> "+mHashSet.size());
        this.mHashSet.add(downloadTask);
    }

    public synchronized void removeTask(DownloadTask downloadTask) {
        this.mHashSet.remove(downloadTask);
    }

    public synchronized DownloadTask getTask(DownloadInfo info) {
        LUtil.d("getTask >> "+mHashSet.size());
        for (DownloadTask downloadTask : mHashSet) {
            if (info.getId() == downloadTask.mEntity.getId()) {
                return downloadTask;
            }
        }
        return null;
    }

    public synchronized DownloadTask getTask(DownloadTask task) {
        LUtil.d("mHashSet size: "+mHashSet.size());
        for (DownloadTask downloadTask : mHashSet) {
            if (task.mEntity.getId() == downloadTask.mEntity.getId()) {
                return downloadTask;
            }
        }
        return null;
    }

    public synchronized void startTask(DownloadTask downloadTask) {
        // A different task object with the same id is already registered, so this one is neither
        // added nor run; the same object passes and is submitted again.
        if (getTask(downloadTask) != null && getTask(downloadTask) != downloadTask) {
            LogUtils.logd("task exist in mHashSet");
            return;
        }
        LUtil.i("startTask task id : " + downloadTask.mEntity.getId());
        addTask(downloadTask);
        sThreadPool.execute(downloadTask);
    }

    public synchronized void pauseAllTask() {
        DownloadTask.isFirst = true;
        // Only queued tasks are discarded; a task already running on the pool thread keeps going.
        sThreadPool.getQueue().clear();
        mHashSet.clear();
        DownloadTask.isFirst = true;
    }

    public static ThreadPoolExecutor getThreadPool(){
        return sThreadPool;
    }

    public synchronized void pauseTask(DownloadInfo info) {
        LUtil.d("getTask  pauseTask>> "+mHashSet.size());
        DownloadTask downloadTask = getTask(info);
        if (downloadTask != null) {
            // remove succeeds only while the task is still queued; once it has started, the flag
            // is set on it instead.
            if(!sThreadPool.remove(downloadTask)){
                downloadTask.flag = true;
            }
            mHashSet.remove(downloadTask);
        }
    }

}
