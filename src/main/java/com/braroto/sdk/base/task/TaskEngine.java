/*
 * Lazily created singleton holding one ThreadPoolExecutor sized from the CPU count, with named
 * threads. execute hands each Task to that pool.
 */
package com.braroto.sdk.base.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskEngine {

    private static TaskEngine instance;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Example: with 4 processors the pool keeps 5 core threads and may grow to 9.
     */
    private static final int corePoolSize = cpuCount + 1;

    private static final int maximumPoolSize = cpuCount * 2 + 1;

    /**
     * Sets the amount of time an idle thread will wait for a task before
     * terminating.
     */
    private static final int keepAliveTime = 1;

    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    /**
     * A queue of Runnables for tasks
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    public ExecutorService executor = new ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory);

    /**
     * Same pool as the public executor field; execute submits through this reference.
     */
    private final ExecutorService executorService = executor;

    private TaskEngine() {
    }

    public static TaskEngine getInstance() {
        if (instance == null) {
            synchronized (TaskEngine.class) {
                if (instance == null) {
                    instance = new TaskEngine();
                }
            }
        }
        return instance;
    }

    public void execute(Task task) {
        executorService.execute(task);
    }
}
