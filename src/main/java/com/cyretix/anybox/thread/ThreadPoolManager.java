/*
 * Provides one process-wide pool that runs tasks either in parallel or strictly one after another.
 * Parallel tasks go straight to a ThreadPoolExecutor, while serial tasks pass through
 * SerialExecutor, which hands the pool one task at a time. Both paths share the same threads and
 * the same 128-slot work queue. getInstance builds the single instance lazily, and stopThreadPool
 * shuts that shared pool down for both paths.
 */
package com.cyretix.anybox.thread;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 线程池工具
 */

public class ThreadPoolManager {
    private static final String LOG_TAG = ThreadPoolManager.class.getSimpleName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size stays between 2 and 4: with 8 processors it is max(2, min(7, 4)) = 4, and with 2
     * processors it is max(2, min(1, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 processors this allows up to 17 threads. Threads beyond the core count start only
     * once the bounded queue is full.
     */
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static ThreadPoolManager threadPoolManager = null;
    private final Executor SERIAL_EXECUTOR;

    private final Executor sDefaultExecutor;

    /**
     * 并行队列
     */
    private final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    /**
     * 队列
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);


    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolManager #" + mCount.getAndIncrement());
        }
    };

    private ThreadPoolManager() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                sThreadFactory);
        // Core threads also exit after 30 idle seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        SERIAL_EXECUTOR = new SerialExecutor();
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

    public static ThreadPoolManager getInstance() {
        if (threadPoolManager == null) {
            synchronized (ThreadPoolManager.class) {
                if (threadPoolManager == null)
                    threadPoolManager = new ThreadPoolManager();
            }
        }
        return threadPoolManager;
    }

    /**
     * 添加串行任务队列
     *
     * @param runnable runnable
     */
    public void addSerialTask(Runnable runnable) {
        Objects.requireNonNull(runnable, "addTask(Runnable runnable)传入参数为空");
        Log.i(LOG_TAG, "目前有" + THREAD_POOL_EXECUTOR.getActiveCount() + "个线程正在进行中,有" + sPoolWorkQueue.size() + "个任务正在排队");
        sDefaultExecutor.execute(runnable);
    }
    /**
     * 添加并行任务队列
     *
     * @param runnable runnable
     */
    public void addParallelTask(Runnable runnable) {
        Objects.requireNonNull(runnable, "addTask(Runnable runnable)传入参数为空");
        Log.i(LOG_TAG, "目前有" + THREAD_POOL_EXECUTOR.getActiveCount() + "个线程正在进行中,有" + sPoolWorkQueue.size() + "个任务正在排队");
        // If the queue is full and the pool is at its maximum size, or the pool was shut down,
        // execute throws RejectedExecutionException.
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * 停止ThreadPool
     */
    public void stopThreadPool() {
        if (THREAD_POOL_EXECUTOR != null) {
            // shutdown lets running and queued tasks finish but refuses new ones, and the
            // singleton keeps this executor.
            THREAD_POOL_EXECUTOR.shutdown();
        }
    }

    /**
     * Each task is wrapped so its finally block polls the next task, even if the task throws.
     * mActive stays set while a task is handed over.
     */
    private class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Start the chain only when nothing is in flight; otherwise the running task's finally
            // block picks this one up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

}
