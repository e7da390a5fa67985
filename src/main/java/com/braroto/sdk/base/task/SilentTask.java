/*
 * Base for background tasks. run marks the task started and calls doWork unless cancelled was set
 * first, and it logs any Exception so none reaches the executor.
 */
package com.braroto.sdk.base.task;

import android.os.Process;

import com.braroto.sdk.base.util.Logger;

public abstract class SilentTask implements Task {
    protected volatile boolean cancelled = false;
    protected int state = STATE_INIT;
    protected volatile int priority = Process.THREAD_PRIORITY_BACKGROUND;

    private static final String TAG = "SilentTask";
    private static final int STATE_INIT = 1;
    private static final int STATE_STARTED = 2;

    @Override
    public void run() {
        // Applies to the pool thread itself, so the priority carries over to later tasks on it.
        Process.setThreadPriority(this.priority);
        this.state = STATE_STARTED;
        if (!this.cancelled) {
            try {
                this.doWork();
            } catch (Exception e) {
                Logger.i(TAG, "run", e);
            }
        }
    }

    public abstract void doWork();
}
