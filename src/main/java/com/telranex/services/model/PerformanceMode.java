/*
 * Maps an integer to one of two performance modes, capacity or performance.
 */
package com.telranex.services.model;

/**
 * PerformanceMode object.
 */
public enum PerformanceMode {
    MAXIMUM_CAPACITY(0),
    MAXIMUM_PERFORMANCE(1);

    private int value = 0;

    private PerformanceMode(int value) {
        this.value = value;
    }

    public static PerformanceMode fromValue(int value) {
        // The result starts as null, so any value other than 0 or 1 returns null rather than a
        // default mode.
        PerformanceMode mode = null;

        if (value == MAXIMUM_PERFORMANCE.ordinal()) {
            mode = MAXIMUM_PERFORMANCE;
        } else if (value == MAXIMUM_CAPACITY.ordinal()) {
            mode = MAXIMUM_CAPACITY;
        }
        return mode;
    }
}
