/*
 * Provides a lazily created singleton that runs tasks on a bounded pool sized from the CPU count,
 * and silently drops any task the pool cannot take. With 4 CPUs, tasks 1–4 start core threads,
 * tasks 5–8 wait in the queue of capacity 4, tasks 9–12 start extra threads up to 8, and a 13th
 * task arriving while all of these are busy is discarded. Extra threads end after 60 idle seconds.
 * The queue is exposed so callers can inspect it or remove pending tasks.
 */
package com.cyretix.anybox.ui.main.upload.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager1
{

    private final static String TAG = "ThreadManager1";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();  //CPU核心数
    private static final int CORE_POOL_SIZE = CPU_COUNT; //设置核心线程数为cpu的线程数
    private static final int MAXIMUM_POOL_SIZE = (2 * CPU_COUNT);
    private static final int KEEP_ALIVE_SECONDS = 60;
    /**
     * Names each thread with a counter that starts at 1 and is shared by all threads this factory
     * creates.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "MangoTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Reads the static queue and factory. These are already set, because the constructor runs only
     * from getInstance, after class initialization has finished.
     */
    private void initThreadPool() {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new RejectedHandler()){
            @Override
            public void execute(Runnable command) {
                super.execute(command);
            }
        };
    }

    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private final static BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);
    private static ThreadManager1 instance;

    private ThreadManager1() {
        initThreadPool();
    }


    public static synchronized ThreadManager1 getInstance() {
        if(instance == null){
            instance = new ThreadManager1();
        }
        return instance;
    }


    public void execute(Runnable r) {
        THREAD_POOL_EXECUTOR.execute(r);
    }

    public BlockingQueue<Runnable> getQueue1() {
        return THREAD_POOL_EXECUTOR.getQueue();
    }

    /**
     * Only a task that is still waiting in the queue can be removed. A task that has already
     * started is unaffected, and false is returned.
     */
    public boolean remove(Runnable task){
        return THREAD_POOL_EXECUTOR.remove(task);
    }

    //拒绝任务处理handler，被拒绝的任务直接丢弃
    private static class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        }
    }
}
