/*
 * Names pool threads TaskEngine #1, #2 and onward, and the atomic counter keeps the numbers unique
 * when threads are created concurrently.
 */
package com.braroto.sdk.base.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名的线程工厂
 *
 */
class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
        return new Thread(r, "TaskEngine #" + threadCount.getAndIncrement());
    }
}
