/*
 * Gives the app several places to run work: a shared pool for background tasks, two lazily created
 * looper threads for file and other serial work, and the main-thread Handler. initialize() must
 * run first, on the main thread, because postTask uses sAsyncExecutor and sUiHandler directly and
 * isUiThread compares against the thread that called it. postTask with a callback runs
 * executeOnThread on the pool and then hands the result to callbackOnUi on the main looper.
 */
package com.cyretix.anybox.ui.main.upload.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cyretix.anybox.ui.main.upload.inter.IThreadCallback;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static final String TAG = "ThreadManager";

    private static final int ASYNCTASK_CORE_SIZE = 30;
    private static final int MAX_ASYNC_SIZE = 40;
    private static final int ROOM_TRANSACTION_ASYNCTASK_CORE_SIZE = 5;
    private static final int ROOM_TRANSACTION_ASYNCTASK_MAX_SIZE = 10;
    private static final int ROOM_QUERY_ASYNCTASK_MAX_SIZE = 10;
    private static final int ROOM_QUERY_ASYNCTASK_CORE_SIZE = 5;
    private static final int SCHEDULED_ASYNCTASK_CORE_SIZE = 10;
    private static final int MAX_COMMON_ASYNC_SIZE = 1000;

    private static HandlerThread sSubThread;
    private static Handler sSubThreadHandler;
    private static HandlerThread sFileThread;
    private static Handler sFileThreadHandler;
    private static Handler sUiHandler;
    private static Thread sUiThread;

    private static ExecutorService sAsyncExecutor;

    /**
     * Builds a pool of 30 direct threads plus an overflow pool of 970 threads (1000 minus 30) with
     * an unbounded queue, through ThreadPoolHelper.
     */
    public static void initialize() {
        sAsyncExecutor = initThreadExecutor(ASYNCTASK_CORE_SIZE, MAX_COMMON_ASYNC_SIZE, "sAsync");
        sUiThread = Thread.currentThread();
        sUiHandler = new Handler(Looper.getMainLooper());
    }

    private static ExecutorService initThreadExecutor(int maxSize, int threadQueueSize, String name) {
        return ThreadPoolHelper.newInstance(maxSize, threadQueueSize, name);
    }

    /**
     * Builds a scheduled pool with maxSize core threads and a keep-alive time of one second. Its
     * rejection handler throws RejectedExecutionException with a name taken from the task class,
     * or from its enclosing-instance field if it has one.
     */
    private static ScheduledThreadPoolExecutor initThreadExecutor(int maxSize, int threadQueueSize, ThreadFactory factory) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(maxSize, factory);
        executor.setMaximumPoolSize(threadQueueSize);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                String name = "";
                try {
                    Field field = r.getClass().getDeclaredField("this$0");
                    field.setAccessible(true);
                    Class<?> owner = field.getClass();
                    name = owner.getName();
                } catch (NoSuchFieldException e) {
                    name = r.getClass().getName();
                }
                throw new RejectedExecutionException("Task " + name + " rejected from " + executor.toString());
            }
        });
        return executor;
    }


    /**
     * Synchronized so that concurrent first calls create only one "file_io" thread. The thread is
     * started before getLooper is called, and getLooper waits until the looper is ready. Tasks
     * posted here run one at a time, in order.
     */
    public static synchronized Handler getFileThreadHandler() {
        if (sFileThreadHandler == null) {
            sFileThread = new HandlerThread("file_io");
            sFileThread.start();
            sFileThreadHandler = new Handler(sFileThread.getLooper());
        }
        return sFileThreadHandler;
    }

    /**
     * Uses the same lazy, synchronized creation as the file thread, but on a separate "sub_thread"
     * looper, so work here runs in sequence apart from file work.
     */
    public static synchronized Handler getSubThreadHandler() {
        if (sSubThreadHandler == null) {
            sSubThread = new HandlerThread("sub_thread");
            sSubThread.start();
            sSubThreadHandler = new Handler(sSubThread.getLooper());
        }
        return sSubThreadHandler;
    }

    /**
     * This getter falls back to the main looper when initialize() has not run yet. The callback
     * form of postTask does not use it.
     */
    public static Handler getUiThreadHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static void executeOnSubThread(Runnable runnable) {
        getSubThreadHandler().post(runnable);
    }

    public static void executeOnFileThread(Runnable r) {
        getFileThreadHandler().post(r);
    }


    public static void postTask(Runnable r) {
        sAsyncExecutor.execute(r);
    }

    /**
     * A null callback makes the task do nothing. An exception from executeOnThread stops the task
     * before anything is posted to the UI.
     */
    public static <T> void postTask(final IThreadCallback<T> callback) {
        sAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    final T result = callback.executeOnThread();
                    sUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callbackOnUi(result);
                        }
                    });
                }
            }
        });
    }

    public static void executeOnUiThread(Runnable r) {
        getUiThreadHandler().post(r);
    }

    /**
     * Returns false for every thread if initialize() ran on some thread other than the main one,
     * or if it never ran.
     */
    public static boolean isUiThread() {
        return Thread.currentThread() == sUiThread;
    }


    // Sleeps again for the remaining time if woken up early
    public static void sleep(long millis) {
        // For example, with millis = 100 and a wake-up at 40 ms, 40 < 100 holds, so millis drops
        // to 60 and the thread sleeps again. After those 60 ms, 60 < 60 is false and the loop
        // exits. A zero or negative millis returns at once.
        long currentTime = 0L;
        long newTime = 0L;
        while (newTime - currentTime < millis) {
            millis -= newTime - currentTime;
            try {
                currentTime = System.currentTimeMillis();
                Thread.sleep(millis);
                newTime = System.currentTimeMillis();
            } catch (InterruptedException e) {
                newTime = System.currentTimeMillis();
            }
        }
    }
}
