/*
 * Builds the single static thread pool that TaskExecutor submits to. It has 15 core threads, at
 * most 30 threads and room for 30 waiting tasks. Its threads are named from a shared counter.
 */
package com.tortemex.fread.bookview.view.download.thread;

import com.tortemex.fread.framework.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 线程池配置工具类
 * 
 */
public final class TaskThreadPool {

    // 核心线程数量
    private static final int CORE_POOL_SIZE = 15;
    // 最大线程数量
    private static final int MAX_POOL_SIZE = 30;
    // 线程队列大小
    private static final int QUEUE_CAPACITY = 30;
    
    /**
     * Threads beyond the 15 core ones start only once this bounded queue is full. Idle extra
     * threads end after 30 seconds.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {

            // Logs the counter before it is incremented, so the log shows the same number as the
            // thread about to be named, starting at 1.
            LogUtils.debug("Task # "+threadCount);
            
            Thread thread = new Thread(runnable, "Task #" + threadCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    /**
     * With DiscardPolicy, a task that arrives while 30 threads run and 30 tasks wait is dropped
     * without an exception, so TaskExecutor's catch never sees it.
     */
    public static final ExecutorService executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());


    private TaskThreadPool() {
    }
}
