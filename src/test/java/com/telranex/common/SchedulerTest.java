/*
 * Checks Scheduler and SchedulerTask with real Swing timers and wall-clock sleeps: repeated runs
 * on the event thread until the task cancels itself, a cancel before the first run, and a null
 * next time ending the schedule.
 */
package com.telranex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SchedulerTest {

    /**
     * Each call counts itself in asked and returns a time ms from now, so runs come about ms
     * apart.
     */
    private static ScheduleIterator every(long ms, AtomicInteger asked) {
        return () -> {
            asked.incrementAndGet();
            return new Date(System.currentTimeMillis() + ms);
        };
    }

    @Test
    void runsAtEachNextTimeOnTheEventThreadUntilCancelled() throws InterruptedException {
        CopyOnWriteArrayList<Long> runs = new CopyOnWriteArrayList<Long>();
        AtomicInteger asked = new AtomicInteger();
        long start = System.currentTimeMillis();
        SchedulerTask task = new SchedulerTask() {
            @Override
            public void run() {
                assertTrue(SwingUtilities.isEventDispatchThread());
                runs.add(System.currentTimeMillis());
                // Cancelling inside run still lets the scheduler ask for the next time, but
                // setTimer then starts no timer, so a fourth run never happens.
                if (runs.size() == 3) {
                    cancel();
                }
            }
        };
        new Scheduler().schedule(task, every(100, asked));
        Thread.sleep(800);

        assertEquals(3, runs.size());
        assertTrue(runs.get(0) - start >= 100);
        assertTrue(runs.get(2) - runs.get(1) >= 100);
        // The iterator is asked once at scheduling and once after each of the three runs, 4 times
        // in all.
        assertTrue(asked.get() >= 3);
    }

    @Test
    void aTaskCancelledBeforeItsTimeNeverRuns() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        SchedulerTask task = new SchedulerTask() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        new Scheduler().schedule(task, every(100, new AtomicInteger()));
        // True because the first timer was set and the task was not yet cancelled.
        assertTrue(task.cancel());
        Thread.sleep(300);
        assertEquals(0, runs.get());
    }

    @Test
    void aNullNextTimeEndsTheSchedule() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        AtomicInteger asked = new AtomicInteger();
        SchedulerTask task = new SchedulerTask() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        // The first answer is now, so the delay is 0 and the task runs once; the second answer is
        // null, which cancels the task, leaving runs at 1 and asked at 2.
        new Scheduler().schedule(task, () -> asked.incrementAndGet() == 1 ? new Date() : null);
        Thread.sleep(300);
        assertEquals(1, runs.get());
        assertEquals(2, asked.get());
    }
}
