/*
 * Keeps one lazily created UploadManager with a thread pool of one core thread, at most five, an
 * unbounded queue and caller-runs rejection, plus a synchronized insertion-ordered set of upload
 * tasks looked up by upload-info id. startTask filters out finished uploads and duplicates already
 * in progress before registering and queueing a task. The pause methods tell a task to pause, then
 * drop it from the set and from the pool's queue.
 */
package com.cyretix.anybox.updownload;

import com.cyretix.anybox.db.model.UploadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {


    private static UploadManager sManager;
    private static ThreadPoolExecutor sThreadPool;
    Set<UploadTask> mUploadTasks = Collections.synchronizedSet(new LinkedHashSet<UploadTask>());
    public static  int num = 0;
    private UploadManager() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        sThreadPool = new ThreadPoolExecutor(
                1, 5, 5, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static UploadManager getInstance() {
        if (sManager == null) {
            synchronized (UploadManager.class) {
                if (sManager == null) {
                    sManager = new UploadManager();
                }
            }
        }
        return sManager;
    }


    public synchronized UploadTask getTask(UploadInfo info) {
        for (UploadTask uploadTask : mUploadTasks) {
            if (info.getId() == uploadTask.mUploadInfo.getId()) {
                return  uploadTask;
            }
        }
        return null;
    }

    public synchronized void addTask(UploadTask uploadTask) {
        mUploadTasks.add(uploadTask);
    }

    private static final List<UploadTask> sUploadTasks = Collections.synchronizedList(new ArrayList<UploadTask>());

    /** The upload tasks restored at start; the transfer list clears it. */
    public static List<UploadTask> getUploadTasks() {
        return sUploadTasks;
    }

    public synchronized void removeTask(UploadTask uploadTask) {
        mUploadTasks.remove(uploadTask);
    }


    public void startTask(UploadTask uploadTask){
        UploadTask task = getTask(uploadTask.mUploadInfo);
        // startTask does not queue an upload whose info is marked TASK_DONE.
        if(uploadTask.mUploadInfo != null&& uploadTask.mUploadInfo.getStatus()== TaskStatus.TASK_DONE){
            return;
        }
        // A different task for the same id blocks this one only while that task is TASK_DOING; a
        // registered but waiting or paused one does not.
        if(task!=null&&task!=uploadTask&&task.mUploadInfo.getStatus()==TaskStatus.TASK_DOING){
           return;
        }
        mUploadTasks.add(uploadTask);
        sThreadPool.execute(uploadTask);
    }


        public synchronized void pauseAllTask() {
            // Drops queued tasks without calling their pauseTask; a running upload is not touched
            // here.
            sThreadPool.getQueue().clear();
            mUploadTasks.clear();
        }

        public synchronized void pauseTask(UploadInfo info) {
            UploadTask uploadTask = getTask(info);
            if (uploadTask != null) {
                // The task is told to pause before it leaves the set; pool removal only succeeds
                // while it is still queued.
                uploadTask.pauseTask();
                mUploadTasks.remove(uploadTask);
                sThreadPool.remove(uploadTask);
            }
        }

    /**
     * Same steps as the info-based pauseTask, for a task that need not be registered.
     */
    public synchronized void pauseTask(UploadTask uploadTask) {
        uploadTask.pauseTask();
        mUploadTasks.remove(uploadTask);
        sThreadPool.remove(uploadTask);
    }



}
