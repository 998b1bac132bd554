package com.telranex.common;

import javax.swing.Timer;

/**
 * A task run by a {@link Scheduler} at the times its {@link ScheduleIterator} gives, until it is
 * cancelled.
 */
public abstract class SchedulerTask implements Runnable {
    private boolean cancelled;
    private Timer timer;

    protected SchedulerTask() {
    }

    @Override
    public abstract void run();

    /**
     * Stops every future run of this task; a run in progress completes.
     *
     * @return true if a run was still pending
     */
    public synchronized boolean cancel() {
        boolean pending = !cancelled && timer != null;
        cancelled = true;
        if (timer != null) {
            timer.stop();
        }
        return pending;
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Starts the timer of the next run, unless the task has been cancelled.
     */
    synchronized void setTimer(Timer timer) {
        if (!cancelled) {
            this.timer = timer;
            timer.start();
        }
    }
}
