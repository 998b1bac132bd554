package com.telranex.common;

import java.util.Date;

/**
 * Gives the times at which a {@link SchedulerTask} runs.
 */
public interface ScheduleIterator {
    /**
     * The time of the next run, asked for when the task is scheduled and after each run; null
     * ends the schedule.
     */
    Date next();
}
