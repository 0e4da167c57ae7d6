/*
 * Builds an executor that runs up to nThreads tasks at once directly and sends every further task
 * to a second pool. That pool has maxPoolRunningSize − nThreads threads and an unbounded queue, so
 * a task is queued there instead of being rejected. For example, newInstance(30, 1000, …) runs 30
 * tasks on direct threads and up to 970 more on overflow threads, and queues the rest. The two
 * pools get separate factories, and their thread names follow the name argument.
 */
package com.cyretix.anybox.ui.main.upload.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPoolExecutor 优化：核心线程都在忙时，任务不触发默认的拒绝行为，
 * 而是交给额外线程池排队等待执行。
 *
 * 1.标准线程池 核心线程数与最大线程数相同，使用直接交换队列
 * 2.标准线程池与额外线程池使用相同的线程工厂
 * 3.额外线程池使用无界队列排队，线程空闲超时后回收
 */
public class ThreadPoolHelper {

  /**
   * 标准线程池创建，这里需要添加额外线程池作为完整线程池
   *
   * @param nThreads               核心线程数
   * @param maxPoolRunningSize 最大运行线程数，额外线程池线程数为其与核心线程数之差
   * @return 返回标准线程池,其中额外线程池纳入此线程池使用
   */
  public static ExecutorService newInstance(int nThreads, int maxPoolRunningSize, String name) {
    return newInstance(nThreads, maxPoolRunningSize, 60L, TimeUnit.SECONDS, name);
  }

  public static ExecutorService newInstance(int nThreads, int maxPoolRunningSize,
      long keepAliveTime, TimeUnit unit, String name) {
    // core 线程需要队列直接执行，不需要等待
    final ThreadPoolExecutor normalPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads, 0,
        TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    normalPoolExecutor.setThreadFactory(new DefaultThreadFactory(name));

    // 非 core 不需要直接执行，只需要等待执行， 采用Integer.MAX_VALUE 无界队列模式
    final int maximumPoolSize = maxPoolRunningSize - nThreads;
    final ThreadPoolExecutor extraRunningPoolExecutor = new ThreadPoolExecutor(maximumPoolSize,
        maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>());
    extraRunningPoolExecutor.setThreadFactory(new DefaultThreadFactory(name));
    // Overflow threads count as core threads here, so without this call they would never end. With
    // it, they end after keepAliveTime without work.
    extraRunningPoolExecutor.allowCoreThreadTimeOut(true);
    // 设置标准线程的拒绝任务到额外线程队列
    RejectedExecutionHandler handler = new RejectedExecutionHandler() {

      @Override
      public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // execute runs r as given, so an exception thrown by r reaches the thread as it would
        // in the normal pool.
        extraRunningPoolExecutor.execute(r);
      }
    };
    // The SynchronousQueue holds no tasks. Once all nThreads threads are busy, every execute call
    // reaches this handler and is passed to the overflow pool.
    normalPoolExecutor.setRejectedExecutionHandler(handler);
    return normalPoolExecutor;
  }

  private static class DefaultThreadFactory implements ThreadFactory {

    /**
     * Static, so each factory gets the next number. Each newInstance call uses two numbers, one
     * for each of its pools.
     */
    static final AtomicInteger poolNumber = new AtomicInteger(1);
    final ThreadGroup group;
    final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    DefaultThreadFactory(String name) {
      SecurityManager s = System.getSecurityManager();
      group = (s != null) ? s.getThreadGroup() : Thread
          .currentThread().getThreadGroup();
      namePrefix = "ThreadPoolHelper-" + name + '-'
          + poolNumber.getAndIncrement() + "-thread-";
    }

    /**
     * Produces threads named "ThreadPoolHelper-<name>-<pool>-thread-<n>", counting from 1. Each
     * thread is made non-daemon with normal priority, whatever the creating thread's settings
     * were.
     */
    public Thread newThread(Runnable r) {
      Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
      if (t.isDaemon()) {
        t.setDaemon(false);
      }
      if (t.getPriority() != Thread.NORM_PRIORITY) {
        t.setPriority(Thread.NORM_PRIORITY);
      }
      return t;
    }
  }
}
