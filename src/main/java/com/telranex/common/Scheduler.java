package com.telranex.common;

import java.util.Date;

import javax.swing.Timer;

/**
 * Runs each scheduled task on the Swing event thread at the time its iterator gives, then asks
 * the iterator for the next time, until the iterator gives null or the task is cancelled.
 */
public class Scheduler {

    public void schedule(final SchedulerTask task, final ScheduleIterator iterator) {
        Date next = iterator.next();
        if (next == null) {
            task.cancel();
            return;
        }
        long delay = Math.max(0, next.getTime() - System.currentTimeMillis());
        Timer timer = new Timer((int) Math.min(delay, Integer.MAX_VALUE), e -> {
            if (!task.isCancelled()) {
                task.run();
                schedule(task, iterator);
            }
        });
        timer.setRepeats(false);
        task.setTimer(timer);
    }
}
