/*
 * Runs background tasks on the shared pool from TaskThreadPool through one lazily created
 * instance. Callers hand over Runnables and get nothing back. A null task is ignored, and any
 * exception while submitting is logged, not thrown.
 */
package com.tortemex.fread.bookview.view.download.thread;

import com.tortemex.fread.framework.utils.LogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/***
 * 全局Task执行器，使用ExecutorService实现
 *  
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private ExecutorService executor;

    private TaskExecutor() {
        executor = TaskThreadPool.executorService;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip locking once
     * the instance exists, and the locked second check stops two threads from each building one.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    synchronized (TaskExecutor.class) {
                        instance = new TaskExecutor();
                    }
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        try {
            Executor currentExecutor = executor;
            if (currentExecutor != null) {
                currentExecutor.execute(task);
            }
        } catch (Exception exception) {
            LogUtils.debug("exception:" + exception.toString());
        }
    }

}
